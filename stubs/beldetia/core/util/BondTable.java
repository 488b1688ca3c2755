// Stand-in for the toolkit's BondTable class: looks bonds up in a CDK IAtomContainer.
package beldetia.core.util;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;

public class BondTable {

    private final IAtomContainer container;

    public BondTable(IAtomContainer container) {
        this.container = container;
    }

    /** Index of the bond between atoms a and b, -1 if they are not bonded. */
    public int getBondIndex(int a, int b) {
        IBond bond = container.getBond(container.getAtom(a), container.getAtom(b));
        return bond == null ? -1 : container.indexOf(bond);
    }
}
