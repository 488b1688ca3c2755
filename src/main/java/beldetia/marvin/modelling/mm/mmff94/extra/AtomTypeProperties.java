package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Properties of the MMFF94 atom types: their symbolic labels.
 */
public class AtomTypeProperties {
    /**
     * Indexed by atom type.
     */
    private String[] labels = new String[100];

    /**
     * @param type an MMFF94 atom type
     * @return its symbolic label, e.g. "CR" for type 1; null for a type the file doesn't list
     */
    public String getLabel(int type) {
        return labels[type];
    }

    public AtomTypeProperties(XMLParser reader) {
        NodeList list = reader.readParameters("atom-properties");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            labels[Integer.parseInt(e.getAttribute("type"))] = e.getAttribute("label");
        }
    }
}
