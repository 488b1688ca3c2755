package beldetia.marvin.modelling.linalg;

/**
 * Vector helpers.
 */
public class JLinAlg {
    /**
     * @return a new array holding v times s
     */
    public static double[] VectScale(double[] v, double s) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = v[i] * s;
        }
        return r;
    }
    /**
     * res = a + b, element by element; res may be a or b.
     */
    public static void VectAdd(double[] a, double[] b, double[] res) {
        VectAdd(a.length, a, 0, b, 0, res, 0);
    }
    /**
     * Adds n elements of a (from aOff) and b (from bOff) into res (from resOff).
     */
    public static void VectAdd(int n, double[] a, int aOff, double[] b, int bOff, double[] res, int resOff) {
        for (int i = 0; i < n; i++) {
            res[resOff + i] = a[aOff + i] + b[bOff + i];
        }
    }
}
