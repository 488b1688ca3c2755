/*
 * Holds the three torsion constants of one dihedral and passes them, with the dihedral's current
 * value, to the shared function object from tools for the energy and its derivative. The value is
 * read on every call, so results follow the coordinate as it moves. setInternalCoordinate must be
 * called before getEnergy or getDerivative.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Torsion term over one dihedral coordinate (radians).
 */
public class TorsionComponent extends MMFFComponent {

    private double v1;
    private double v2;
    private double v3;
    /**
     * One slot, because the term depends on a single dihedral; getInternalCoordinates returns this
     * array itself.
     */
    private InternalCoordinate[] coordinates = new InternalCoordinate[1];

    public TorsionComponent(FFProvider.FFProviderTools tools) {
        super(tools);
    }

    public void setV1(double v1) {
        this.v1 = v1;
    }

    public void setV2(double v2) {
        this.v2 = v2;
    }

    public void setV3(double v3) {
        this.v3 = v3;
    }

    public void setInternalCoordinate(InternalCoordinate coordinate) {
        coordinates[0] = coordinate;
    }

    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    @Override
    public double[] getDerivative() {
        return new double[] {tools.getFunction().torsionDer(v1, v2, v3, coordinates[0].getValue())};
    }

    @Override
    public double getEnergy() {
        return tools.getFunction().torsion(v1, v2, v3, coordinates[0].getValue());
    }

    @Override
    public int getType() {
        return MMFF94.TORSION;
    }
}
