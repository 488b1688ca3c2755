/*
 * Turns the four atoms into atom types and tries three wildcard keys in turn, 0 standing for a
 * wildcard end, returning the first that has parameters.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProvider;
import beldetia.marvin.modelling.mm.mmff94.TorsionHashMap;

/**
 * Default torsion parameters: MMFF94's wildcard rows, tried as *-j-k-l, then i-j-k-*, then *-j-k-*.
 */
public class ExtraTorsionHashMap extends TorsionHashMap {
    @Override
    public FFComponentProvider getParams(int torsionType, int[] indeces) {
        int[] t = {ffpt.getAtomType(indeces[0]), ffpt.getAtomType(indeces[1]), ffpt.getAtomType(indeces[2]),
            ffpt.getAtomType(indeces[3])};
        // For types 5-1-3-7 the arrays tried are {0, 1, 3, 7}, then {5, 1, 3, 0}, then {0, 1, 3,
        // 0}.
        for (int[] key : new int[][] {{0, t[1], t[2], t[3]}, {t[0], t[1], t[2], 0}, {0, t[1], t[2], 0}}) {
            FFComponentProvider params = getParams(torsionType + " " + getKeyForTypes(key));
            if (params != null) {
                return params;
            }
        }
        // None of the three keys matched, so the caller gets no parameters.
        return null;
    }

    public ExtraTorsionHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
