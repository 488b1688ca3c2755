package beldetia.marvin.modelling.mm.mmff94;

import beldetia.common.util.IntVector;
import beldetia.core.util.BondTable;
import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.marvin.modelling.mm.mmff94.extra.AtomTypeProperties;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraAngleHashMap;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraBondHashMap;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraBondParameters;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraStretchBendHashMap;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraTorsionHashMap;
import beldetia.marvin.modelling.struc.Substructure3DSearch;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Collections;
import java.util.Vector;

/**
 * Provides function values and derivatives for MMFF94.
 *
 */
public class FFProvider {

    private InternalCoordinateSystem internalCoordinateSystem;

    private FFAtomTypeArray atomTypeArray;
    private AngleHashMap angleHashMap;
    private BondHashMap bondHashMap;
    private StretchBendHashMap stretchBendHashMap;
    private TorsionHashMap torsionHashMap;
    private OutOfPlaneHashMap outOfPlaneHashMap;
    private VanDerWaals vanDerWaals;
    private Charges charges;

    private Molecule molecule;
    private FFProviderTools tools;
    private MoleculeTypeCharge moleculeTypeCharge;
    private AtomTypeProperties atomTypeProperties;
    private FFFunctions functions;

 //------------------------------------   Extra parameters   -------------------------------
    private ExtraStretchBendHashMap extraStretchBendHashMap;
    private ExtraBondHashMap extraBondHashMap;
    private ExtraAngleHashMap extraAngleHashMap;
    private ExtraTorsionHashMap extraTorsionHashMap;
//-------------------------------------------------------------------------------------------
    
    private Vector components = new Vector();
    /**
     * Rebuilt in place by getUsedComponents. Anyone holding the returned Vector sees it change on
     * every enable, disable or reset.
     */
    Vector usedComponents = new Vector();
    /**
     * One bit per component type. The constructor and resetUsedComponents switch on bits 0 to 6.
     */
    private BitSet usedComponentBits;


    /**
     * Tools for FFProvider.
     */
    public class FFProviderTools {

        private boolean flag;

        void resetUsedComponents() {
            // BitSet.set(0, 7) switches on bits 0 through 6, because the end index is exclusive.
            usedComponentBits.set(0, 7);  // First 7 indeces means: change those 7 components to used
            getUsedComponents();
        }

        BitSet getUsedComponentBits() {
            return usedComponentBits;
        }

        boolean isComponentUsed(int type) {
            return usedComponentBits.get(type);
        }

        void enableComponent(int type) {
            usedComponentBits.set(type, true);
            getUsedComponents();
        }

        void disableComponent(int type) {
            usedComponentBits.set(type, false);
            getUsedComponents();
        }

        /**
         * @return      the MMFF functions which correspond to the components
         */
        public FFFunctions getFunction() {

            return functions;
        }

