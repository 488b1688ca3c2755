package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;

/**
 * Stretch-bend force constants of one stretch-bend type and three atom types. The reference bond
 * lengths and angle come from the bond and angle parameters of the same atoms.
 */
public class StretchBendParameters extends MultipleFFComponentProvider {
    int sbt;
    private int i;
    private int j;
    private int k;
    private double kbaIJK;
    private double kbaKJI;
    private String source;
    private FFProvider.FFProviderTools tools;

    public void setSbt(int sbt) {
        this.sbt = sbt;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    public void setKbaIJK(double kbaIJK) {
        this.kbaIJK = kbaIJK;
    }

    public void setKbaKJI(double kbaKJI) {
        this.kbaKJI = kbaKJI;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @param ic the angle i-j-k, its atoms in the order the parameters were looked up for
     */
    @Override
    public MMFFComponent getComponent(InternalCoordinate ic) {
        int[] atoms = ic.getAtomIndeces();
        double[] xyz = ic.getCartesianCoordinates();
        // The angle lookup may reorder the array it is given, so it gets a copy.
        int[] angle = atoms.clone();
        StretchBendComponent component = new StretchBendComponent(tools);
        component.setKbaIJK(kbaIJK);
        component.setKbaKJI(kbaKJI);
        component.setRij0(tools.getEqBondLength(atoms[0], atoms[1]));
        component.setRkj0(tools.getEqBondLength(atoms[2], atoms[1]));
        component.setTheta0(tools.getAngleHashMap().getParams(tools.getAngleType(angle), angle).getOptimalValues()[0]);
        component.setInternalCoordinates(new InternalCoordinate[] {
            new Internals.InternalBondLength(xyz, new int[] {atoms[0], atoms[1]}),
            new Internals.InternalBondLength(xyz, new int[] {atoms[2], atoms[1]}),
            ic});
        return component;
    }

    public StretchBendParameters(FFProvider.FFProviderTools tools) {
        this.tools = tools;
    }
}
