// Stand-in for the toolkit's MolImporter: CDK's IteratingSDFReader does the work ("sdf" only).
package beldetia.formats;

import beldetia.struc.Molecule;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import org.openscience.cdk.io.iterator.IteratingSDFReader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public class MolImporter {

    private final IteratingSDFReader reader;

    public MolImporter(File file, String fmt) throws IOException {
        if (!"sdf".equalsIgnoreCase(fmt)) {
            throw new MolFormatException("Unsupported format: " + fmt);
        }
        reader = new IteratingSDFReader(new FileReader(file), SilentChemObjectBuilder.getInstance());
    }

    public void skipRecord() throws IOException {
        read();
    }

    /** The next record (title, coordinates, charges, explicit H kept), null at the end. */
    public Molecule read() throws IOException {
        return reader.hasNext() ? new Molecule(reader.next()) : null;
    }

    public void close() throws IOException {
        reader.close();
    }
}