        /**
         * Checks whether the given SMILES pattern matches the input molecule at the given atoms.
         * If fewer atoms are given than the pattern has, the mapped pattern atoms are tried
         * in both orders.
         */
        @Deprecated
        boolean matchesSmiles(String smiles, int[] atoms) {

            SmilesImport si = new SmilesImport();
            Molecule mol = new Molecule();

            try {
                si.readMol(smiles, mol);
            } catch (IOException ioex) {
                System.err.println("Cannot read smiles string!");
                ioex.printStackTrace();
            }

            Substructure3DSearch search = new Substructure3DSearch();

            search.setIgnoreCharge(true);
            search.setIgnoreQueryProperties(false);
            search.setIgnoreGeometryMatching(true, 0);

            search.setMolecules(mol, molecule);

            // This branch expects exactly two atoms and exactly two pattern atoms with map number
            // 1. matchA pairs them with atoms[0], atoms[1] and matchB with atoms[1], atoms[0]. A
            // third mapped atom reads past the array and throws.
            if (atoms.length < mol.getAtomCount()) {
                int[] matchA = new int[mol.getAtomCount()];
                int[] matchB = new int[mol.getAtomCount()];

                int count = 0;
                for (int i = 0; i < matchA.length; i++) {
                    if (mol.getAtom(i).getAtomMap() == 1) {
                        matchA[i] = atoms[count];
                        matchB[i] = atoms[1 - count];
                        count++;
                    } else {
                        // Pattern atoms without map number 1 get -1 in both frozen matches.
                        matchA[i] = -1;
                        matchB[i] = -1;
                    }
                }

                search.setFrozenMatch(matchA);
                boolean hasMatchA = search.findFirst();
                search.setFrozenMatch(matchB);
                boolean hasMatchB = search.findFirst();
                
                return hasMatchA || hasMatchB;
            } else {
                // With at least as many atoms as the pattern has, the search is only restricted to
                // the given atoms and not pinned to an order.
                search.restrictMatching(atoms);
                return search.findFirst();
            }
        }
        
        
        /**
         * Extends the given atoms with their neighbours, shell by shell, until at least
         * the given number of atoms is collected or the fragment has no more atoms.
         */
        public int[] getTargetAtoms(int[] indeces, int newAtomCount) {
            
            int[][] connectiontable = molecule.getCtab();            
            BitSet targetAtoms = new BitSet(molecule.getAtomCount());
            BitSet activeAtoms = new BitSet(molecule.getAtomCount());
            BitSet newAtoms = new BitSet(molecule.getAtomCount());
            
            for (int i = 0; i < indeces.length; i++) {
                targetAtoms.set(indeces[i]);
                activeAtoms.set(indeces[i]);
            }
            
            while (targetAtoms.cardinality() < newAtomCount && !activeAtoms.isEmpty()) {
                
                System.out.println(targetAtoms.cardinality());
                
                for (int i = activeAtoms.nextSetBit(0); i >= 0; i = activeAtoms.nextSetBit(i + 1)) {
                    
                    for (int j = 0; j < connectiontable[i].length; j++) {
                        newAtoms.set(connectiontable[i][j]);
                    }
                }
                // The next shell is taken only after every atom of this one has been expanded. It
                // holds only atoms not reached before, so it is empty once the fragment is used up.
                newAtoms.andNot(targetAtoms);
                targetAtoms.or(newAtoms);
                activeAtoms.clear();
                activeAtoms = (BitSet) newAtoms.clone();
                newAtoms.clear();
            }
            
            // The result lists the collected atom indices in ascending order, not in the order
            // they were reached.
            int[] returnAtoms = new int[targetAtoms.cardinality()];
            int next = targetAtoms.nextSetBit(0);
            for (int i = 0; i < returnAtoms.length; i++) {
                returnAtoms[i] = next;
                next = targetAtoms.nextSetBit(next + 1);
            }
            return returnAtoms;
        }

