/*
 * Looks up out-of-plane parameters by atom types and loads them from the parameter XML. Lookup
 * keys keep the second atom's type in place and sort the other three, while import builds keys
 * from i, j, k and l exactly as written in the file.
 */
package beldetia.marvin.modelling.mm.mmff94;

import java.util.Arrays;

public class OutOfPlaneHashMap extends FFProviderHM {
    // =========================================================================
    //  Instance methods
    // =========================================================================
    /**
     * Gives back the best fitting OutOfPlaneParameter.
     *
     * @param t1
     * @param t2
     * @param t3
     * @param t4
     * @return OutOfPlaneParameter - the object for calculating the outofplane
     * interactions
     */
    public FFComponentProvider getParams(int t1, int t2, int t3, int t4) {
        // Example: types 5, 2, 9, 1 give t = {5, 9, 1}, sorted to {1, 5, 9}, so the key is "1 2 5
        // 9"; a stored entry is found only if its i, k and l were written in ascending order.
        int[] t = {t1, t3, t4};
        Arrays.sort(t);

        return getParams(t[0] + " " + t2 + " " + t[1] + " " + t[2]);
    }
    /**
     * Gives back the best fitting OutOfPlaneParameter. This method calls
     * getParams(int, int, int, int) method
     * @param atomIndices int[]
     * @return OutOfPlaneParameter
     */
    @Override
    public FFComponentProvider getParams(int[] atomIndices) {
        // Turns the four atom indices into their atom types in the same order, so the type of the
        // second index is the one left unsorted in the key.
        return getParams(ffpt.getAtomType(atomIndices[0]),
            ffpt.getAtomType(atomIndices[1]),
            ffpt.getAtomType(atomIndices[2]),
            ffpt.getAtomType(atomIndices[3]));
    }    
    @Override
    public void xmlImport(XMLParser reader) {
        OutOfPlaneParameters parameter;
        org.w3c.dom.NodeList list = reader.readParameters("out-of-plane");

        for(int i=0; i<list.getLength(); i++) {
            parameter = new OutOfPlaneParameters(ffpt);
            // Each attribute goes through Integer.parseInt or Double.parseDouble, so a non-numeric
            // value throws NumberFormatException and ends the import midway.
            parameter.setI(Integer.parseInt(
                ((org.w3c.dom.Element)list.item(i)).getAttribute("i")));
            parameter.setJ(Integer.parseInt(
                ((org.w3c.dom.Element)list.item(i)).getAttribute("j")));
            parameter.setK(Integer.parseInt(
                ((org.w3c.dom.Element)list.item(i)).getAttribute("k")));
            parameter.setL(Integer.parseInt(
                ((org.w3c.dom.Element)list.item(i)).getAttribute("l")));
            parameter.setKoop(Double.parseDouble(
                ((org.w3c.dom.Element)list.item(i)).getAttribute("koop")));
            parameter.setSource(((org.w3c.dom.Element)list.item(i)).getAttribute("source"));

            addParams(parameter.getI() + " " + parameter.getJ() + " " +
                parameter.getK() + " " + parameter.getL(), parameter);
        }
    }
    // =========================================================================
    //  Constructors
    // =========================================================================
    public OutOfPlaneHashMap(FFProvider.FFProviderTools tools) {
        super(tools);
    }
}
