/*
 * Stores V1, V2 and V3 once and, for each dihedral passed to getComponent, builds a new
 * TorsionComponent carrying them and that dihedral, so many components share one parameter set.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Torsion parameters V1, V2, V3 of one torsion type and four atom types.
 */
public class TorsionParameters extends MultipleFFComponentProvider {
    private double v1;
    private double v2;
    private double v3;
    private FFProvider.FFProviderTools tools;

    public TorsionParameters(FFProvider.FFProviderTools tools, double v1, double v2, double v3) {
        this.tools = tools;
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    @Override
    public MMFFComponent getComponent(InternalCoordinate ic) {
        // A fresh component per call, so no two dihedrals share a coordinate slot.
        TorsionComponent component = new TorsionComponent(tools);
        component.setV1(v1);
        component.setV2(v2);
        component.setV3(v3);
        component.setInternalCoordinate(ic);
        return component;
    }
}
