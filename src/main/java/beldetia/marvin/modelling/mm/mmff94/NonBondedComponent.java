package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Handles a Non-bonded component of the energy.<br />
 * Type values, when used for other objects:<br /><br />
 *
 *  MMFF94.COULOMB - for electrostatic component<br />
 *  MMFF94.VAN_DER_WAALS - for van-der-Waals component<br />
 *
 * Non-bonded components are the Coulomb potential (electrostatic) and
 * the van-der-Waals potential.<br />
 * Both of these components use the distance between two atoms for their
 * calculations.<br />
 */
public abstract class NonBondedComponent extends MMFFComponent {

    // =========================================================================
    //  Instance fields
    // =========================================================================
    /**
     * The energy (E).
     */
    protected double energy = 0.0D;
    /**
     * The gradient (g). (Analogue with dE_dqi).
     */
    protected double[] gradient = null;
    /**
     * Shortcut for the atoms XYZ coordinates.
     */
    protected double[] coord = null;

    protected double r;

    // =========================================================================
    //  Private fields needed for workflow optimization
    // =========================================================================
    /**
     * The normalized <code>ji</code> vector (i to j) - which is <code>ij</code>
     * vector (j to i) divided by it's size (length).
     */
    private double[] ijUnitVector = new double[3];
    /**
     * The coordinates of atom <code>i</code> which is parameterised by an index
     * (0 <= i <= #atoms).
     */
    private double[] pointI = new double[3];
    /**
     * The coordinates of atom <code>j</code> which is parameterised by an index
     * (0 <= j <= #atoms).
     */
    private double[] pointJ = new double[3];
    /**
     * Squared coordinate differences of the last distance calculation.
     */
    private double dx2, dy2, dz2;

    // =========================================================================
    //  Instance methods
    // =========================================================================
    /**
     * Parses it's own parameters.
     * @param reader The parser of the XML parameter file.
     */
    public abstract void readParameters(XMLParser reader);
    /**
     * Calculates the distance between two atoms.
     * @param i Index of atom <code>i</code>.
     * @param j Index of atom <code>j</code>.
     * @return The distance between two points (calculated from each others coords).
     */
    protected double getDist(int i, int j) {
        // Also fills pointI, pointJ and dx2, dy2, dz2, which getIJUnitVector reads right after.
        // coord holds three values per atom, so atom 2 uses coord[6..8].
        pointI[0] = coord[3 * i];
        pointI[1] = coord[3 * i+1];
        pointI[2] = coord[3 * i+2];
        pointJ[0] = coord[3 * j];
        pointJ[1] = coord[3 * j+1];
        pointJ[2] = coord[3 * j+2];
        dx2 = (pointJ[0] - pointI[0]) * (pointJ[0] - pointI[0]);
        dy2 = (pointJ[1] - pointI[1]) * (pointJ[1] - pointI[1]);
        dz2 = (pointJ[2] - pointI[2]) * (pointJ[2] - pointI[2]);
        // Returns 0 when both atoms share a position.
        return Math.sqrt(dx2 + dy2 + dz2);
    }
    /**
     * Calculates the <code>ji</code> (i to j) unit vector from the atomic positions.
     * @param i Index of atom <code>i</code>.
     * @param j Index of atom <code>j</code>.
     * @return The unit vector (i to j).
     */
    protected double[] getIJUnitVector(int i, int j) {
        // When rij is 0 the divisions below give NaN components.
        double rij = getDist(i, j);
       	// calculating the normalized(unit) vector from atom i to atom j
        ijUnitVector[0] = (pointJ[0] - pointI[0]) / rij;
        ijUnitVector[1] = (pointJ[1] - pointI[1]) / rij;
        ijUnitVector[2] = (pointJ[2] - pointI[2]) / rij;
        // The same array is returned on every call and overwritten by the next; addDerivative
        // scales it in place.
        return ijUnitVector;
    }
    /**
     * The calculations happens here.
     */
    protected abstract void calc();
    /**
     * Calculates the energy.
     * @return Calculated energy value.
     */
    @Override
    public double getEnergy() {
        // getDerivative only returns what this calc produced, so getEnergy has to run first.
        calc();
        return energy;
    }
    /**
     * Returns the gradient calculated by the last energy calculation.
     * @return Calculated derivate.
     */
    @Override
    public double[] getDerivative() {
        return gradient;
    }
    /**
     * Adds the previosly calculated derivate value to the gradient.
     * @param dqi_dr The first derivate of the interaction.
     * @param i Index of atom <code>a1</code>.
     * @param j Index of atom <code>a2</code>.
     */
    protected void addDerivative(double dqi_dr, int i, int j) {
        // Adds dqi_dr times the unit vector from j to i to atom i, as dE/dx_i = dE/dr (x_i - x_j) / r,
        // and subtracts the same from atom j, so the pair's contributions sum to zero. Example: unit
        // vector (1, 0, 0) from j to i and dqi_dr 2 give atom i +2 in x and atom j -2.
        double[] ij = getIJUnitVector(j, i);
        ij[0] *= dqi_dr;
        ij[1] *= dqi_dr;
        ij[2] *= dqi_dr;
        int i3 = i * 3;
        int j3 = j * 3;
        gradient[i3] += ij[0];
        gradient[i3+1] += ij[1];
        gradient[i3+2] += ij[2];
        gradient[j3] -= ij[0];
        gradient[j3+1] -= ij[1];
        gradient[j3+2] -= ij[2];
    }
    @Override
    public InternalCoordinate[] getInternalCoordinates() {
        // Non-bonded terms have no internal coordinates; addGradient is overridden so the base
        // loop over them never runs.
        return null;
    }
    @Override
    public void addGradient(double[] g) {
        // gradient is already Cartesian, three entries per atom, so it is added to g element by
        // element.
        JLinAlg.VectAdd(g,getDerivative(),g);
    }
    /**
     * Constructor for this object.
     */
    public NonBondedComponent(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
