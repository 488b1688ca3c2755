package beldetia.marvin.modelling.mm;

import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.Molecule;

import java.util.BitSet;

/**
 * A force field over the Cartesian coordinates of a molecule. The function, gradient and
 * variables methods are what GradientOptimization works with.
 */
public interface ForceField {
    boolean init(Molecule mol);
    boolean isInit();
    Molecule getMoleculeWithLastUsedCoordinates();
    double getEnergy();
    void setCanceller(SimpleCanceller sc);
    double getEqulibriumBondLength(int i, int j);
    void clearForceFieldCorrupted();
    void disableEnergyComponent(BitSet componentToBeDisabled);
    double[] getForceFieldGradient();
    double[] getNumericDerivates();
    double getScaleForOptimizer();
    boolean isForceFieldCorrupted();
    void setCrd(double[] par);
    void setScaleForOptimizer(double scale);
    void setAngleScaleAtDihedralsLimit(double d);
    void setAngleScaleAtInversionLimit(double limit);
    /**
     * @return the function to minimise at the current variables
     */
    double getFunctionValue();
    /**
     * @return the gradient of getFunctionValue() with respect to the variables
     */
    double[] getFunctionGradient();
    /**
     * @return the current variables (may be the live array; callers copy it before changing it)
     */
    double[] getVariables();
    /**
     * Takes over the given variables.
     * @return false if they were not accepted
     */
    boolean setVariables(double[] par);
    boolean isCancelled();
}
