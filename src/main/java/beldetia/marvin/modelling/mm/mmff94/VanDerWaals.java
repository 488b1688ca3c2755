package beldetia.marvin.modelling.mm.mmff94;

import java.util.Arrays;
import java.util.BitSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * computes the buffered 14-7 van der Waals energy; 1-2 and 1-3 pairs are excluded, 1-4 pairs
 * count in full
 */
public class VanDerWaals extends NonBondedComponent {

    /**
     * MMFFVDW parameters indexed by atom type: polarizability, effective electron number, the
     * R* scale and the epsilon scale
     */
    private double[] alpha;
    private double[] n;
    private double[] a;
    private double[] g;

    /**
     * donor-acceptor class of each atom type: 'D', 'A' or '-'
     */
    private char[] da;

    /**
     * R*ij and epsilon-ij of the pair last given to setPair
     */
    private double rStar;
    private double eps;

    public VanDerWaals(FFProvider.FFProviderTools tools) {
        super(tools);
    }

    @Override
    public void readParameters(XMLParser xmlParser) {
        alpha = new double[100];
        n = new double[100];
        a = new double[100];
        g = new double[100];
        da = new char[100];
        NodeList nodes = xmlParser.readParameters("van-der-waals");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            int type = Integer.parseInt(e.getAttribute("type"));
            alpha[type] = Double.parseDouble(e.getAttribute("alpha"));
            n[type] = Double.parseDouble(e.getAttribute("N"));
            a[type] = Double.parseDouble(e.getAttribute("A"));
            g[type] = Double.parseDouble(e.getAttribute("G"));
            da[type] = e.getAttribute("DA").charAt(0);
        }
    }

    @Override
    public int getType() {
        return MMFF94.VAN_DER_WAALS;
    }

    /**
     * Sets rStar and eps for atoms i and j by the MMFF94 combination rules.
     */
    private void setPair(int i, int j) {
        int ti = tools.getAtomType(i);
        int tj = tools.getAtomType(j);
        double ri = a[ti] * Math.pow(alpha[ti], 0.25);
        double rj = a[tj] * Math.pow(alpha[tj], 0.25);
        double gam = (ri - rj) / (ri + rj);
        double b = da[ti] == 'D' || da[tj] == 'D' ? 0 : 0.2;
        rStar = 0.5 * (ri + rj) * (1 + b * (1 - Math.exp(-12 * gam * gam)));
        eps = 181.16 * g[ti] * g[tj] * alpha[ti] * alpha[tj]
            / (Math.sqrt(alpha[ti] / n[ti]) + Math.sqrt(alpha[tj] / n[tj])) / Math.pow(rStar, 6);
        // donor-acceptor pairs: eps comes from the unscaled R*, then both are scaled
        if (da[ti] == 'D' && da[tj] == 'A' || da[ti] == 'A' && da[tj] == 'D') {
            rStar *= 0.8;
            eps *= 0.5;
        }
    }

    /**
     * Sets coord, r, rStar and eps for the pair.
     * @return false for a pair in the close (1-2, 1-3) set
     */
    private boolean prepare(int i, int j) {
        coord = tools.getInternalCoordinateSystem().getCartesianCoordinates();
        if (tools.getInternalCoordinateSystem().getCloseAtoms()[i].get(j)) return false;
        setPair(i, j);
        r = getDist(i, j);
        return true;
    }

    public double getE(int i, int j) {
        return prepare(i, j) ? tools.getFunction().vdw(r, rStar, eps) : 0;
    }

    /**
     * @return d/dr of the pair energy
     */
    public double getdE(int i, int j) {
        return prepare(i, j) ? tools.getFunction().vdwDer(r, rStar, eps) : 0;
    }

    @Override
    protected void calc() {
        int atoms = tools.getInputMolecule().getAtomCount();
        coord = tools.getInternalCoordinateSystem().getCartesianCoordinates();
        energy = 0;
        if (gradient == null || gradient.length != 3 * atoms) gradient = new double[3 * atoms];
        Arrays.fill(gradient, 0);
        BitSet[] close = tools.getInternalCoordinateSystem().getCloseAtoms();
        FFFunctions f = tools.getFunction();
        for (int i = 0; i < atoms; i++) {
            for (int j = i + 1; j < atoms; j++) {
                if (!close[i].get(j)) {
                    setPair(i, j);
                    r = getDist(i, j);
                    energy += f.vdw(r, rStar, eps);
                    addDerivative(f.vdwDer(r, rStar, eps), i, j);
                }
            }
        }
    }
}
