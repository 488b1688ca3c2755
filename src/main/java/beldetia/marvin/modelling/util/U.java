package beldetia.marvin.modelling.util;

/**
 * Small numeric helpers.
 */
public class U {
    /**
     * @return true if d is neither NaN nor infinite
     */
    public static boolean isDoubleOK(double d) {
        return Double.isFinite(d);
    }
    /**
     * @return true if no element of d is NaN or infinite
     */
    public static boolean isDoubleOK(double[] d) {
        for (int i = 0; i < d.length; i++) {
            if (!isDoubleOK(d[i])) {
                return false;
            }
        }
        return true;
    }
}
