/*
 * Checks MMFF94 against reference data for the molecules of reference.sdf: atom types, partial
 * charges, the energy of each term and the total. Further tests compare the gradient with finite
 * differences, switch a term off and on, probe single pair energies, run and cancel the optimiser,
 * grow target-atom sets and run the ConvertMolecules copy. REFERENCE rows and sdf records are
 * paired by position, so readMolecules must run before the tests and the two must stay in the same
 * order.
 */
package beldetia.marvin.modelling.mm.mmff94;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.formats.MolImporter;
import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reference types, charges and energies are those Open Babel's obenergy -ff MMFF94 -v printed for
 * the records of reference.sdf; energies are listed in the order of the MMFF94 type constants.
 */
public class MMFF94Test {
    /**
     * Filled in REFERENCE order and keyed by row name; tests that change coordinates clone the
     * molecule first so the shared copy stays intact.
     */
    private static final Map<String, Molecule> MOLECULES = new LinkedHashMap<>();

    /**
     * Each row: name, expected type per atom, expected partial charge per atom, seven term
     * energies by type constant, and the total. The terms add up to the total: for aceticacid
     * 0.03651 + 0.44797 + 0.01267 + 0 - 2.89757 - 19.57510 + 1.44251 = -20.53301.
     */
    private static final Object[][] REFERENCE = {
        {"aceticacid", new int[] {1, 3, 7, 6, 5, 5, 5, 24}, new double[] {0.061, 0.659, -0.57, -0.65, 0, 0, 0, 0.5},
            new double[] {0.03651, 0.44797, 0.01267, 0, -2.89757, -19.57510, 1.44251}, -20.53301},
        {"acetate", new int[] {1, 41, 32, 32, 5, 5, 5}, new double[] {-0.106, 0.906, -0.9, -0.9, 0, 0, 0},
            new double[] {0.02622, 0.11222, 0.01824, 0, -0.31800, 0, 1.21041}, 1.04910},
        {"nma", new int[] {1, 3, 7, 10, 1, 5, 5, 5, 28, 5, 5, 5},
            new double[] {0.061, 0.569, -0.57, -0.7301, 0.3001, 0, 0, 0, 0.37, 0, 0, 0},
            new double[] {0.09575, 0.84090, 0.00249, 0, -1.18015, -27.56044, 3.52156}, -24.27989},
        // obenergy gives the two C=C-C stretch-bends of butadiene different force constants, so its
        // stretch-bend sum lies 0.0032 above this one.
        {"butadiene", new int[] {2, 2, 2, 2, 5, 5, 5, 5, 5, 5}, new double[] {-0.3, -0.15, -0.15, -0.3, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15},
            new double[] {0.10797, 0.25899, -0.00248, 0, -1.10598, 2.47498, 3.05120}, 4.78468},
        {"biphenyl", new int[] {37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            new double[] {-0.15, -0.15, -0.15, -0.15, -0.15, 0, 0, -0.15, -0.15, -0.15, -0.15, -0.15,
                0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15},
            new double[] {4.10548, 0.98683, -0.43054, 0.00185, 2.12454, 2.97680, 30.63432}, 40.39928},
        {"cyclopropane", new int[] {22, 22, 22, 5, 5, 5, 5, 5, 5}, new double[] {-0.2, -0.2, -0.2, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1},
            new double[] {0.01705, 0.00829, -0.00165, 0, 4.89003, 10.54458, 0.09306}, 15.55135},
        // sp3 carbons of a small ring with a heteroatom are CR4R
        {"azetidinone", new int[] {7, 3, 20, 20, 10, 5, 5, 5, 5, 28}, new double[] {-0.57, 0.577, 0.053, 0.225, -0.655, 0, 0, 0, 0, 0.37},
            new double[] {0.35427, 2.68567, -0.44690, -2.23750, 5.35928, -27.63369, 0.90190}, -21.01696},
        // N-C-C=O has no torsion row of its own: the row *-1-3-7, with one wildcard end, applies
        {"glycine", new int[] {8, 1, 3, 7, 6, 23, 23, 5, 5, 24}, new double[] {-0.99, 0.331, 0.659, -0.57, -0.65, 0.36, 0.36, 0, 0, 0.5},
            new double[] {0.85932, 1.04201, 0.08240, 0.01638, -3.91694, 13.03384, 6.26180}, 17.37881},
        {"toluene", new int[] {1, 37, 37, 37, 37, 37, 37, 5, 5, 5, 5, 5, 5, 5, 5},
            new double[] {0.1435, -0.1435, -0.15, -0.15, -0.15, -0.15, -0.15, 0, 0, 0, 0.15, 0.15, 0.15, 0.15, 0.15},
            new double[] {1.28521, 0.18711, -0.07095, 0.00025, -0.09358, 2.80865, 14.36746}, 18.48414},
    };

    @BeforeClass
    public static void readMolecules() throws Exception {
        MolImporter importer = new MolImporter(
            new File(MMFF94Test.class.getResource("reference.sdf").toURI()), "sdf");
        // One read per row, so the nth record becomes the nth row's molecule; a new row needs a
        // record at the same place in the file.
        for (Object[] ref : REFERENCE) {
            MOLECULES.put((String) ref[0], importer.read());
        }
    }

    private static Molecule smiles(String smiles) throws Exception {
        Molecule mol = new Molecule();
        new SmilesImport().readMol(smiles, mol);
        return mol;
    }

    /**
     * Fails the test at once if the molecule can't be parameterised, so callers always get an
     * initialised field.
     */
    private static MMFF94 init(String name) throws Exception {
        MMFF94 ff = new MMFF94();
        assertTrue(ff.init(MOLECULES.get(name)));
        return ff;
    }

    /**
     * Adds getEnergy over every component of one term type; the components come back untyped,
     * hence the cast.
     */
    private static double termSum(MMFF94 ff, int type) {
        double sum = 0;
        for (Object c : ff.getMMFFComponents(type)) {
            sum += ((MMFFComponent) c).getEnergy();
        }
        return sum;
    }

    @Test
    public void parameterFileLoadsAndMissingOneThrows() throws Exception {
        // The no-argument constructor must load the bundled parameters without throwing, while a
        // file name that doesn't resolve must raise MMFF94Exception.
        new MMFF94();
        try {
            new MMFF94("no_such_parameters.xml");
            fail("a missing parameter file must throw");
        } catch (MMFF94Exception expected) {
        }
        // Both standard streams go into one buffer so output from FFAtomTypeArray.main on either
        // is caught; the finally block restores them even if main throws, so later tests can still
        // print.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        System.setErr(new PrintStream(printed));
        try {
            FFAtomTypeArray.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Any printed text at all fails the test.
        assertEquals("", printed.toString());
    }

    @Test
    public void typesChargesAndEnergiesMatchTheReference() throws Exception {
        MMFF94 ff = new MMFF94();
        // One instance is re-initialised for every molecule, so anything carried over from the
        // previous row would show up in the checks below.
        for (Object[] ref : REFERENCE) {
            String name = (String) ref[0];
            assertTrue(name, ff.init(MOLECULES.get(name)));
            int[] types = (int[]) ref[1];
            for (int i = 0; i < types.length; i++) {
                assertEquals(name + " atom " + i, types[i], ff.getAtomType(i));
            }
            // Charges must match to 1e-4, each term to 1e-3 and the total to 2e-3.
            assertArrayEquals(name, (double[]) ref[2], ff.getPartAtomCharges(), 1e-4);
            double[] terms = (double[]) ref[3];
            for (int t = 0; t < terms.length; t++) {
                assertEquals(name + " term " + t, terms[t], termSum(ff, t), 1e-3);
            }
            assertEquals(name, (Double) ref[4], ff.getEnergy(), 2e-3);
            // The one-call getEnergy(Molecule) on a fresh instance must agree with the
            // init-then-getEnergy path.
            assertEquals(name, (Double) ref[4], new MMFF94().getEnergy(MOLECULES.get(name)), 2e-3);
        }
        // After the loop ff still holds toluene, the last row, whose atoms 0 and 1 have types 1
        // and 37.
        assertEquals("CR", ff.getLabelOfAtom(0));
        assertEquals("CB", ff.getLabelOfAtom(1));
        // MMFF94 calls no seven-membered ring aromatic: tropone's carbonyl O and C are O=C and C=O
        assertTrue(ff.init(smiles("O=C1C=CC=CC=C1")));
        assertEquals(7, ff.getAtomType(0));
        assertEquals(3, ff.getAtomType(1));
    }

    @Test
    public void nullEmptyAndUntypableMolecules() throws Exception {
        MMFF94 ff = new MMFF94();
        // A null molecule is rejected and leaves the energy NaN.
        assertFalse(ff.init(null));
        assertTrue(Double.isNaN(ff.getEnergy()));
        // An empty molecule is accepted: its energy is negative infinity and optimize reports
        // success.
        assertTrue(ff.init(new Molecule()));
        assertEquals(Double.NEGATIVE_INFINITY, ff.getEnergy(), 0);
        assertTrue(ff.optimize());
        // chlorine has no atom type in the parameter file
        assertFalse(ff.init(smiles("[H]C([H])([H])Cl")));
        // aniline's N is MMFF94 type 40, which the file does not cover either
        assertFalse(ff.init(smiles("NC1=CC=CC=C1")));
        // biphenylene's four-membered ring has an angle with neither an exact nor a default row
        assertFalse(ff.init(smiles("C1=CC2=C(C=C1)C1=CC=CC=C21")));
        // A failed init leaves NaN for the energy and the gradient rather than the values of the
        // molecule before it.
        assertTrue(Double.isNaN(ff.getEnergy()));
        assertTrue(Double.isNaN(ff.getForceFieldGradient()[0]));
    }

    @Test
    public void gradientIsTheDerivativeOfTheEnergy() throws Exception {
        for (String name : new String[] {"nma", "biphenyl"}) {
            MMFF94 ff = init(name);
            double[] x = ff.getVariables().clone();
            double[] g = ff.getForceFieldGradient().clone();
            double scale = ff.getScaleForOptimizer();
            // The optimiser sees the energy and the force-field gradient multiplied by
            // getScaleForOptimizer.
            assertEquals(ff.getEnergy() * scale, ff.getFunctionValue(), 1e-12);
            assertArrayEquals(ff.getFunctionGradient(), scaled(g, scale), 1e-12);
            // Central difference per coordinate with h = 1e-5: (E(x + h) - E(x - h)) / 2e-5 must
            // match the analytic gradient to 1e-5; the plus side goes through setVariables and the
            // minus side through setCrd, so both setters are exercised.
            for (int i = 0; i < x.length; i++) {
                double[] y = x.clone();
                y[i] += 1e-5;
                ff.setVariables(y);
                double plus = ff.getEnergy();
                y[i] -= 2e-5;
                ff.setCrd(y);
                double minus = ff.getEnergy();
                assertEquals(name + " coordinate " + i, (plus - minus) / 2e-5, g[i], 1e-5);
            }
            // Restoring the start coordinates must give back the first gradient to 1e-12, so
            // nothing from the shifted points lingers.
            ff.copyCoordinatesFrom(x);
            assertArrayEquals(g, ff.getForceFieldGradient(), 1e-12);
        }
    }

    @Test
    public void disabledTermsLeaveTheEnergy() throws Exception {
        MMFF94 ff = init("aceticacid");
        double total = ff.getEnergy();
        double vdw = termSum(ff, MMFF94.VAN_DER_WAALS);
        // Acetic acid has 8 torsions: three H-C-C=O, three H-C-C-O, plus C-C-O-H and O=C-O-H.
        assertEquals(8, ff.getMMFFComponents(MMFF94.TORSION).size());
        // Disabling a term removes its components and exactly its energy; enabling it brings the
        // total back.
        ff.disable(MMFF94.VAN_DER_WAALS);
        assertEquals(0, ff.getMMFFComponents(MMFF94.VAN_DER_WAALS).size());
        assertEquals(total - vdw, ff.getEnergy(), 1e-9);
        ff.enable(MMFF94.VAN_DER_WAALS);
        assertEquals(total, ff.getEnergy(), 1e-9);
    }

    @Test
    public void pairTermsSumToTheNonBondedEnergyAndDifferentiate() throws Exception {
        MMFF94 ff = init("nma");
        int[][] ctab = MOLECULES.get("nma").getCtab();
        double sum = 0;
        // Sums the pair energy over every pair i < j that is neither 1-2 nor 1-3.
        for (int i = 0; i < ctab.length; i++) {
            for (int j = i + 1; j < ctab.length; j++) {
                if (!isClose(ctab, i, j)) {
                    sum += ff.getLongRange_E(i, j);
                }
            }
        }
        // These are the two non-bonded terms, positions 5 and 6, of nma's reference row.
        assertEquals(-27.56044 + 3.52156, sum, 2e-3);
        // O2 and H8 are a 1-4 pair; 0.5 A lies below the switch distance of the electrostatics.
        double[] x = ff.getVariables().clone();
        // Central difference with half-step 1e-6 at r = 2.5 and r = 0.5; the analytic pair
        // derivative must match to 1e-3.
        for (double r : new double[] {2.5, 0.5}) {
            assertEquals((pairAt(ff, x, r + 1e-6, false) - pairAt(ff, x, r - 1e-6, false)) / 2e-6,
                pairAt(ff, x, r, true), 1e-3);
        }
        // Values just below and just above r = 0.7 must agree to 1e-4, so the pair energy has no
        // jump there.
        assertEquals(pairAt(ff, x, 0.7 - 1e-9, false), pairAt(ff, x, 0.7 + 1e-9, false), 1e-4);
        // a close pair right after the charged pair 2-8
        assertEquals(0, ff.getLongRange_E(0, 1), 0);
        // The derivative of a close pair is zero as well.
        assertEquals(0, ff.getLongRange_dE(0, 1), 0);
    }

    /**
     * True when j is a neighbour of i or a neighbour of one of i's neighbours, the 1-2 and 1-3
     * pairs that get zero pair energy.
     */
    private static boolean isClose(int[][] ctab, int i, int j) {
        for (int k : ctab[i]) {
            if (k == j) {
                return true;
            }
            for (int l : ctab[k]) {
                if (l == j) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts atom 8 at distance r from atom 2 on their current line and returns the pair energy or
     * its derivative.
     */
    private static double pairAt(MMFF94 ff, double[] x, double r, boolean derivative) {
        double[] y = x.clone();
        // x holds three values per atom, so atom 2 is x[6..8] and atom 8 is x[24..26], and d is
        // their current distance. Atom 8 is put at atom 2 plus r/d of the old offset: with d = 3
        // and r = 1.5 it lands at the midpoint.
        double d = Math.sqrt(Math.pow(x[24] - x[6], 2) + Math.pow(x[25] - x[7], 2) + Math.pow(x[26] - x[8], 2));
        for (int k = 0; k < 3; k++) {
            y[24 + k] = x[6 + k] + (x[24 + k] - x[6 + k]) * r / d;
        }
        ff.setVariables(y);
        return derivative ? ff.getLongRange_dE(2, 8) : ff.getLongRange_E(2, 8);
    }

    @Test
    public void equilibriumBondLengths() throws Exception {
        MMFF94 ff = init("butadiene");
        // C=C, then the single bond between two C=C carbons, which the bond pattern picks out
        assertEquals(1.333, ff.getEqulibriumBondLength(0, 1), 1e-9);
        assertEquals(1.430, ff.getEqulibriumBondLength(1, 2), 1e-9);
        // In biphenyl atoms 5 and 6 carry no hydrogen (charge 0), so 5-6 is the bond between the
        // rings and 0-1 a ring bond.
        ff = init("biphenyl");
        assertEquals(1.374, ff.getEqulibriumBondLength(0, 1), 1e-9);
        assertEquals(1.436, ff.getEqulibriumBondLength(5, 6), 1e-9);
    }

    @Test
    public void optimizeReachesAMinimum() throws Exception {
        // Stretching every x by 1.2 raises the energy for the optimiser to remove; the clone keeps
        // the shared molecule unchanged.
        Molecule mol = MOLECULES.get("nma").cloneMolecule();
        for (int i = 0; i < mol.getAtomCount(); i++) {
            mol.getAtom(i).setX(mol.getAtom(i).getX() * 1.2);
        }
        MMFF94 ff = new MMFF94();
        ff.init(mol);
        double start = ff.getEnergy();
        ff.setGradientRMSLimit(1e-5);
        assertTrue(ff.optimize());
        double[] g = ff.getFunctionGradient();
        double rms = 0;
        for (double v : g) {
            // Adding v²/n over all entries and then taking the square root gives the RMS of the
            // scaled gradient, which must fall below the limit set above.
            rms += v * v / g.length;
        }
        assertTrue(Math.sqrt(rms) < 1e-5);
        // The energy must drop by more than 30 from the stretched start.
        assertTrue(ff.getEnergy() < start - 30);
        Molecule result = ff.getMoleculeWithLastUsedCoordinates();
        // Variable 27 is the x coordinate of atom 9 (3 × 9), so the returned molecule carries the
        // optimised coordinates.
        assertEquals(ff.getVariables()[27], result.getAtom(9).getX(), 0);
        // A fresh instance on that molecule reproduces the final energy to 1e-9.
        assertEquals(ff.getEnergy(), new MMFF94().getEnergy(result), 1e-9);
    }

    @Test
    public void optimizeStopsWhenCancelledOrTheEnergyIsNaN() throws Exception {
        MMFF94 ff = init("toluene");
        // A canceller that always answers true makes optimize return false without moving any
        // coordinate.
        ff.setCanceller(() -> true);
        double[] x = ff.getVariables().clone();
        assertFalse(ff.optimize());
        assertArrayEquals(x, ff.getVariables(), 0);
        // atoms from SMILES all sit at the origin, so the energy is not a number
        ff = new MMFF94();
        ff.init(smiles("CO"));
        try {
            ff.optimize();
            fail("a NaN energy must stop the optimizer");
        } catch (GradientOptimization.GradientOptimizationException expected) {
        }
    }

    @Test(timeout = 10000)
    public void targetAtomsGrowByWholeNeighbourShells() throws Exception {
        FFProvider provider = new FFProvider();
        provider.readParameters(MMFF94.class.getResourceAsStream("MMFF94_parameters.xml"));
        provider.setInputMolecule(MOLECULES.get("butadiene").cloneMolecule());
        FFProvider.FFProviderTools tools = provider.getFFProviderTools();
        // Butadiene's atoms 0 to 3 are carbons and 4 to 9 hydrogens. A whole shell of neighbours
        // is added while the set is below the limit, so the result can exceed it: seed 0 with
        // limit 3 takes all of its neighbours 1, 4 and 5, giving four atoms.
        assertArrayEquals(new int[] {0, 1, 4, 5}, tools.getTargetAtoms(new int[] {0}, 3));
        // Four atoms are still below 6, so the next shell, 2 and 6, joins, giving six.
        assertArrayEquals(new int[] {0, 1, 2, 4, 5, 6}, tools.getTargetAtoms(new int[] {0}, 6));
        // A seed already at the limit comes back unchanged.
        assertArrayEquals(new int[] {1, 2}, tools.getTargetAtoms(new int[] {1, 2}, 2));
        // A limit above the atom count stops at all 10 atoms; the timeout fails the test if growth
        // never ends.
        assertEquals(10, tools.getTargetAtoms(new int[] {0}, 11).length);
        // H6-C1=C2-C3 has equal middle types, so the end types order the key.
        assertEquals("2 2 2 5", new TorsionHashMap(tools).getKeyForIndeces(new int[] {6, 1, 2, 3}));
    }

    @Test
    public void convertMoleculesCopiesRecords201To400() throws Exception {
        // ConvertMolecules.main takes no arguments; the test puts its input in this fixed
        // directory and reads its output from the same place.
        Path dir = Files.createDirectories(Path.of("/home/user/workspace/test"));
        String record = Files.readString(Path.of(MMFF94Test.class.getResource("reference.sdf").toURI()));
        // Drops the first line, the record title, and keeps everything up to "$$$$" plus the
        // character after it, so each copy below starts with its own title "recordN".
        record = record.substring(record.indexOf('\n'), record.indexOf("$$$$") + 5);
        try (FileWriter w = new FileWriter(dir.resolve("MMFF94_dative_OK.sdf").toFile())) {
            // 450 records titled record1 to record450, each a copy of the first reference
            // molecule.
            for (int i = 1; i <= 450; i++) {
                w.write("record" + i + record);
            }
        }
        ConvertMolecules.main(new String[0]);
        MolImporter copied = new MolImporter(dir.resolve("MMFF94_dative_OK_1.sdf").toFile(), "sdf");
        // Exactly records 201 to 400 are expected: 200 molecules of 8 atoms, as aceticacid's row
        // lists 8 types, and then no more.
        for (int i = 201; i <= 400; i++) {
            assertEquals(8, copied.read().getAtomCount());
        }
        assertNull(copied.read());
        // The first copied record keeps its title, record201.
        assertTrue(Files.readString(dir.resolve("MMFF94_dative_OK_1.sdf")).startsWith("record201\n"));
    }

    /**
     * Returns a new array with each element multiplied by s, leaving v as it was.
     */
    private static double[] scaled(double[] v, double s) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = v[i] * s;
        }
        return r;
    }
}
