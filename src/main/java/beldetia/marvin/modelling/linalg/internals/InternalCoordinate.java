package beldetia.marvin.modelling.linalg.internals;

/**
 * An internal coordinate over a shared Cartesian array (x, y, z per atom). Value and B-matrix line
 * are computed at each call from the current coordinates, in the current order of the atom index
 * array, which callers may reorder in place.
 */
public abstract class InternalCoordinate {
    protected final double[] xyz;
    protected final int[] atoms;

    protected InternalCoordinate(double[] xyz, int[] atoms) {
        this.xyz = xyz;
        this.atoms = atoms;
    }
    /**
     * @return 1 bond, 2 angle, 3 dihedral, 4 out-of-plane, 6 linear bend
     */
    public abstract int getType();
    public abstract double getValue();
    /**
     * @return d value / d Cartesian, three entries per atom in the order of the atom indices
     */
    protected abstract double[] derivatives();
    public int[] getAtomIndeces() {
        return atoms;
    }
    public double[] getCartesianCoordinates() {
        return xyz;
    }
    public BMatrixLine getBMatrixLine() {
        return new BMatrixLine(derivatives());
    }
    /**
     * @return the vector from atom atoms[from] to atom atoms[to]
     */
    protected double[] vec(int from, int to) {
        int f = 3 * atoms[from], t = 3 * atoms[to];
        return new double[] {xyz[t] - xyz[f], xyz[t + 1] - xyz[f + 1], xyz[t + 2] - xyz[f + 2]};
    }

    /**
     * One row of the Wilson B matrix.
     */
    public static class BMatrixLine {
        private final double[] line;

        BMatrixLine(double[] line) {
            this.line = line;
        }
        public double[] getLineArray() {
            return line;
        }
    }
}
