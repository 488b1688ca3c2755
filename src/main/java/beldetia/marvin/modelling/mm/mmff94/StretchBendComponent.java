package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Stretch-bend term over three atoms. internalCoordinates must be ordered as distance IJ, distance
 * KJ, then the angle, matching the argument order of stretchBend and stretchBendDer.
 */
public class StretchBendComponent extends MMFFComponent {
    // =========================================================================
    //  Instance fields
    // =========================================================================
    /**
     * kbaIJK
     * mdyne / (rad * Angstrom)
     */
    private double kbaIJK;
    /**
     * kbaKJI
     * mdyne / (rad * Angstrom)
     */
    private double kbaKJI;
    /**
     * r0IJ.
     * Angstrom
     */
    private double rij0;
    /**
     * r0KJ.
     * Angstrom
     */
    private double rkj0;
    /**
     * theta0
     * rad
     */
    private double theta0;
    /**
     * Every two atoms of the three taking part in the interaction.
     */
    private InternalCoordinate[] internalCoordinates = new InternalCoordinate[3];
    // =========================================================================
    //  Getters and Setters
    // =========================================================================
    /**
     * @return Returns the kbaIJK.
     */
    public double getKbaIJK() {
        return kbaIJK;
    }
    /**
     * @param kbaIJK The kbaIJK to set.
     */
    public void setKbaIJK(double kbaIJK) {
        this.kbaIJK = kbaIJK;
    }
    /**
     * @return Returns the kbaKJI.
     */
    public double getKbaKJI() {
        return kbaKJI;
    }
    /**
     * @param kbaKJI The kbaKJI to set.
     */
    public void setKbaKJI(double kbaKJI) {
        this.kbaKJI = kbaKJI;
    }
    /**
     * @return Returns the r0IJ.
     */
    public double getRij0() {
        return rij0;
    }
    /**
     * @param r0ij The r0IJ to set.
     */
    public void setRij0(double r0ij) {
        // Angstrom; compared with internalCoordinates[0].
        rij0 = r0ij;
    }
    /**
     * @return Returns the r0kj.
     */
    public double getRkj0() {
        return rkj0;
    }
    /**
     * @param r0kj The r0kj to set.
     */
    public void setRkj0(double r0kj) {
        // Angstrom; compared with internalCoordinates[1].
        rkj0 = r0kj;
    }
    /**
     * @return Returns the theta0.
     */
    public double getTheta0() {
        return theta0;
    }
    public void setTheta0(double theta0) {
        // Radians; compared with internalCoordinates[2].
        this.theta0 = theta0;
    }
    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        return internalCoordinates;
    }
    public void setInternalCoordinates(InternalCoordinate[] internalCoordinates) {
        // The replacement array must keep the order IJ distance, KJ distance, angle, because
        // getEnergy and getDerivative index it by position.
        this.internalCoordinates = internalCoordinates;
    }
    // =========================================================================
    //  Methods for the interface acceptance
    // =========================================================================
    @Override
    public double[] getDerivative() {
        // the calling method adds gradient * this array
        return tools.getFunction().stretchBendDer(kbaIJK,
            kbaKJI,
            internalCoordinates[0].getValue(), // in Angstrom
            rij0,
            internalCoordinates[1].getValue(), // in Angstrom
            rkj0,
            internalCoordinates[2].getValue(), // in rad
            theta0);
    }
    /**
     * Calculates the energy between three atoms.
     */
    @Override
    public double getEnergy() {
        // Takes the same arguments in the same order as stretchBendDer. That derivative must hold
        // one entry per internal coordinate so MMFFComponent.addGradient can pair them.
        return tools.getFunction().stretchBend(kbaIJK,
            kbaKJI,
            internalCoordinates[0].getValue(), // in Angstrom
            rij0,
            internalCoordinates[1].getValue(), // in Angstrom
            rkj0,
            internalCoordinates[2].getValue(), // in rad
            theta0);
    }
    @Override
    public int getType() {
        return MMFF94.STRETCH_BENDING;
    }
    /**
     * Constructor for this object.
     */
    public StretchBendComponent(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
