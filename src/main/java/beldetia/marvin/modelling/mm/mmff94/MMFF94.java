package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.mm.ForceField;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.marvin.modelling.util.U;
import beldetia.struc.Molecule;

import java.io.InputStream;
import java.util.BitSet;
import java.util.Vector;

/**
 * Object to handle a molecule in a MMFF94 manner.
 */
public class MMFF94 implements ForceField {
    // =========================================================================
    //  Types
    // =========================================================================
    public static final int BOND_STRETCHING = 0;
    /**
     * These codes, with BOND_STRETCHING above, are the values MMFFComponent.getType() returns.
     * getMMFFComponents filters by them and enable and disable take them, so each value must stay
     * distinct.
     */
    public static final int ANGLE_BENDING   = 1;
    public static final int STRETCH_BENDING = 2;
    public static final int OUT_OF_PLANE    = 3;
    public static final int TORSION         = 4;
    public static final int COULOMB         = 5;
    public static final int VAN_DER_WAALS   = 6;
    /**
     * The scaling factor for optimizer.
     */
    private double scaleForOptimizer = 0.0015936001019904065D;
    // =========================================================================
    //  Instance fields
    // =========================================================================
    /**
     * Molecule to work with
     */
    protected Molecule m = null;
    /**
     * Provides all the information used by the forcefield (ex: angles, bonds,
     * dihedrals...).
     */
    private FFProvider provider = null;
    /**
     * Assigned once in the constructor from the provider; the constructor throws instead when the
     * parameter resource is missing.
     */
    private FFProvider.FFProviderTools tools;
    /**
     * Cartesian gradient with three entries per atom, x then y then z; reallocated by init and
     * refilled in place by calc.
     */
    private double[] gradient;
    /**
     * Energy.
     */
    private double energy = 0.0D;
    /**
     * Components in the energy.
     */
    private Vector components;
    /**
     * By this object you can cancel some methods.
     */
    private SimpleCanceller canceller = null;
    public long s;
    public long getDerTime = 0L;
    /**
     * Optimizer limit
     */
    private double gradientRMSLimit = 1.0E-4D;
    /**
     * Only read by isForceFieldCorrupted; nothing in this class sets it, so it stays false.
     */
    private boolean forceFieldCorrupted = false;
    /**
     * Indicates, that the forcefield is initialized.
     */
    private boolean initialized = false;
    // =========================================================================
    //  Constructors
    // =========================================================================
    /**
     * Reads the default MMFF94 parameter file on the classpath.
     * @throws MMFF94Exception If the parameter XML file wasn't found or can't be read.
     */
    public MMFF94() throws MMFF94Exception {
        this("MMFF94_parameters.xml");
    }
    /**
     * Reads from a specified parametet file.
     * @param configFile The parameter file to read from.
     * @throws beldetia.marvin.modelling.mm.mmff94.MMFF94Exception
     */
    public MMFF94(String configFile) throws MMFF94Exception {
        // A name without a leading slash is resolved in this class's package; a null stream means
        // the resource is not there.
        final InputStream in = getClass().getResourceAsStream(configFile);
        if (in != null) {
            if (provider == null) {
                provider = new FFProvider();
                provider.readParameters(in);
                tools = provider.getFFProviderTools();
            }
        } else {
            throw new MMFF94Exception("Parameter file not found!"); // no resource found
        }
    }
    
    public void showSteps(Molecule m){
        
    }
    
    public void updateCoords(){
        
    }
    // =========================================================================
    //  Methods
    // =========================================================================
    /**
     * Call this method for initializing in case the molecule changed, a new
     * one given.
     * @param mol the new molecule which is going to work with
     * @return whether it was successful
     */
    @Override
    public boolean init(Molecule mol) {
        // If the molecule is null, then the forcefield clears it
        if (mol == null) {
            // A one-element array keeps resetValues and later gradient reads working on a non-null
            // array; m still holds the previous molecule.
            gradient = new double[1];
            resetValues();
            tools.setFlag(false);
            return false;
        }
    	// getMoleculeWithLastUsedCoordinates writes into m, and optimize checks m, not the
    	// argument.
    	m = mol.cloneMolecule();
        // If the molecule is empty, then the forcefield doesn't find any components
        if (mol.isEmpty()) {
            gradient = new double[mol.getAtomCount() * 3];
            resetValues();
            // Negative infinity marks an empty molecule, distinct from the NaN used for a null or
            // rejected one; initialized is left as it was.
            energy = Double.NEGATIVE_INFINITY;
            tools.setFlag(false);
            return true; // empty molecule is not an error
        }
        // If not empty, then it calculates the components and sets the flag for
        //  calculation. At the next calculation call calc() will compute the
        //  energy and the gradient.
        gradient = new double[mol.getAtomCount() * 3];
        // Raised before the provider runs so the first calc after a successful init computes fresh
        // values.
        tools.setFlag(true);
        try {
            // On failure energy and gradient are NaN and the flag is cleared, so calc keeps
            // returning NaN instead of summing components.
            provider.setInputMolecule(m);
        } catch(MMFF94Exception e) {
            // There was an error
            resetValues();
            tools.setFlag(false);
            return false;
        }
        components = provider.getUsedComponents();
        // Nothing in this class resets this to false, so isInit stays true after one success even
        // if a later init fails.
        initialized = true;
        return true;
    }
    
