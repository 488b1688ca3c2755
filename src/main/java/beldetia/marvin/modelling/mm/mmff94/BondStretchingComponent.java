/*
 * Bond stretching energy term for one bond length. BondParameters sets kb, r0 and the coordinate;
 * each energy or derivative call reads the current length from the shared Cartesian array, so
 * results follow the last coordinates set.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Bond stretching term over one bond length coordinate.
 */
public class BondStretchingComponent extends MMFFComponent {

    private double kb;
    /**
     * Angstrom
     */
    private double r0;
    /**
     * Single slot, null until setInternalCoordinate; the live array is what getInternalCoordinates
     * returns.
     */
    private InternalCoordinate[] coordinates = new InternalCoordinate[1];

    public BondStretchingComponent(FFProvider.FFProviderTools tools) {
        super(tools);
    }

    public void setKb(double kb) {
        this.kb = kb;
    }

    public void setR0(double r0) {
        this.r0 = r0;
    }

    public void setInternalCoordinate(InternalCoordinate coordinate) {
        coordinates[0] = coordinate;
    }

    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    /**
     * One entry: dE/dr at the current length, which is zero when the length equals r0 since dr is
     * then 0.
     */
    @Override
    public double[] getDerivative() {
        return new double[] {tools.getFunction().bondStretchingDer(kb, coordinates[0].getValue(), r0)};
    }

    @Override
    public double getEnergy() {
        return tools.getFunction().bondStretching(kb, coordinates[0].getValue(), r0);
    }

    @Override
    public int getType() {
        return MMFF94.BOND_STRETCHING;
    }
}
