package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modelling.struc.Substructure3DSearch;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.Vector;

/**
 * creates the atom typing array
 */
public class FFAtomTypeArray {

    private Vector atomTypes = new Vector();  // contains the typing FFAtomType structures
    /**
     * Entry i is the formal charge for the i-th pattern in atomTypes. The two must stay aligned.
     */
    private double[] formalCharges; // contains the formal charges

    /**
     * adds a new atom type to the array
     * @param molecule input molecule
     * @param atomType atom type for the molecule
     */
    private void addAtomType(Molecule molecule,int atomType){
        FFAtomType ffAtomType = new FFAtomType(molecule,atomType);
        atomTypes.add(ffAtomType);
    }

    /**
     * adds atom type to array
     * @param smiles structure of the atom type in smiles format
     * @param atomType atomtype of Molecule
     */
    private void addSmilesAtomType(String smiles,int atomType){
        SmilesImport smiImp = new SmilesImport();
        Molecule match = new Molecule();
        try{
        // On a parse failure the pattern is still added. This keeps its position aligned with
        // formalCharges.
        smiImp.readMol(smiles,match);
        }catch(IOException e){
            e.printStackTrace();
        }
        this.addAtomType(match,atomType);
    }

    /**
     * reads from Vector atomTypes
     * @param index
     * @return index-th atom type
     */
    private FFAtomType getAtomType(int index){
        return (FFAtomType)(atomTypes.get(index));
    }

    /**
     * assigns the MMFF atom type to each atom in the molecule
     * @param molecule   molecule valid for th MMFF94 force field
     * @return   molecule type and charge for the given molecule
     */
    public MoleculeTypeCharge getMoleculeProp(Molecule molecule){

        // The caller's molecule is aromatized in place before matching.
        molecule.aromatize(1);

        int[] atomType = new int[molecule.getAtomCount()];
        double[] formalCharge = new double[molecule.getAtomCount()];
        Substructure3DSearch search = new Substructure3DSearch();

        search.setIgnoreCharge(false);
        search.setIgnoreQueryProperties(false);
        search.setTarget(molecule);

        // Patterns are tried in list order. When several patterns match an atom, the last one sets
        // its type and charge.
        for(int i=0;i<atomTypes.size();i++){
            search.setQuery(this.getAtomType(i).getMolecule());
            if(search.findFirst()){
                do{
                    int[] matched = search.getResult();
                    if(matched ==null) break;
                    int label = getAtomType(i).getLabel();
                    // matched maps each query atom index to a target atom index, so matched[label]
                    // is the typed atom.
                    atomType[matched[label]]=getAtomType(i).getType();
                    formalCharge[matched[label]]=formalCharges[i];
                } while(search.findNext());
            }
        }

        MoleculeTypeCharge moleculeTypeCharge = new MoleculeTypeCharge();
        moleculeTypeCharge.setMolAtomTypes(atomType);
        moleculeTypeCharge.setMolFormalCharges(formalCharge);
        for(int i=0;i<atomType.length;i++){
            // Type 0 means no pattern matched that atom, which marks the whole result invalid.
            if(atomType[i]==0) moleculeTypeCharge.setIsValid(false);
        }
        return moleculeTypeCharge;
    }

    /**
     * constructor of the atom typing array
     * @param xmlParser
     */
    public FFAtomTypeArray(XMLParser xmlParser){
        // This must run first, since it fills the smiles, type and fcharge arrays used below.
        // Those arrays are parallel.
        xmlParser.readAtomtypes();
        for(int i=0;i<xmlParser.smiles.length;i++){
            this.addSmilesAtomType(xmlParser.smiles[i],
                                   xmlParser.type[i]);
        }
        this.formalCharges = xmlParser.fcharge;      
    }

    /**
     * constructor
     */
    public FFAtomTypeArray(){
    }


    public static void main(String[] args) {
        try {
            new MMFF94();
        } catch (MMFF94Exception e) {
            e.printStackTrace();
        }
    }

}
