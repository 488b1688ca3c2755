package beldetia.marvin.modelling.mm.mmff94;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the MMFF94 parameter XML: one element per section, each holding one
 * <code>&lt;p .../&gt;</code> element per record.
 */
public class XMLParser {
    /**
     * Filled by readAtomtypes; entry i of each array belongs to the i-th typing pattern.
     */
    public String[] smiles;
    public int[] type;
    public double[] fcharge;

    private Document document;

    public XMLParser(InputStream is) throws MMFF94Exception {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        } catch (Exception e) {
            throw new MMFF94Exception("Cannot read the parameter file: " + e.getMessage());
        }
    }

    /**
     * @param section the name of the section element
     * @return the records of the section, an empty list if the section is missing
     */
    public NodeList readParameters(String section) {
        NodeList sections = document.getElementsByTagName(section);
        if (sections.getLength() == 0) {
            return sections;
        }
        return ((Element) sections.item(0)).getElementsByTagName("p");
    }

    /**
     * Reads the atom typing patterns with their types and formal charges.
     */
    public void readAtomtypes() {
        NodeList list = readParameters("atomtypes");
        smiles = new String[list.getLength()];
        type = new int[list.getLength()];
        fcharge = new double[list.getLength()];
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            smiles[i] = e.getAttribute("smiles");
            type[i] = Integer.parseInt(e.getAttribute("type"));
            fcharge[i] = Double.parseDouble(e.getAttribute("fcharge"));
        }
    }
}
