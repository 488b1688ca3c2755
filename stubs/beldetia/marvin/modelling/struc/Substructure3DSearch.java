// Stand-in for the toolkit's substructure search: CDK's QueryAtomContainer and Pattern do the work.
package beldetia.marvin.modelling.struc;

import static org.openscience.cdk.isomorphism.matchers.Expr.Type.ALIPHATIC_ELEMENT;
import static org.openscience.cdk.isomorphism.matchers.Expr.Type.ALIPHATIC_ORDER;
import static org.openscience.cdk.isomorphism.matchers.Expr.Type.AROMATIC_ELEMENT;
import static org.openscience.cdk.isomorphism.matchers.Expr.Type.FORMAL_CHARGE;
import static org.openscience.cdk.isomorphism.matchers.Expr.Type.SINGLE_OR_AROMATIC;

import beldetia.struc.Molecule;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import org.openscience.cdk.isomorphism.Pattern;
import org.openscience.cdk.isomorphism.matchers.Expr;
import org.openscience.cdk.isomorphism.matchers.QueryAtomContainer;

/**
 * Finds every mapping of the query onto the target. Query atoms match on element, aromaticity and
 * (unless ignored) formal charge; query bonds on order, aromatic bonds only aromatic ones.
 * Geometry is not compared.
 */
public class Substructure3DSearch {

    private Molecule query;
    private Molecule target;
    private boolean ignoreCharge;
    private int[] frozen;
    private BitSet allowed;
    private Pattern pattern;
    private Iterator<int[]> matches;
    private int[] result;

    public void setQuery(Molecule query) {
        this.query = query;
        pattern = null;
    }

    public void setTarget(Molecule target) {
        this.target = target;
    }

    public void setMolecules(Molecule query, Molecule target) {
        setQuery(query);
        setTarget(target);
    }

    public void setIgnoreCharge(boolean ignoreCharge) {
        this.ignoreCharge = ignoreCharge;
        pattern = null;
    }

    /** Query properties beyond element, aromaticity, charge and bond order are never used. */
    public void setIgnoreQueryProperties(boolean ignore) {
    }

    /** Geometry is never compared, so there is nothing to set. */
    public void setIgnoreGeometryMatching(boolean ignore, int level) {
    }

    /** Query atom i may only map to target atom m[i]; -1 leaves it free. */
    public void setFrozenMatch(int[] m) {
        frozen = m;
    }

    /** Matched target atoms must all lie in the given set. */
    public void restrictMatching(int[] atoms) {
        allowed = new BitSet();
        for (int a : atoms) {
            allowed.set(a);
        }
    }

    public boolean findFirst() {
        if (pattern == null) {
            // SINGLE_OR_AROMATIC makes aromatic query bonds match only aromatic bonds,
            // ALIPHATIC_ORDER the others only non-aromatic bonds of their order.
            Expr.Type[] opts = {ALIPHATIC_ELEMENT, AROMATIC_ELEMENT, SINGLE_OR_AROMATIC, ALIPHATIC_ORDER, FORMAL_CHARGE};
            pattern = Pattern.findSubstructure(
                    QueryAtomContainer.create(query.getContainer(), Arrays.copyOf(opts, ignoreCharge ? 4 : 5)));
        }
        matches = pattern.matchAll(target.getContainer()).filter(this::accepts).iterator();
        return findNext();
    }

    public boolean findNext() {
        result = matches != null && matches.hasNext() ? matches.next() : null;
        return result != null;
    }

    /** int[query atom] = target atom of the current match, null if there is none. */
    public int[] getResult() {
        return result;
    }

    private boolean accepts(int[] m) {
        for (int i = 0; i < m.length; i++) {
            if (frozen != null && frozen[i] >= 0 && frozen[i] != m[i]
                    || allowed != null && !allowed.get(m[i])) {
                return false;
            }
        }
        return true;
    }
}
