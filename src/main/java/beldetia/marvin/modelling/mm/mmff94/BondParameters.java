package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Bond stretching parameters of one bond type between two atom types.
 */
public class BondParameters extends MultipleFFComponentProvider {
    private int bt;
    private double kb;
    private double r0;
    /**
     * Pattern that tells where this bond type applies; empty if it has none.
     */
    private String smiles;
    private FFProvider.FFProviderTools tools;

    public BondParameters(FFProvider.FFProviderTools tools, int bt, double kb, double r0, String smiles) {
        this.tools = tools;
        this.bt = bt;
        this.kb = kb;
        this.r0 = r0;
        this.smiles = smiles;
    }

    public int getBt() {
        return bt;
    }

    public double getR0() {
        return r0;
    }

    public String getSmiles() {
        return smiles;
    }

    /**
     * @return the set stored under this key whose bond type is the one of the given bond
     */
    private BondParameters getParamsFor(int[] atoms) {
        if (isMultipleFFComponentProvider()) {
            int type = tools.getBondType(atoms);
            for (int i = 0; i < size(); i++) {
                if (((BondParameters) getFFComponentProvider(i)).bt == type) {
                    return (BondParameters) getFFComponentProvider(i);
                }
            }
        }
        return this;
    }

    public double[] getOptimalValues(int[] atoms) {
        return new double[] {getParamsFor(atoms).r0};
    }

    @Override
    public MMFFComponent getComponent(InternalCoordinate ic) {
        BondParameters params = getParamsFor(ic.getAtomIndeces());
        BondStretchingComponent component = new BondStretchingComponent(tools);
        component.setKb(params.kb);
        component.setR0(params.r0);
        component.setInternalCoordinate(ic);
        return component;
    }

    @Override
    public double[] getOptimalValues() {
        return new double[] {r0};
    }
}
