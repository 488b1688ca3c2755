// Stand-in for the toolkit's MolExporter: CDK's SDFWriter does the work ("sdf" only).
package beldetia.formats;

import beldetia.struc.Molecule;
import java.io.IOException;
import java.io.OutputStream;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.SDFWriter;

/**
 * Writes SDF only, via CDK's SDFWriter; any other format name throws, unlike the toolkit's
 * multi-format exporter.
 */
public class MolExporter {

    private final SDFWriter writer;

    public MolExporter(OutputStream os, String fmt) throws IOException {
        if (!"sdf".equalsIgnoreCase(fmt)) {
            throw new MolFormatException("Unsupported format: " + fmt);
        }
        writer = new SDFWriter(os);
    }

    public void write(Molecule mol) throws IOException {
        try {
            writer.write(mol.getContainer());
        } catch (CDKException e) {
            throw new IOException(e);
        }
    }

    public void close() throws IOException {
        writer.close();
    }
}
