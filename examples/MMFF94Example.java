import beldetia.formats.MolImporter;
import beldetia.marvin.modelling.mm.mmff94.MMFF94;
import beldetia.struc.Molecule;

import java.io.File;

/**
 * Types the first molecule of an SDF file (3D coordinates, explicit hydrogens), prints its atom
 * types, partial charges and MMFF94 energy, optimizes it and prints the new energy.
 */
public class MMFF94Example {
    public static void main(String[] args) throws Exception {
        Molecule mol = new MolImporter(new File(args[0]), "sdf").read();
        MMFF94 ff = new MMFF94();
        if (!ff.init(mol)) {
            System.out.println("The molecule has an atom type or angle the parameter file does not cover.");
            return;
        }
        double[] charges = ff.getPartAtomCharges();
        for (int i = 0; i < mol.getAtomCount(); i++) {
            System.out.printf("atom %d  type %d %-4s  charge %7.4f%n", i, ff.getAtomType(i), ff.getLabelOfAtom(i), charges[i]);
        }
        System.out.printf("energy: %.5f kcal/mol%n", ff.getEnergy());
        System.out.println("optimized: " + ff.optimize());
        System.out.printf("energy after optimization: %.5f kcal/mol%n", ff.getEnergy());
    }
}
