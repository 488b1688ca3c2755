// Stand-in for the toolkit's MolBond class: a view of a CDK IBond, which does the work.
package beldetia.struc;

import org.openscience.cdk.interfaces.IBond;

public class MolBond {

    private final IBond bond;

    MolBond(IBond bond) {
        this.bond = bond;
    }

    /** 1, 2 or 3 by bond order; 4 for an aromatic bond. */
    public int getType() {
        return bond.isAromatic() ? 4 : bond.getOrder().numeric();
    }
}
