package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * A parameter set that builds the energy component of an internal coordinate.
 */
public interface FFComponentProvider {
    MMFFComponent getComponent(InternalCoordinate ic);

    MMFFComponent getComponent(int[] atomIndeces, double[] xyz);

    /**
     * @return the reference values of the term (in the units of its internal coordinate)
     */
    double[] getOptimalValues();
}
