// Stand-in for the toolkit's SMILES importer: CDK's SmilesParser does the work.
package beldetia.marvin.io.formats.smiles;

import beldetia.struc.Molecule;
import java.io.IOException;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

public class SmilesImport {

    /**
     * Replaces the contents of the molecule with the SMILES structure, as written: atom maps,
     * charges and bracket H atoms are kept, lower-case atoms stay aromatic (no kekulization).
     */
    public void readMol(String smiles, Molecule mol) throws IOException {
        SmilesParser parser = new SmilesParser(SilentChemObjectBuilder.getInstance());
        parser.kekulise(false);
        try {
            IAtomContainer parsed = parser.parseSmiles(smiles);
            IAtomContainer target = mol.getContainer();
            target.removeAllElements();
            target.add(parsed);
        } catch (InvalidSmilesException e) {
            throw new IOException(e);
        }
    }
}
