/*
 * Computes one out-of-plane bending term whose energy is damped by how far the bond angle of the
 * first three atoms lies above a fixed reference angle. getEnergy recomputes that angle from the
 * current coordinates, then the energy and a two-entry derivative: one entry for the out-of-plane
 * coordinate and one for the bond angle. MMFFComponent.addGradient pairs each derivative entry
 * with the internal coordinate at the same index, so getEnergy must run before the gradient is
 * read.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;

public class OutOfPlaneComponent extends MMFFComponent {
    // =========================================================================
    //  Instance fields
    // =========================================================================
    private double koop;
    private InternalCoordinate[] internalCoordinates = new InternalCoordinate[2];
    private double energy;
    private double[] derivative = new double[2];
    // =========================================================================
    //  Instance fields - Temporary helpers for calculation workflow
    // =========================================================================
    private double[] cartesianCoordinates;
    private int[] atomIndeces;
    private double angle;
    private double scaledAngleTerm;
    /**
     * Angle in radians that the bond angle is measured from; scale receives the angle minus this
     * value and the span from it up to Math.PI.
     */
    private double referenceAngle = 2.96705972839036;
    
    public OutOfPlaneComponent(FFProvider.FFProviderTools tools) {
        super(tools);
    }
    // =========================================================================
    //  Getters and setters
    // =========================================================================
    public double getKoop() {
        return koop;
    }
    public void setKoop(double koop) {
        this.koop = koop;
    }
    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        return internalCoordinates;
    }
    public void setInternalCoordinates(InternalCoordinate[] internalCoordinates) {
        this.internalCoordinates = internalCoordinates;
    }
    // =========================================================================
    //  Methods for the interface acceptance
    // =========================================================================
    /**
     * Recalculates the energy and the derivatives.
     */
    private void update() {
        cartesianCoordinates = internalCoordinates[0].getCartesianCoordinates();
        atomIndeces = internalCoordinates[0].getAtomIndeces();
        // Rebuilt on every update so the angle and its B-matrix line follow the current
        // coordinates rather than those at construction.
        internalCoordinates[1] = new Internals.InternalBondAngle(cartesianCoordinates,
            new int[] { atomIndeces[0], atomIndeces[1], atomIndeces[2] });
        angle = internalCoordinates[1].getValue();
        // scaling factor depending on how far the bond angle is above the reference angle
        scaledAngleTerm = tools.getFunction().scale(angle-referenceAngle, Math.PI-referenceAngle);
        energy = tools.getFunction().corrOutOfPlaneBending(koop, internalCoordinates[0].getValue());
        derivative[0] = tools.getFunction().corrOutOfPlaneBendingDer(koop, internalCoordinates[0].getValue()) * scaledAngleTerm;
        // Product rule: the angle derivative uses the undamped energy, which is why the energy is
        // multiplied by scaledAngleTerm only on the next line; swapping these two steps would
        // scale it twice.
        derivative[1] = energy * tools.getFunction().scaleGrad(angle - referenceAngle, Math.PI-referenceAngle);
        energy *= scaledAngleTerm;
    }
    @Override
    public double getEnergy() {
        update();
        return energy;
    }
    /**
     * @return The calculated derivate array.
     */
    @Override
    public double[] getDerivative() {
        return derivative;
    }
    @Override
    public int getType() {
        return MMFF94.OUT_OF_PLANE;
    }
}
