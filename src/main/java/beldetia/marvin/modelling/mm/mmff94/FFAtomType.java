package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

/**
 * atom typing structure to wrap up all necessary data
 */
public class FFAtomType {
    Molecule molecule;
    int type;
    int label;

    /**
     * sets the molecule, atom type and the label of the matched atom in the molecule
     * @param molecule
     * @param type  atom type
     */
    public void set(Molecule molecule,int type){
        this.molecule = molecule;
        this.type = type;
        for(int i=0;i<this.molecule.getAtomCount();i++){
            // The label is the index of the first atom with atom map 1. If no atom has one, the
            // label keeps its previous value.
            if(this.molecule.getAtom(i).getAtomMap()==1) {
                label = i;
                break;
            }
        }
    }

    /**
     * gets the atom type of the molecule
     * @return atom type
     */
    public int getType() {
        return type;
    }

    /**
     * gets the molecule
     * @return molecule
     */
    public Molecule getMolecule() { return molecule; }

    /**
     * gets the label of the matched atom
     * @return label
     */
    public int getLabel() {
        return label;
    }

    /**
     * constructor for atom type data structure
     * @param molecule 
     * @param type      atome type maching the molecule
     */
    public FFAtomType(Molecule molecule,int type){
        this.molecule = molecule;
        this.type = type;
        for(int i=0;i<molecule.getAtomCount();i++){
            // If no atom has map 1, the label stays 0.
            if(molecule.getAtom(i).getAtomMap()==1) {
                label = i;
                break;
            }
        }
    }

    /**
     * constructor
     */
    public FFAtomType(){
    }
}
