package beldetia.marvin.modelling.mm.mmff94;

/**
 * Thrown when the parameter file can't be read or a molecule can't be parameterised.
 */
public class MMFF94Exception extends Exception {
    public MMFF94Exception(String message) {
        super(message);
    }
}
