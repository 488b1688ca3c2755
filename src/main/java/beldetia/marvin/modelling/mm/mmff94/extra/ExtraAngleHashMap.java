package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.AngleHashMap;
import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProvider;

/**
 * Default angle bending parameters: the "*-j-*" rows, keyed by angle type and central atom type.
 */
public class ExtraAngleHashMap extends AngleHashMap {
    @Override
    public FFComponentProvider getParams(int angleType, int[] indeces) {
        return getParams(angleType + " 0 " + ffpt.getAtomType(indeces[1]) + " 0");
    }

    public ExtraAngleHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
