package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Base class for one energy term. Subclasses supply the energy, dE/dq per internal coordinate and
 * those coordinates, and addGradient maps them onto the Cartesian gradient.
 */
public abstract class MMFFComponent {
    /**
     * Tools used for the calculations.
     */
    protected FFProvider.FFProviderTools tools;
    /**
     * Constructor of the abstract class
     */
    public MMFFComponent(FFProvider.FFProviderTools tools) {
        this.tools = tools;
    }
    public abstract double getEnergy();
    /**
     * For more details look chapter 'Internal Cartesian Coordinate System' in
     * provider's documentation.
     * @return an array containing the dE/dq[i] values.
     */
    public abstract double[] getDerivative();
    /**
     * Calculates adds the calculated gradient (g_tmp in the documentation)
     * to the entire cartesian gradient vector (g).
     * @param g The entire cartesian gradient vector.
     */
    public void addGradient(double[] g) {
        // represents dE / dq[i]
        double[] de_dq = getDerivative();

        // goes through every 'q' and calculates and adds every summand
        for (int i=0; i<de_dq.length; i++) {
            // getDerivative and getInternalCoordinates must agree in order: de_dq[i] belongs to
            // coordinate i.
            int[] indeces = getInternalCoordinates()[i].getAtomIndeces();
            double[] l_i = JLinAlg.VectScale(
                getInternalCoordinates()[i].getBMatrixLine().getLineArray(),
                de_dq[i]);

            // goes through every atom in the internal coordinate and adds the
            // appropriate values to g.
            for (int j=0; j<indeces.length; j++) {
                // The B-matrix line holds three values per atom of the coordinate, so atom j's
                // slice starts at 3*j. Example: with indeces {4, 7}, l_i[3..5] is added to
                // g[21..23].
                JLinAlg.VectAdd(3, l_i, 3 * j, g, 3 * indeces[j], g, 3 * indeces[j]);
            }
        }
    }
    public abstract InternalCoordinate[] getInternalCoordinates();
    /**
     * Returns the type of the component. Check the java documentation of MMFF94class
     * to see what kind of values can the type take.
     * @see MMFF94
     */
    public abstract int getType();
}
