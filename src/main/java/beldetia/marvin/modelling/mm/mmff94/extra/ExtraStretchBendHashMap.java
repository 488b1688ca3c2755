/*
 * Fallback stretch-bend table keyed by the periodic-table rows of an angle's three atoms.
 * xmlImport stores each file row twice, once as read and once reversed with the two force
 * constants swapped, and getParams builds its key from the atoms in the order given, so an angle
 * finds its row in either direction.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProviderHM;
import beldetia.marvin.modelling.mm.mmff94.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Default stretch-bend parameters keyed by the periodic-table rows of the three atoms
 * (H 0, Li-Ne 1, Na-Ar 2, K-Kr 3, Rb-Xe 4).
 */
public class ExtraStretchBendHashMap extends FFProviderHM {
    private int getRow(int atom) {
        int z = ffpt.getInputMolecule().getAtom(atom).getAtno();
        // Bounds are atomic numbers 2, 10, 18 and 36: oxygen (8) gives 1, chlorine (17) gives 2,
        // and everything above 36 falls into 4.
        return z <= 2 ? 0 : z <= 10 ? 1 : z <= 18 ? 2 : z <= 36 ? 3 : 4;
    }

    @Override
    public FFComponentProvider getParams(int[] atoms) {
        return getParams(getRow(atoms[0]) + " " + getRow(atoms[1]) + " " + getRow(atoms[2]));
    }

    @Override
    public void xmlImport(XMLParser reader) {
        NodeList list = reader.readParameters("stretch-bend-defaults");
        for (int n = 0; n < list.getLength(); n++) {
            Element e = (Element) list.item(n);
            String ir = e.getAttribute("ir"), jr = e.getAttribute("jr"), kr = e.getAttribute("kr");
            double ijk = Double.parseDouble(e.getAttribute("kbaIJK"));
            double kji = Double.parseDouble(e.getAttribute("kbaKJI"));
            // Each row also serves the reversed angle, with the two force constants swapped.
            hm.put(kr + " " + jr + " " + ir, new ExtraStretchBendParameters(ffpt, kji, ijk));
            // When ir equals kr both puts use one key and this second one, with the constants as
            // read, is the one kept.
            hm.put(ir + " " + jr + " " + kr, new ExtraStretchBendParameters(ffpt, ijk, kji));
        }
    }

    public ExtraStretchBendHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
