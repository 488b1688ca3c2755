/*
 * Fallback bond stretching table looked up by element instead of atom type. xmlImport reads the
 * bond-defaults rows into ExtraBondParameters of bond type 0, and getParams turns the two atoms
 * into their atomic numbers, smaller first, and looks that key up.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProviderHM;
import beldetia.marvin.modelling.mm.mmff94.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Default bond stretching parameters keyed by the atomic numbers of the two atoms.
 */
public class ExtraBondHashMap extends FFProviderHM {
    @Override
    public FFComponentProvider getParams(int[] atoms) {
        int a = ffpt.getInputMolecule().getAtom(atoms[0]).getAtno();
        int b = ffpt.getInputMolecule().getAtom(atoms[1]).getAtno();
        // Sorting makes the key the same for both atom orders: carbon (6) and hydrogen (1) give "1
        // 6" whether the bond is passed as C-H or H-C.
        return getParams(Math.min(a, b) + " " + Math.max(a, b));
    }

    @Override
    public void xmlImport(XMLParser reader) {
        NodeList list = reader.readParameters("bond-defaults");
        for (int n = 0; n < list.getLength(); n++) {
            Element e = (Element) list.item(n);
            addParams(getKeyForTypes(new int[] {Integer.parseInt(e.getAttribute("i")), Integer.parseInt(e.getAttribute("j"))}),
                new ExtraBondParameters(ffpt, Double.parseDouble(e.getAttribute("kb")),
                    Double.parseDouble(e.getAttribute("r0"))));
        }
    }

    public ExtraBondHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
