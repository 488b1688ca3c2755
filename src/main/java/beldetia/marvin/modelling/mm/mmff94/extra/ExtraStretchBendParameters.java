/*
 * Stretch-bend parameters holding only the two force constants; atom types and stretch-bend type
 * keep their defaults, and getComponent still takes reference values from tools.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFProvider;
import beldetia.marvin.modelling.mm.mmff94.StretchBendParameters;

/**
 * Default stretch-bend force constants of three periodic-table rows.
 */
public class ExtraStretchBendParameters extends StretchBendParameters {
    public ExtraStretchBendParameters(FFProvider.FFProviderTools tools, double kbaIJK, double kbaKJI) {
        super(tools);
        setKbaIJK(kbaIJK);
        setKbaKJI(kbaKJI);
    }
}
