package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Angle bending parameters of one angle type and three atom types.
 */
public class AngleParameters extends MultipleFFComponentProvider {
    private double ka;
    /**
     * Radians.
     */
    private double theta0;
    private FFProvider.FFProviderTools tools;

    /**
     * @param theta0 the reference angle in degrees
     */
    public AngleParameters(FFProvider.FFProviderTools tools, double ka, double theta0) {
        this.tools = tools;
        this.ka = ka;
        this.theta0 = Math.toRadians(theta0);
    }

    @Override
    public MMFFComponent getComponent(InternalCoordinate ic) {
        // A linear bend (type 6) gets the linear form, which needs only the force constant.
        if (ic.getType() == 6) {
            LinearAngleComponent linear = new LinearAngleComponent(tools);
            linear.setKa(ka);
            linear.setInternalCoordinate(ic);
            return linear;
        }
        AngleBendingComponent component = new AngleBendingComponent(tools);
        component.setKa(ka);
        component.setTheta0(theta0);
        component.setInternalCoordinate(ic);
        return component;
    }

    @Override
    public double[] getOptimalValues() {
        return new double[] {theta0};
    }
}
