/*
 * Stores stretch-bend parameters read from the parameter XML, keyed by a stretch-bend type number
 * and the i, j and k values, and answers lookups. When no entry matches, the lookup defers to the
 * parent provider.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.mm.mmff94.extra.ExtraStretchBendParameters;

public class StretchBendHashMap extends FFProviderHM {
    // =========================================================================
    //  Instance methods
    // =========================================================================
    /**
     * Gives back the best fitting StretchBendParameter. At first it tries to
     * find an StretchBendParameter, which appropriate for the given atom types.
     * If there's no such a thing, it tries to find the
     * StretchBendParameter parent of this one.
     */
    public FFComponentProvider getParams(int sbt, int[] atomIndeces) {
        // The key matches a stored entry only if getKeyForIndeces yields the same space-separated
        // i j k text that xmlImport writes after the SBT number.
        String key = sbt + " " + getKeyForIndeces(atomIndeces);

        if (getParams(key) != null) {
            return getParams(key);
        } else {
            // The parent's result is cast to ExtraStretchBendParameters, so it must be of that
            // type or null, otherwise a ClassCastException is thrown.
            return (ExtraStretchBendParameters)parent.getParams(atomIndeces);
        }
    }
    @Override
    public void xmlImport(XMLParser reader) {
        StretchBendParameters parameter;
        org.w3c.dom.NodeList list = reader.readParameters("stretch-bend");

        for(int i=0;i<list.getLength();i++) {
            parameter = new StretchBendParameters(ffpt);
            parameter.setSbt(Integer.parseInt(((org.w3c.dom.Element)list.item(i)).getAttribute("SBT")));
            parameter.setI(Integer.parseInt(((org.w3c.dom.Element)list.item(i)).getAttribute("i")));
            parameter.setJ(Integer.parseInt(((org.w3c.dom.Element)list.item(i)).getAttribute("j")));
            parameter.setK(Integer.parseInt(((org.w3c.dom.Element)list.item(i)).getAttribute("k")));
            parameter.setKbaIJK(Double.parseDouble(((org.w3c.dom.Element)list.item(i)).getAttribute("kbaIJK")));
            parameter.setKbaKJI(Double.parseDouble(((org.w3c.dom.Element)list.item(i)).getAttribute("kbaKJI")));
            parameter.setSource(((org.w3c.dom.Element)list.item(i)).getAttribute("source"));

            // Key format is "SBT i j k"; for example SBT 1 with i, j, k of 2, 3, 4 gives "1 2 3
            // 4", the same layout getParams builds.
            addParams(parameter.sbt + " " + parameter.getI() + " " + parameter.getJ() + " " + parameter.getK(), parameter);
        }
    }
    // =========================================================================
    //  Constructors
    // =========================================================================
    public StretchBendHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
