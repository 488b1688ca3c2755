package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProvider;
import beldetia.marvin.modelling.mm.mmff94.TorsionHashMap;

/**
 * Default torsion parameters: the "*-j-k-*" rows, keyed by torsion type and the two central types.
 */
public class ExtraTorsionHashMap extends TorsionHashMap {
    @Override
    public FFComponentProvider getParams(int torsionType, int[] indeces) {
        return getParams(torsionType + " "
            + getKeyForTypes(new int[] {0, ffpt.getAtomType(indeces[1]), ffpt.getAtomType(indeces[2]), 0}));
    }

    public ExtraTorsionHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
