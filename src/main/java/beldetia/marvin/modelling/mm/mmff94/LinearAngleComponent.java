/*
 * Evaluates the linear angle-bending term for one internal coordinate, passing its stored force
 * constant and the coordinate's current value to the shared FFFunctions reached through the tools.
 * It reports the angle-bending type, so FFProvider enables or disables it together with the
 * ordinary angle components.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

public class LinearAngleComponent extends MMFFComponent{
    
    private double ka;

    /**
     * setInternalCoordinate must fill slot 0 before getEnergy or getDerivative runs, or they throw
     * a NullPointerException.
     */
    private InternalCoordinate[] coordinates = new InternalCoordinate[1];
    
    public LinearAngleComponent(FFProvider.FFProviderTools tools) {
        super(tools);
        
    }
    
    public double getKa() {
        return ka;
    }

    public void setKa(double ka) {
        this.ka = ka;
    }

    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }
    
    public void setInternalCoordinate(InternalCoordinate coordinate) {
        this.coordinates[0] = coordinate;
    }
    
    @Override
    public double[] getDerivative() {
        // The array holds one entry per coordinate in getInternalCoordinates, here one.
        return (new double[] {tools.getFunction().angleBendingLinearDer(ka, coordinates[0].getValue())});
    }
    
    @Override
    public double getEnergy() {
        return tools.getFunction().angleBendingLinear(ka, coordinates[0].getValue());
    }

    /**
     * This method returns an integer, which means a provider type.
     * @return      the type in integer
     */
    @Override
    public int getType() {
        // Every linear angle counts as angle bending.
        return MMFF94.ANGLE_BENDING;
    }

}
