package beldetia.marvin.modelling.mm.mmff94;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Angle bending parameters keyed by "at i j k".
 */
public class AngleHashMap extends FFProviderHM {
    /**
     * The exact entry for the angle type and the three atom types, else the parent's default.
     * The ends of indeces may be swapped so that its types follow the key order.
     */
    public FFComponentProvider getParams(int angleType, int[] indeces) {
        FFComponentProvider params = (FFComponentProvider) hm.get(angleType + " " + getKeyForIndeces(indeces));
        if (params == null && parent != null) {
            params = ((AngleHashMap) parent).getParams(angleType, indeces);
        }
        return params;
    }

    @Override
    public void xmlImport(XMLParser reader) {
        NodeList list = reader.readParameters("angle-bending");
        for (int n = 0; n < list.getLength(); n++) {
            Element e = (Element) list.item(n);
            addParams(e.getAttribute("at") + " " + getKeyForTypes(new int[] {Integer.parseInt(e.getAttribute("i")),
                    Integer.parseInt(e.getAttribute("j")), Integer.parseInt(e.getAttribute("k"))}),
                new AngleParameters(ffpt, Double.parseDouble(e.getAttribute("ka")),
                    Double.parseDouble(e.getAttribute("theta0"))));
        }
    }

    public AngleHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
