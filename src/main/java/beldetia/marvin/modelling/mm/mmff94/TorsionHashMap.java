package beldetia.marvin.modelling.mm.mmff94;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Torsion parameters keyed by "tt i j k l", the types in the order getKeyForTypes and
 * getKeyForIndeces give.
 */
public class TorsionHashMap extends FFProviderHM {
    /**
     * The exact entry for the torsion type and the four atom types, else the parent's default.
     */
    public FFComponentProvider getParams(int torsionType, int[] indeces) {
        FFComponentProvider params = (FFComponentProvider) hm.get(torsionType + " " + getKeyForIndeces(indeces));
        if (params == null && parent != null) {
            params = ((TorsionHashMap) parent).getParams(torsionType, indeces);
        }
        return params;
    }

    @Override
    public void xmlImport(XMLParser reader) {
        NodeList list = reader.readParameters("torsion");
        for (int n = 0; n < list.getLength(); n++) {
            Element e = (Element) list.item(n);
            int[] types = {Integer.parseInt(e.getAttribute("i")), Integer.parseInt(e.getAttribute("j")),
                Integer.parseInt(e.getAttribute("k")), Integer.parseInt(e.getAttribute("l"))};
            addParams(e.getAttribute("tt") + " " + getKeyForTypes(types),
                new TorsionParameters(ffpt, Double.parseDouble(e.getAttribute("V1")),
                    Double.parseDouble(e.getAttribute("V2")), Double.parseDouble(e.getAttribute("V3"))));
        }
    }

    public TorsionHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