    @Override
    public boolean isInit(){
        return initialized;
    }
    /**
     * Sets the energy and all gradient values to NaN.
     */
    private void resetValues() {
        energy = Double.NaN;
        for (int i = 0; i < gradient.length; i++) {
            gradient[i] = Double.NaN;
        }
    }
    @Override
    public Molecule getMoleculeWithLastUsedCoordinates() {
        // gets the latest internal coordinates and set the input molecules
        // coordinates to it.
        double[] xyz = tools.getInternalCoordinateSystem().getCartesianCoordinates();
        // xyz is packed per atom as x, y, z and must hold at least three values per atom of m.
        // Example: atom 2 reads xyz[6], xyz[7] and xyz[8].
        int counter = 0;
        for (int k = 0; k < m.getAtomCount(); k++) {
            m.getAtom(k).setX(xyz[counter++]);
            m.getAtom(k).setY(xyz[counter++]);
            m.getAtom(k).setZ(xyz[counter++]);
        }
        return m;
    }
    /**
     * Calling this method will return the atom's(atom indexed by the parameter)
     * atom type.
     * @param i the index of the atom for which you want to get the type
     * @return the type of the atom
     */
    public int getAtomType(int i) {
        return tools.getAtomType(i);
    }
    /**
     * Calling this method gets the partial atom charges.
     * @return the partial charges of the atoms in the molecule stored in an array
     */
    public double[] getPartAtomCharges() {
        return tools.getPartAtomCharges();
    }
    /**
     * Gets MMFF components used by the forcefield.
     * This method collects all used components by the field according to the
     * parameter -- the type identifier of the component.
     *
     * @param component int - one of the types
     * @return Vector - a collection of all the provoked components
     * @see MMFF94
     */
    public Vector getMMFFComponents(int component) {
        Vector ret = new Vector();

        // components is set only by a successful init; before that it is null.
        for (int i=0; i<components.size(); i++) {
            MMFFComponent comp = (MMFFComponent)components.get(i);
            if (comp.getType() == component) {
                ret.add(comp);
            }
        }

        return ret;
    }
    /**
     * It gives the energy calculated from the coulomb and the vdw with the
     * parameters i,j
     */
    public double getLongRange_E(int i, int j) {
        return tools.getElectr_E(i,j) + tools.getVDW_E(i,j);
    }
    public double getLongRange_dE(int i, int j) {
        return tools.getElectr_dE(i,j) + tools.getVDW_dE(i,j);
    }
    /**
     * Recalculates the energy and the gradient if the coordinates changed.
     */
    protected void calc() {
        // The flag marks stale values. init, setVariables, copyCoordinatesFrom, enable and disable
        // raise it, so repeated getters between coordinate changes reuse the last result.
        if (tools.isFlagSet()) {
            energy = 0.0d;
            for (int i=0; i<gradient.length; i++)
                gradient[i] = 0.0d;
            // Every component adds into the shared array, which is why it is zeroed first.
            // getEnergy must run before addGradient because OutOfPlaneComponent refreshes its
            // derivatives only in getEnergy.
            for (int i=0; i<components.size(); i++) {
                MMFFComponent comp = (MMFFComponent)components.get(i);
                // calculating the energies
                energy += comp.getEnergy();
                // adding its gradient
                comp.addGradient(gradient);
            }

            // if something goes wrong, set them as not a number
            if (!U.isDoubleOK(energy) || !U.isDoubleOK(gradient)) {
                energy = Double.NaN;
                for (int i=0; i<gradient.length; i++)
                    gradient[i] = Double.NaN;
            }

            // Cleared even after a NaN result, so NaN persists until the coordinates or the
            // molecule change.
            tools.setFlag(false);
        }
    }
    public double[] getFunctionGradient() {
        calc();
        // Energy and gradient get the same factor so the optimizer sees a consistent function.
        // Example: with a factor of 0.5, an energy of 10 is reported as 5.
        return JLinAlg.VectScale(gradient, scaleForOptimizer);
    }
    public double getFunctionValue() {
        calc();
        return energy * scaleForOptimizer;
    }
    /**
     * @return the energy of the current molecule associated
     */
    @Override
    public double getEnergy() {
        calc();
        return energy;
    }
    /**
     * @param mol Molecule -
     * @return double - Energy of the Molecule according to the loaded
     * parameters.
     */
    public double getEnergy(Molecule mol) {
        // The init result is ignored: a null or rejected molecule yields NaN, an empty one
        // negative infinity.
        init(mol);
        return getEnergy();
    }
    /**
     * Gets the variables(atomic coordinates) from the internal cartesian coordinate system.
     * @return the cartesian coordinates of the molecule
     */
    public double[] getVariables() {
        return tools.getInternalCoordinateSystem().getCartesianCoordinates();
    }
    @Override
    public void setCanceller(SimpleCanceller sc) {
        canceller = sc;
    }
    /**
     * Returns whether the action currently running should have been stopped.
     * @return a boolean value whether the running action was cancelled
     */
    public boolean isCancelled() {
        if (canceller == null) {
            return false;
        } else {
            return canceller.isCancelled();
        }
    }
    public void print() {
    }
    public void print(String str) {
    }
    /**
     * Sets the cartesian coordinates and marks the values for recalculation.
     */
    public boolean setVariables(double[] par) {
        tools.getInternalCoordinateSystem().setCartesianCoordinates(par);
        tools.setFlag(true);
        return true;
    }
    public void copyCoordinatesFrom(double[] par) {
        tools.setFlag(true);
        MolGeom.arrayCopy(par, tools.getInternalCoordinateSystem().getCartesianCoordinates());
    }
    /**
     * It shows up the type of the atom given by the index.
     * @param at int - index of the atom in the molecule
     * @return String - the label of the type
     */
    public String getLabelOfAtom(int at) {
        return tools.getAtomTypeLabel(at);
    }
    /**
     * Enables the component. Will only calculate the according energies, if it
     * is enabled. You can enable the following components:
     *  - MMFF94.BOND_STRETCHING
     *  - MMFF94.ANGLE_BENDING
     *  - MMFF94.STRETCH_BENDING
     *  - MMFF94.OUT_OF_PLANE
     *  - MMFF94.TORSION
     *  - MMFF94.COULOMB
     *  - MMFF94.VAN_DER_WAALS
     * @param component - int that indicates, what component should be enabled.
     *
     */
    public void enable(int component) {
        tools.enableComponent(component);
        tools.setFlag(true);
    }
    /**
     * Disables the component. The forcefield won't calculate for this component.
     * See function enable() for more details.
     * @param component - int that indicates, what component should be disabled.
     */
    public void disable(int component) {
        tools.disableComponent(component);
        tools.setFlag(true);
    }
    /**
     * Sets a gradient RMS limit for the optimizing process. See
     * GradientOptimization class for more details.
     * @param limit the value which indicates where we are stopping the optimization
     * @see GradientOptimization
     */
    public void setGradientRMSLimit(double limit) {
        gradientRMSLimit = limit;
    }
    /**
     * Running the optimizer.
     *
     * @return boolean - false if it couldn't optimize
     */
    public boolean optimize() throws GradientOptimization.GradientOptimizationException {
        // Requires an earlier init with a non-null molecule, since m is set only there; an empty
        // molecule counts as optimized without running the optimizer.
        if (!m.isEmpty()) {
            GradientOptimization go = new GradientOptimization(this);
            go.setGradientRMSLimit(gradientRMSLimit);
            return go.run();
        } else {
            return true;
        }
    }
    /**
     * Gives the equilibrium length of the bond between atoms given by the atom indeces.
     * @param i the index of the first atom
     * @param j the index of the second atom
     * @return the equilibrium length of the bond
     */
    @Override
    public double getEqulibriumBondLength(int i, int j) {
        double l=tools.getEqBondLength(i,j);
        // Writes a line to standard error on every call.
        System.err.println("INFO - getEqulibriumBondLength: "
            + i + " " + j + " - " + l);
        return l;
    }
    /**
     * This and the other unsupported operations below always throw UnsupportedOperationException.
     */
    @Override
    public void clearForceFieldCorrupted() {
        throw new UnsupportedOperationException("Not supported!");
    }
    @Override
    public void disableEnergyComponent(BitSet componentToBeDisabled) {
        throw new UnsupportedOperationException("Not supported!");
    }
    @Override
    public double[] getForceFieldGradient() {
        calc();
        // Unscaled gradient, returned as the internal array itself, which the next recalculation
        // overwrites.
        return gradient;
    }
    @Override
    public double[] getNumericDerivates() {
        // No numeric derivatives are provided; callers get null.
        return null;
    }
    @Override
    public double getScaleForOptimizer() {
        return scaleForOptimizer;
    }
    @Override
    public boolean isForceFieldCorrupted() {
        return forceFieldCorrupted;
    }
    @Override
    public void setCrd(double[] par) {
        copyCoordinatesFrom(par);
    }
    @Override
    public void setScaleForOptimizer(double scale) {
        this.scaleForOptimizer = scale;
    }
    @Override
    public void setAngleScaleAtDihedralsLimit(double d) {
        throw new UnsupportedOperationException("Not supported!");
    }
    @Override
    public void setAngleScaleAtInversionLimit(double limit) {
        throw new UnsupportedOperationException("Not supported!");
    }
}
