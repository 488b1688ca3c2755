package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.BondParameters;
import beldetia.marvin.modelling.mm.mmff94.FFProvider;

/**
 * Default bond stretching parameters of two elements, bond type 0.
 */
public class ExtraBondParameters extends BondParameters {
    public ExtraBondParameters(FFProvider.FFProviderTools tools, double kb, double r0) {
        super(tools, 0, kb, r0, "");
    }
}