        /**
         * This method returns the small ring containing the given atoms: a ring of
         * three or four atoms for angles, of four or five atoms for torsions.
         * If no such ring is found, an empty array is returned.
         * 
         * @param indeces the atom indeces of an angle or a torsion
         * @return      the smallest ring containing the indeces
         */
        public int[] getRing(int[] indeces) { // indeces must be 3 or 4 pieces: 3 for angles, 4 for torsion

            // The list starts with the given atoms, so a found ring is returned as those atoms
            // followed by at most one closing atom.
            IntVector smallestRing = new IntVector(indeces);
            int[][] connectiontable = tools.getInputMolecule().getCtab();
            // Neighbours of the first atom, minus the second, are the candidates that can close a
            // ring back to the first atom.
            IntVector toExplore = new IntVector(connectiontable[indeces[0]]);
            toExplore.removeElement(indeces[1]);

            switch (indeces.length) {
                case 3:   // A 3 membered angle
                    // If the first atom is bonded to the third, the angle itself is a
                    // three-membered ring, returned as the three given atoms.
                    if (toExplore.contains(indeces[2])) {
                        return smallestRing.toArray();
                    }

                    // Otherwise a common neighbour of the third and first atoms closes a
                    // four-membered ring. For example, angle a-b-c in the ring a-b-c-d returns [a,
                    // b, c, d].
                    for (int i = 0; i < connectiontable[indeces[2]].length; i++) {
                        if (toExplore.contains(connectiontable[indeces[2]][i])) {
                            smallestRing.add(connectiontable[indeces[2]][i]);
                            return smallestRing.toArray();
                        }
                    }
                    break;

                case 4:  // A 4 membered torsion
                    // If the first and fourth atoms are bonded, the torsion is a four-membered
                    // ring.
                    if (toExplore.contains(indeces[3])) {
                        return smallestRing.toArray();
                    }

                    // A common neighbour of the fourth and first atoms that is not already a
                    // torsion atom gives a five-membered ring.
                    for (int i = 0; i < connectiontable[indeces[3]].length; i++) {
                        if (toExplore.contains(connectiontable[indeces[3]][i])) {
                            if (!smallestRing.contains(connectiontable[indeces[3]][i])) {
                                smallestRing.add(connectiontable[indeces[3]][i]);

                                return smallestRing.toArray();
                            }
                        }
                    }
                    break;
            }
            
            // With no small ring, or an input length other than 3 or 4, the result is an empty
            // array, which callers read as length 0.
            smallestRing.clear();
            return smallestRing.toArray();
        }

        /**
         * Searches for the index of the bond type wanted.
         * So if the Bond Type is given, we can find the right parameter, which fits best to the bond.
         * @param indeces    the atom indeces
         * @return          the bond type
         */
        @Deprecated
        public int getBondType(int[] indeces) {
            int bondType = 0;
            // Parameters that come from the extra map always give bond type 0.
            if (bondHashMap.getParams(indeces) instanceof ExtraBondParameters) {
                bondType = 0;
            } else {
                BondParameters params = (BondParameters) bondHashMap.getParams(indeces);
                if (!params.isMultipleFFComponentProvider()) {
                    bondType = params.getBt();
                } else {
                    // Every entry is checked and the last one that applies wins. An empty pattern
                    // always applies, so its position in the list decides whether it overrides a
                    // pattern match or is overridden by one.
                    for (int i = 0; i < params.size(); i++) {
                        String smarts = ((BondParameters) params.getFFComponentProvider(i)).getSmiles();
                        if ("".equals(smarts)) {
                            bondType = ((BondParameters) params.getFFComponentProvider(i)).getBt();
                        } else {
                            if (tools.matchesSmiles(smarts, indeces)) {
                                bondType = ((BondParameters) params.getFFComponentProvider(i)).getBt();
                            }
                        }
                    }
                }
            }
            return bondType;
        }

        /**
         * Searches the index of the angle type in the HashTable.
         * @param indeces    Indeces of the atoms forming the angle.
         * @return          the angle type
         */
        public int getAngleType(int[] indeces) {

            int[] front = {
                indeces[0], indeces[1]
            },
                    tail = {
                indeces[1], indeces[2]
            };

            int bondTypeF = getBondType(front),
                    bondTypeT = getBondType(tail),
                    btmult = 0, // index for the type individual parameters
                    loop = getRing(indeces).length;

            // Worked values: a three-membered ring gives 3, 5 or 6 for bond type sums 0, 1 or 2,
            // and a four-membered ring gives 4, 7 or 8. Outside such rings the result is the plain
            // sum. In a small ring, a sum above 2 leaves 0.
            if ((loop == 3 || loop == 4)) { // Small rings
                switch (bondTypeF + bondTypeT) {
                    case 0:
                        btmult = loop;
                        break;
                    case 1:
                        btmult = (2 * loop - 1);
                        break;
                    case 2:
                        btmult = (2 * loop);
                        break;
                    default:
                        break;
                }
            } else {  // For the other geometries
                btmult = bondTypeF + bondTypeT;
            }
            return btmult;
        }

