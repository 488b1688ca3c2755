package beldetia.marvin.modelling.linalg.internals;

/**
 * The kinds of internal coordinate. Angles are in radians.
 */
public class Internals {

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }
    private static double norm(double[] a) {
        return Math.sqrt(dot(a, a));
    }
    /**
     * @return s * a + t * b
     */
    private static double[] comb(double s, double[] a, double t, double[] b) {
        return new double[] {s * a[0] + t * b[0], s * a[1] + t * b[1], s * a[2] + t * b[2]};
    }
    /**
     * Builds a B-matrix line from the vectors of all atoms but the one at position center, which
     * gets minus their sum (no value changes when all atoms move together).
     */
    private static double[] line(int center, double[]... d) {
        double[] l = new double[3 * (d.length + 1)];
        for (int k = 0; k < d.length; k++) {
            int at = 3 * (k < center ? k : k + 1);
            for (int c = 0; c < 3; c++) {
                l[at + c] = d[k][c];
                l[3 * center + c] -= d[k][c];
            }
        }
        return l;
    }

    /**
     * Distance between atoms[0] and atoms[1].
     */
    public static class InternalBondLength extends InternalCoordinate {
        public InternalBondLength(double[] xyz, int[] atoms) {
            super(xyz, atoms);
        }
        @Override
        public int getType() {
            return 1;
        }
        @Override
        public double getValue() {
            return norm(vec(0, 1));
        }
        @Override
        protected double[] derivatives() {
            double[] u = vec(0, 1);
            u = comb(1 / norm(u), u, 0, u);
            return line(0, u);
        }
    }

    /**
     * Angle atoms[0]-atoms[1]-atoms[2] at atoms[1].
     */
    public static class InternalBondAngle extends InternalCoordinate {
        /**
         * The value is cos(angle) instead of the angle.
         */
        protected boolean cos;

        public InternalBondAngle(double[] xyz, int[] atoms) {
            super(xyz, atoms);
        }
        @Override
        public int getType() {
            return 2;
        }
        @Override
        public double getValue() {
            double[] u = vec(1, 0), v = vec(1, 2);
            double c = dot(u, v);
            return cos ? c / (norm(u) * norm(v)) : Math.atan2(norm(cross(u, v)), c);
        }
        @Override
        protected double[] derivatives() {
            double[] u = vec(1, 0), v = vec(1, 2);
            double lu = norm(u), lv = norm(v);
            u = comb(1 / lu, u, 0, u);
            v = comb(1 / lv, v, 0, v);
            double c = dot(u, v);
            // d theta = -d cos / sin
            double f = cos ? 1 : -1 / norm(cross(u, v));
            return line(1, comb(f / lu, v, -f * c / lu, u), comb(f / lv, u, -f * c / lv, v));
        }
    }

    /**
     * Angle atoms[0]-atoms[1]-atoms[2] near 180 degrees; with cos set its value is cos(angle).
     */
    public static class InternalLinearBend extends InternalBondAngle {
        public InternalLinearBend(double[] xyz, int[] atoms, boolean cos) {
            super(xyz, atoms);
            this.cos = cos;
        }
        @Override
        public int getType() {
            return 6;
        }
    }

    /**
     * Dihedral atoms[0]-atoms[1]-atoms[2]-atoms[3], -pi..pi, 0 when cis.
     */
    public static class InternalDihedral extends InternalCoordinate {
        public InternalDihedral(double[] xyz, int[] atoms) {
            super(xyz, atoms);
        }
        @Override
        public int getType() {
            return 3;
        }
        @Override
        public double getValue() {
            double[] b1 = vec(0, 1), b2 = vec(1, 2), b3 = vec(2, 3);
            double[] n2 = cross(b2, b3);
            return Math.atan2(norm(b2) * dot(b1, n2), dot(cross(b1, b2), n2));
        }
        @Override
        protected double[] derivatives() {
            double[] b1 = vec(0, 1), b2 = vec(1, 2), b3 = vec(2, 3);
            double[] n1 = cross(b1, b2), n2 = cross(b2, b3);
            double lb = norm(b2), a = lb / dot(n1, n1), b = lb / dot(n2, n2);
            double p = dot(b1, b2) / (lb * lb), q = dot(b3, b2) / (lb * lb);
            double[] d0 = comb(-a, n1, 0, n1), d3 = comb(b, n2, 0, n2);
            // atoms[2] takes the rest weighted by the projections of b1 and b3 on b2
            return line(1, d0, comb(p, d0, -1 - q, d3), d3);
        }
    }

    /**
     * Wilson angle between the bond atoms[1]-atoms[3] and the plane atoms[0], atoms[1], atoms[2].
     */
    public static class InternalOutOfPlane extends InternalCoordinate {
        public InternalOutOfPlane(double[] xyz, int[] atoms) {
            super(xyz, atoms);
        }
        @Override
        public int getType() {
            return 4;
        }
        @Override
        public double getValue() {
            double[] n = cross(vec(1, 0), vec(1, 2)), w = vec(1, 3);
            return Math.asin(Math.max(-1, Math.min(1, dot(n, w) / (norm(n) * norm(w)))));
        }
        @Override
        protected double[] derivatives() {
            double[] u = vec(1, 0), v = vec(1, 2), w = vec(1, 3), n = cross(u, v);
            double ln = norm(n), lw = norm(w);
            n = comb(1 / ln, n, 0, n);
            w = comb(1 / lw, w, 0, w);
            double s = Math.max(-1, Math.min(1, dot(n, w))), f = 1 / Math.sqrt(1 - s * s);
            // s = n.w of the unit vectors; q = ds/d(u x v)
            double[] q = comb(f / ln, w, -f * s / ln, n);
            return line(1, cross(v, q), cross(q, u), comb(f / lw, n, -f * s / lw, w));
        }
    }
}
