/*
 * Copies a fixed window of records from one SDF file to another: the importer first skips records,
 * then reads the next ones, and the exporter writes each one as it is read.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class skips the first 200 records of an SDF file and copies the next 200 into another SDF file.
 */
public class ConvertMolecules{

    public static void main(String[] args) throws MolFormatException,IOException {

        Molecule molecule = new Molecule();
        MolImporter molImp = new MolImporter(new File("/home/user/workspace/test/MMFF94_dative_OK.sdf"),"sdf");
        MolExporter molExp = new MolExporter(new BufferedOutputStream(new FileOutputStream("/home/user/workspace/test/MMFF94_dative_OK_1.sdf")),"sdf");

        // Skipping must come before the read loop, because each skip advances the importer and
        // reading then starts right after the skipped block.
        for(int i=0;i<200;++i){
            molImp.skipRecord();
        }
        for(int i=0;i<200;i++){
            // Each read takes the next record in sequence, so the molecule created above is
            // replaced.
            molecule = molImp.read();
            molExp.write(molecule);
        }
        molExp.close();
        molImp.close();
    }
}
