package beldetia.marvin.modelling.mm.mmff94;

/**
 * One bond charge increment record: bond type, the two atom types and the charge moved from the
 * first atom to the second.
 */
public class BondCharge {

    private int bt;
    private int iType;
    private int jType;
    private double charge;
    private String source;

    public void setBT(int bt) {
        this.bt = bt;
    }

    public void setIType(int iType) {
        this.iType = iType;
    }

    public void setJType(int jType) {
        this.jType = jType;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return "bt iType jType", the form Charges looks records up by
     */
    public String getKey() {
        return bt + " " + iType + " " + jType;
    }

    public double getCharge() {
        return charge;
    }
}