        /**
         * This method calculates the StretchBend type index.
         * It is based on the bond types of the front and tail bonds (adjacent to your angle),
         * for more information see the MMFF Parameter documentation.
         * 
         * @param indeces    of the atoms which shape the bond type
         * @return          the index of the stretch bend type in the hash table
         */
        public int getStretchBendType(int[] indeces) {

            // This swaps entries of the caller's array so the atom with the lower atom type comes
            // first. The same reordered array then feeds the bond and angle types.
            if (getAtomType(indeces[0]) > getAtomType(indeces[2])) {
                int temp = indeces[0];
                indeces[0] = indeces[2];
                indeces[2] = temp;
            }
            int sbtFoundIndex = -1;
            int[] stretch1 = {
                indeces[0], indeces[1]
            };
            int[] stretch2 = {
                indeces[1], indeces[2]
            };

            int stretchT1 = getBondType(stretch1);
            int stretchT2 = getBondType(stretch2);

            int angleT = getAngleType(indeces);

            // With equal end atom types, the order is flipped so that the type 1 bond lies on the
            // first side, mapping the 0/1 case onto 1/0.
            if (getAtomType(indeces[0]) == getAtomType(indeces[2])) { // Check whether atoms are equal
                if (stretchT1 == 0 && stretchT2 == 1) { // Single/Double bond parameters
                    int temp = indeces[0]; // Change order
                    indeces[0] = indeces[2];
                    indeces[2] = temp;

                    temp = stretchT1; // Change bond types
                    stretchT1 = stretchT2;
                    stretchT2 = temp;
                }
            }

            // Angle types 0 to 8 from getAngleType map to table indices 0 to 11. A bond type pair
            // not listed for its angle type, or an angle type outside 0 to 8, yields -1.
            switch (angleT) {
                case 0:
                    if (stretchT1 == 0 && stretchT2 == 0) {
                        sbtFoundIndex = 0;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 1:
                    if (stretchT1 == 1 && stretchT2 == 0) {
                        sbtFoundIndex = 1;
                    } else if (stretchT1 == 0 && stretchT2 == 1) {
                        sbtFoundIndex = 2;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 2:
                    if (stretchT1 == 1 && stretchT2 == 1) {
                        sbtFoundIndex = 3;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                // Three-membered ring angles map to 5 and four-membered ring angles to 4, so here
                // the index does not follow the angle type order.
                case 3:
                    if (stretchT1 == 0 && stretchT2 == 0) {
                        sbtFoundIndex = 5;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 4:
                    if (stretchT1 == 0 && stretchT2 == 0) {
                        sbtFoundIndex = 4;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 5:
                    if (stretchT1 == 1 && stretchT2 == 0) {
                        sbtFoundIndex = 6;
                    } else if (stretchT1 == 0 && stretchT2 == 1) {
                        sbtFoundIndex = 7;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 6:
                    if (stretchT1 == 1 && stretchT2 == 1) {
                        sbtFoundIndex = 8;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 7:
                    if (stretchT1 == 1 && stretchT2 == 0) {
                        sbtFoundIndex = 9;
                    } else if (stretchT1 == 0 && stretchT2 == 1) {
                        sbtFoundIndex = 10;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
                case 8:
                    if (stretchT1 == 1 && stretchT2 == 1) {
                        sbtFoundIndex = 11;
                    } else {
                        sbtFoundIndex = -1;
                    }
                    break;
            }

            return sbtFoundIndex;
        }

        /**
         * Searches for the torsion type for MMFF94, for which parameter we should use.
         *
         * @param indeces    The indeces of the atoms forming this torsion.
         * @return          the index of the torsion type in the Hash Table
         */
        public int getTorsionType(int[] indeces) {
            int[] front = {indeces[0], indeces[1]},
                    middle = {indeces[1], indeces[2]},
                    tail = {indeces[2], indeces[3]};

            int bondTypeFrontSmall = getBondType(front),
                    bondTypeMiddleSmall = getBondType(middle),
                    bondTypeTailSmall = getBondType(tail);

            BondTable bt = this.getInputMolecule().getBondTable();

            int[] smallestRing = getRing(indeces);
            int torsType = 0;
            boolean isHeavy = false;

            // The loop stops before the last entry of the ring array, so only the other ring atoms
            // are checked for atom type 1.
            for (int i = 0; i < smallestRing.length - 1; i++) {
                if (tools.getAtomType(smallestRing[i]) == 1) {
                    isHeavy = true;
                }
            }

            // Later assignments override earlier ones, so the ring checks below replace the type
            // chosen from the bond types.
            if (bondTypeMiddleSmall == 1) { // not aromatic or delocalised
                torsType = 1;
            }
            if (bondTypeMiddleSmall == 0) { // neither not aromatic nor delocalised
                if ((bondTypeFrontSmall == 1) || (bondTypeTailSmall == 1)) { // 1-2 or 3-4
                    torsType = 2;
                    // If the bond between the two middle atoms has an order other than 1, this
                    // case goes back to 0.
                    if (this.getInputMolecule().getBond(bt.getBondIndex(indeces[1], indeces[2])).getType() != 1) {
                        torsType = 0;
                    }
                } else {
                    torsType = 0;
                }
            }

            // Any four-membered ring gives 4, except when all four atoms have atom type 22, which
            // gives 0.
            if (smallestRing.length == 4) { // Four membered ring
                torsType = 4;
                if (tools.getAtomType(indeces[0]) == 22 && tools.getAtomType(indeces[1]) == 22 && tools.getAtomType(indeces[2]) == 22 && tools.getAtomType(indeces[3]) == 22) {
                    torsType = 0;
                }
            }

            // Five-membered rings change the type only when a checked ring atom has atom type 1.
            // The checks inside run in order, so a middle bond type of 1 always ends as 1.
            if (smallestRing.length == 5) { // Five membered ring
                if (isHeavy) {
                    torsType = 5;
                    if (bondTypeMiddleSmall == 0) { // neither not aromatic nor delocalised
                        if ((bondTypeFrontSmall == 1) || (bondTypeTailSmall == 1)) { // 1-2 or 3-4
                            torsType = 2;
                        }
                    }
                    // A middle bond of order other than 1 undoes the 2 set just above and returns
                    // to 5.
                    if (this.getInputMolecule().getBond(bt.getBondIndex(indeces[1], indeces[2])).getType() != 1) {
                        torsType = 5;
                    }
                    if (bondTypeMiddleSmall == 1) { // not aromatic or delocalised
                        torsType = 1;
                    }
                }
            }
            
            return torsType;
        }


        /**
         * @return  the bondHashMap
         */
        public BondHashMap getBondHashMap() {
            return bondHashMap;
        }

        /**
         * @return  the angleHashMap
         */
        public AngleHashMap getAngleHashMap() {
            return angleHashMap;
        }

        /**
         * @return  the Atomtype properties (comment, mass, equiv, val, etc.)
         */
        public AtomTypeProperties getAtomTypeProp() {
            return atomTypeProperties;
        }

        /**
         * @param i         the atom index
         * @return          the Atomtype
         */
        public int getAtomType(int i) {
            return getAtomTypes()[i];
        }

        /**
         * @param i         the atom index
         * @return          the formal charge
         */
        public double getFCharge(int i) {
            return getFormalCharges()[i];
        }

        /**
         * @return  the molecule from which the FFProvider calculates the values
         */
        public Molecule getInputMolecule() {
            return molecule;
        }
        
        public InternalCoordinateSystem getInternalCoordinateSystem() {
            return internalCoordinateSystem;
        }

        /**
         * @param i         the index of the atom
         * @return  the Atomic Label or Atom Type
         */
        public String getAtomTypeLabel(int i) {
            return atomTypeProperties.getLabel(getAtomType(i));
        }

        /**
         * @return      the partial atom charges
         */
        public double[] getPartAtomCharges() {
            return charges.getPartialAtomCharges();
        }

        /**
         * @param i         first atom index
         * @param j         second atom index
         * @return          the Coulombic energy of the i-j bonds
         */
        public double getElectr_E(int i, int j) {
            return charges.getE(i, j);
        }

        /**
         * @param i         first atom index
         * @param j         second atom index
         * @return          the Coulombic energy derivative of the i-j bonds
         */
        public double getElectr_dE(int i, int j) {
            return charges.getdE(i, j);
        }

        /**
         * @param i         first atom index
         * @param j         second atom index
         * @return          the van der Waals energy of the i-j pair
         */
        public double getVDW_E(int i, int j) {
            return vanDerWaals.getE(i, j);
        }

        /**
         * @param i         first atom index
         * @param j         second atom index
         * @return          the van der Waals energy derivative of the i-j pair
         */
        public double getVDW_dE(int i, int j) {
            return vanDerWaals.getdE(i, j);
        }

        public double getEqBondLength(int atom1, int atom2) {
            int[] atoms = {
                atom1, atom2
            };
            FFComponentProvider params = bondHashMap.getParams(atoms);
            double r0 = 0;
            if (params instanceof ExtraBondParameters) {
                r0 = ((ExtraBondParameters) params).getR0();
            } else {
                BondParameters bondParams = (BondParameters) params;
                if (!bondParams.isMultipleFFComponentProvider()) {
                    r0 = bondParams.getR0();
                } else {
                    // With several parameter sets, the length is the first optimal value of the
                    // set chosen for these atoms.
                    r0 = (bondParams.getOptimalValues(atoms))[0];
                }
            }
            return r0;
        }

        /**
         * @return      a boolean to determine whether the set flag method was called. 
         */
        boolean isFlagSet() {
            return flag;
        }

        void setFlag(boolean flag) {
            this.flag = flag;
        }
        
    }

    public FFProviderTools getFFProviderTools() {
        return tools;
    }

    Molecule getMolecule() {
        return molecule;
    }

    /**
     * readParameters must have run first, since the atom type table and the hash maps come from
     * it. Each call replaces the internal coordinate system and rebuilds every component for the
     * new molecule.
     */
    public void setInputMolecule(Molecule mol) throws MMFF94Exception {
        this.molecule = mol;
        internalCoordinateSystem = new InternalCoordinateSystem();
        moleculeTypeCharge = atomTypeArray.getMoleculeProp(mol);

        // On a missing atom type the new molecule is already stored, while the component list is
        // left as it was.
        if (moleculeTypeCharge.allTypeIsValid()) { // Calculate atom types and charges
        charges.getPartialAtomCharges();
            buildComponents();

        } else { // Type not found

            throw new MMFF94Exception("Missing atomtype!");
        }
    }

    private int[] getAtomTypes() {
        return moleculeTypeCharge.getMolAtomTypes();
    }

    private double[] getFormalCharges() {
        return moleculeTypeCharge.getMolFormalCharges();
    }

    public Vector getUsedComponents() {
        usedComponents.clear();
        // When all seven default bits are set, every component type is in use, so the whole list
        // is copied without filtering. setSize comes first because Collections.copy throws unless
        // the destination is at least as long as the source.
        if (usedComponentBits.cardinality() == 7) {
            usedComponents.setSize(components.size());
            Collections.copy(usedComponents, components);
        } else {
            for (int i = 0; i < components.size(); i++) {
                MMFFComponent mmffComponent = (MMFFComponent) components.get(i);
                if (tools.isComponentUsed(mmffComponent.getType())) {
                    usedComponents.add(mmffComponent);
                }
            }
        }
        return usedComponents;
    }

    /**
     * Generates the internal coordinate system from the given molecule, found the 
     * parameter of each internal coordinate, and creates the MMFF components.
     * @return                              vector with the components
     * @throws MMFF94Exception              if a stretch bend parameter or a bond parameter
     *                                      is not specified
     */
    private Vector buildComponents() throws MMFF94Exception {

        // The list is cleared and rebuilt, so component objects from an earlier molecule are
        // dropped.
        components.clear();
        internalCoordinateSystem.setCosAngleEnabled(true);
        internalCoordinateSystem.setM(molecule);
        internalCoordinateSystem.setLinearBondAngleLimit(Math.PI);
        InternalCoordinate[] ICs = internalCoordinateSystem.getInternalCoordinates();
        
        // Coordinates without usable parameters are removed, so the coordinate system keeps only
        // coordinates that have a component. The loop walks the array fetched before any removal.
        for (int i = 0; i < ICs.length; i++) {
            
            int[] indeces = ICs[i].getAtomIndeces();
            
            
            switch (ICs[i].getType()) {
                
                case 1: // bond
                    // A missing bond parameter aborts the whole build and reports the two atom
                    // indices.
                    if (bondHashMap.getParams(indeces) != null) {
                        components.add(bondHashMap.getParams(indeces).getComponent(ICs[i]));
                        break;
                    }
                    throw new MMFF94Exception("This bond parameter is not specified! Indeces: " + indeces[0] + " "
                            + indeces[1]);
                    
                case 2: // bending
                    int angleType = tools.getAngleType(indeces);
                    if (angleHashMap.getParams(angleType, indeces) != null) {
                        components.add(angleHashMap.getParams(angleType, indeces).getComponent(ICs[i]));
                        break;
                    }
                    throw new MMFF94Exception("This angle parameter is not specified! Indeces: " + indeces[0] + " "
                            + indeces[1] + " " + indeces[2]);
                    
                case 3: // dihedral
                    int torsionType = tools.getTorsionType(indeces);
                    // A torsion without parameters is not an error; its coordinate is dropped.
                    if (torsionHashMap.getParams(torsionType, indeces) == null) {
                        internalCoordinateSystem.removeInternalCoordinate(ICs[i]);
                        break;
                    }
                    components.add(torsionHashMap.getParams(torsionType, indeces).getComponent(ICs[i]));
                    break;
                    
                case 4: // out of plane
                    if (outOfPlaneHashMap.getParams(indeces) != null) {
                        components.add(outOfPlaneHashMap.getParams(indeces).getComponent(ICs[i]));
                    } else {
                        // The fallback uses the entry keyed only by the atom type of the central
                        // atom indeces[1], with 0 in the other positions. If that is missing too,
                        // the coordinate is dropped.
                        if (outOfPlaneHashMap.getParams(0, tools.getAtomType(indeces[1]), 0, 0) != null) {
                            components.add(outOfPlaneHashMap.getParams(0, tools.getAtomType(indeces[1]), 0, 0).getComponent(ICs[i]));
                        } else {
                            internalCoordinateSystem.removeInternalCoordinate(ICs[i]);
                            break;
                        }
                    }
                    break;

                case 6:
                //Linear bending
                   int angleType2 = tools.getAngleType(indeces);
                   components.add(angleHashMap.getParams(angleType2, indeces).getComponent(ICs[i]));
                   break;

                // Any other coordinate type gets no component and is removed.
                default:
                    internalCoordinateSystem.removeInternalCoordinate(ICs[i]);
            }
        }

        // Stretch-bend terms are added in a second pass over all bending coordinates, after every
        // other internal coordinate term.
        ICs = internalCoordinateSystem.getInternalsForType(2);

        for (int i = 0; i < ICs.length; i++) {

            // Every bending coordinate needs a stretch-bend entry, even the ones skipped below. A
            // missing entry aborts the build.
            if (stretchBendHashMap.getParams(ICs[i].getAtomIndeces()) != null) {
                // Three-membered rings of four-connected carbons get no stretch-bend component
                int[] atomIndices = ICs[i].getAtomIndeces();
                int[][] molCTab = tools.getInputMolecule().getCtab();

                // A getCtab row lists the neighbours of an atom, so length 4 means four connected
                // atoms.
                if (tools.getRing(atomIndices).length != 3
                        || tools.getInputMolecule().getAtom(atomIndices[0]).getAtno() != 6
                        || tools.getInputMolecule().getAtom(atomIndices[1]).getAtno() != 6
                        || tools.getInputMolecule().getAtom(atomIndices[2]).getAtno() != 6
                        || molCTab[atomIndices[0]].length != 4
                        || molCTab[atomIndices[1]].length != 4
                        || molCTab[atomIndices[2]].length != 4) {

                    // getStretchBendType may swap the end atoms in the array it is given.
                    int sbType = tools.getStretchBendType(ICs[i].getAtomIndeces());
                    components.add(stretchBendHashMap.getParams(sbType, ICs[i].getAtomIndeces()).getComponent(ICs[i]));
                }
            } else {
                throw new MMFF94Exception("A stretch bend parameter is not specified!");
            }
        }


        // The nonbonded terms always come last, after all internal coordinate components.
        components.add(charges);
        components.add(vanDerWaals);
        
        return components;
    }

    public void readParameters(InputStream is) throws MMFF94Exception {

        XMLParser xmlParser = new XMLParser(is);

        atomTypeArray = new FFAtomTypeArray(xmlParser);
        
        // Each map receives tools so it can build keys from the atom types of the molecule set
        // later.
        angleHashMap = new AngleHashMap(tools);
        angleHashMap.xmlImport(xmlParser);
        
        bondHashMap = new BondHashMap(tools);
        bondHashMap.xmlImport(xmlParser);
        
        stretchBendHashMap = new StretchBendHashMap(tools);
        stretchBendHashMap.xmlImport(xmlParser);
        
        torsionHashMap = new TorsionHashMap(tools);
        torsionHashMap.xmlImport(xmlParser);
        
        outOfPlaneHashMap = new OutOfPlaneHashMap(tools);
        outOfPlaneHashMap.xmlImport(xmlParser);
        
        atomTypeProperties = new AtomTypeProperties(xmlParser);
        functions = new FFFunctions();
        
        // Import extra stretch-bend parameters
        extraStretchBendHashMap = new ExtraStretchBendHashMap(tools);
        extraStretchBendHashMap.xmlImport(xmlParser);
        // The extra map is searched only when a key is missing from the main map.
        stretchBendHashMap.setParent(extraStretchBendHashMap);

        // Import extra bond parameters
        extraBondHashMap = new ExtraBondHashMap(tools);
        extraBondHashMap.xmlImport(xmlParser);
        bondHashMap.setParent(extraBondHashMap);

        // Import extra angle parameters
        extraAngleHashMap = new ExtraAngleHashMap(tools);
        extraAngleHashMap.xmlImport(xmlParser);
        angleHashMap.setParent(extraAngleHashMap);

        // Extra torsion parameters
        extraTorsionHashMap = new ExtraTorsionHashMap(tools);
        extraTorsionHashMap.xmlImport(xmlParser);
        torsionHashMap.setParent(extraTorsionHashMap);
        
        vanDerWaals = new VanDerWaals(tools);
        vanDerWaals.readParameters(xmlParser);
        
        charges = new Charges(tools);
        charges.readParameters(xmlParser);
    }

    public FFProvider() {
        // tools must exist before readParameters, because every map and energy term is given it.
        tools = new FFProviderTools();
        usedComponentBits = new BitSet();
        // All seven component types start enabled.
        usedComponentBits.set(0, 7);
    }
}
