// Stand-in for the toolkit's Molecule class: wraps a CDK IAtomContainer, which does the work.
package beldetia.struc;

import beldetia.core.util.BondTable;
import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.graph.GraphUtil;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

/**
 * Wraps a CDK IAtomContainer and builds new MolAtom, MolBond and BondTable views on each call;
 * aromatize first sets every unset implicit hydrogen count to zero, which changes the molecule.
 */
public class Molecule {

    private static final Aromaticity AROMATICITY =
            new Aromaticity(ElectronDonation.daylight(), Cycles.all(6));

    private final IAtomContainer container;

    public Molecule() {
        this(SilentChemObjectBuilder.getInstance().newAtomContainer());
    }

    public Molecule(IAtomContainer container) {
        this.container = container;
    }

    public IAtomContainer getContainer() {
        return container;
    }

    public Molecule cloneMolecule() {
        try {
            return new Molecule(container.clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isEmpty() {
        return container.isEmpty();
    }

    public int getAtomCount() {
        return container.getAtomCount();
    }

    public MolAtom getAtom(int i) {
        return new MolAtom(container.getAtom(i));
    }

    public int[][] getCtab() {
        return GraphUtil.toAdjList(container);
    }

    public BondTable getBondTable() {
        return new BondTable(container);
    }

    public MolBond getBond(int i) {
        return new MolBond(container.getBond(i));
    }

    /**
     * Perceives aromaticity (Daylight model, CDK) in rings of at most six atoms, as MMFF94 does;
     * the method number is not used.
     */
    public void aromatize(int method) {
        for (IAtom atom : container.atoms()) {
            if (atom.getImplicitHydrogenCount() == null) {
                atom.setImplicitHydrogenCount(0);
            }
        }
        try {
            AROMATICITY.apply(container);
        } catch (CDKException e) {
            throw new IllegalStateException(e);
        }
    }
}
