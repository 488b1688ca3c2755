package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;

/**
 * Class for the out-of-plane bending component.
 * Interactions with four different atoms.
 */
public class OutOfPlaneParameters extends MultipleFFComponentProvider implements FFComponentProvider {
    // =========================================================================
    //  Instance fields
    // =========================================================================
    // 4 atom indeces for the 4 atoms taking part in the interaction
    private int i;
    /**
     * Together with i and l these come from the parameter file and form the key that
     * OutOfPlaneHashMap compares with atom types.
     */
    private int j;
    private int k;
    private int l;
    // force constant
    private double koop;
    // source
    private String source;
    /**
     * Handed to every component this provider creates.
     */
    private FFProvider.FFProviderTools tools;
    // =========================================================================
    //  Getters and setters
    // =========================================================================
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

    public int getL() {
        return l;
    }
    public void setL(int l) {
        this.l = l;
    }

    public double getKoop() {
        return koop;
    }
    public void setKoop(double koop) {
        this.koop = koop;
    }

    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    // =========================================================================
    //  Methods for the interface acceptance
    // =========================================================================
    @Override
    public MMFFComponent getComponent(int[] atomIndeces, double[] xyz) {
        // Components are built only from an InternalCoordinate; this overload returns null.
        return null;
    }
    @Override
    public MMFFComponent getComponent(InternalCoordinate ic) {
        // The coordinate's first three atoms define the bond angle that scales the term;
        // OutOfPlaneComponent.update rebuilds the same triple.
        double[] crds=ic.getCartesianCoordinates();
        int[] atomIndeces=ic.getAtomIndeces();

        // creating the bond angle (ic) between the first three atoms
        InternalCoordinate[] ics = new InternalCoordinate[2];
        ics[0] = ic;
        ics[1] = new Internals.InternalBondAngle(crds, new int[] {atomIndeces[0], atomIndeces[1], atomIndeces[2]});
        // koop is copied by value, so a later setKoop here does not change components already
        // built.
        OutOfPlaneComponent component = new OutOfPlaneComponent(tools);
        component.setKoop(koop);
        component.setInternalCoordinates(ics);

        return component;
    }
    @Override
    public double[] getOptimalValues() {
        // No optimal values are provided for this term.
        return null;
    }
    /**
     * Class for the out-of-plane bending component.
     * Interactions with four different atoms.
     * @param tools
     */
    public OutOfPlaneParameters(FFProvider.FFProviderTools tools) {
        this.tools = tools;
    }
}
