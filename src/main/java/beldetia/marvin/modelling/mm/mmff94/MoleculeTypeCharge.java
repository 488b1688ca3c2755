/*
 * Holds the formal charges and atom types found for a molecule's atoms, plus a flag saying whether
 * every type was valid.
 */
package beldetia.marvin.modelling.mm.mmff94;

public class MoleculeTypeCharge {
    private double[] molFormalCharges;
    private int[] molAtomTypes;
    /**
     * Starts true, so allTypeIsValid reports true until setIsValid(false) is called; the setters
     * keep the caller's arrays themselves.
     */
    private boolean valid=true;

    public MoleculeTypeCharge() {
    }
    public double[] getMolFormalCharges() {
        return molFormalCharges;
    }
    public void setMolFormalCharges(double[] molFormalCharges) {
        this.molFormalCharges = molFormalCharges;
    }
    public int[] getMolAtomTypes() {
        return molAtomTypes;
    }
    public void setMolAtomTypes(int[] molAtomTypes) {
        this.molAtomTypes = molAtomTypes;
    }
    /**
     * Returns whether all the atom types are valid.
     */
    public boolean allTypeIsValid() {
        return valid;
    }

    public void setIsValid(boolean valid) {
        this.valid=valid;
    }

}
