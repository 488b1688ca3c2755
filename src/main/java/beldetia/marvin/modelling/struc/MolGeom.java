package beldetia.marvin.modelling.struc;

/**
 * Geometry helpers.
 */
public class MolGeom {
    /**
     * Copies all of src into the start of dst.
     */
    public static void arrayCopy(double[] src, double[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }
}
