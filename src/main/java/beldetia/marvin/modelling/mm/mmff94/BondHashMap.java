package beldetia.marvin.modelling.mm.mmff94;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Bond stretching parameters keyed by the two atom types ("i j", i &lt;= j).
 */
public class BondHashMap extends FFProviderHM {
    @Override
    public void xmlImport(XMLParser reader) {
        NodeList list = reader.readParameters("bond-stretching");
        for (int n = 0; n < list.getLength(); n++) {
            Element e = (Element) list.item(n);
            // Several bond types of one atom type pair are stored under one key, in file order.
            addParams(getKeyForTypes(new int[] {Integer.parseInt(e.getAttribute("i")), Integer.parseInt(e.getAttribute("j"))}),
                new BondParameters(ffpt, Integer.parseInt(e.getAttribute("bt")),
                    Double.parseDouble(e.getAttribute("kb")), Double.parseDouble(e.getAttribute("r0")),
                    e.getAttribute("smiles")));
        }
    }

    public BondHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
