/*
 * Angle bending energy term for one bond angle. AngleParameters sets ka, theta0 and the angle
 * coordinate; getEnergy and getDerivative then pass the coordinate's current value, read from the
 * shared Cartesian array, to the tools' function object.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Angle bending term over one bond angle coordinate (radians).
 */
public class AngleBendingComponent extends MMFFComponent {

    private double ka;
    /**
     * Radians
     */
    private double theta0;
    /**
     * Single slot, null until setInternalCoordinate; the array itself is returned, so callers see
     * and share the same slot.
     */
    private InternalCoordinate[] coordinates = new InternalCoordinate[1];

    public AngleBendingComponent(FFProvider.FFProviderTools tools) {
        super(tools);
    }

    public void setKa(double ka) {
        this.ka = ka;
    }

    public void setTheta0(double theta0) {
        this.theta0 = theta0;
    }

    public void setInternalCoordinate(InternalCoordinate coordinate) {
        coordinates[0] = coordinate;
    }

    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    /**
     * One entry: dE/dtheta with the angle in radians, taken at the angle's value at call time.
     */
    @Override
    public double[] getDerivative() {
        return new double[] {tools.getFunction().angleBendingDer(ka, coordinates[0].getValue(), theta0)};
    }

    @Override
    public double getEnergy() {
        return tools.getFunction().angleBending(ka, coordinates[0].getValue(), theta0);
    }

    @Override
    public int getType() {
        return MMFF94.ANGLE_BENDING;
    }
}
