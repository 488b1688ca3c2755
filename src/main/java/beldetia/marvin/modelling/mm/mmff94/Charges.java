package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

import java.util.BitSet;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * computes the electrostatic energy
 */
public class Charges extends NonBondedComponent {

    /**
     * map of the bond charge increments
     */
    private HashMap bondChargeMap;

    /**
     * partial bond charges (PBCs) for each atom type
     */
    private double[] partialBondCharges;

    /**
     * set of theta values
     */
    private double[] thetas;

    /**
     * formal charges for the MMFF atom types
     */
    private double[] partialCharges;

    /**
     * partial charge for each atom in the molecule
     */
    private double[] partialAtomCharges = null;

    // neighbour lookups read the connection table directly

    private int atomNeighborCount(Molecule molecule,int atomIndex) {
        // The connection table row of an atom lists its neighbour indices, so its length is the
        // neighbour count.
        return (molecule.getCtab()[atomIndex]).length;
    }

    private int getNeighbor(Molecule molecule,int atomIndex,int index) {
        return (molecule.getCtab()[atomIndex])[index];

    }

    /**
     * switch distance for the charge electrostatic function
     */
    private static double switchDistance = 0.7;

    private double pairEnergy;
    private double pairEnergyDerivative;

    /**
     * calculates the partial charges for all atoms from the PBCs and theta values
     * @return array of the partial charges
     */
    public double[] getPartialAtomCharges() {
        // The array is rebuilt on every call and stored in the field that calc and updatePair
        // read, so this must run before any energy is computed.
        partialAtomCharges = new double[tools.getInputMolecule().getAtomCount()];
        Molecule inputMolecule = tools.getInputMolecule();
        int neighbor;
        int atomType;
        for(int i=0;i<partialAtomCharges.length;i++){
            atomType = tools.getAtomType(i);
            // Each atom starts from its own formal charge. A later atom's loop may already have
            // added to this entry, which is why the whole array is allocated before either pass.
            partialAtomCharges[i] += tools.getFCharge(i);
            for(int j=0;j<atomNeighborCount(inputMolecule,i);j++) {
                neighbor = getNeighbor(inputMolecule,i,j);
                // For each neighbour, the atom gives theta of its type times its formal charge to
                // that neighbour. With charge 1, theta 0.25 and two neighbours, the atom keeps 0.5
                // and each neighbour gets 0.25.
                partialAtomCharges[i] -= thetas[atomType] * tools.getFCharge(i);
                partialAtomCharges[neighbor] += thetas[atomType] * tools.getFCharge(i);
            }
        }
        // The bond increments are added only after all formal-charge sharing is done. This pass
        // writes only to entry i, so the order of atoms does not matter.
        for (int i=0;i<partialAtomCharges.length;i++){
            double tmp = 0;
            for(int j=0;j<atomNeighborCount(inputMolecule,i);j++){
                // The argument order is neighbour first, then this atom. Swapping the arguments
                // flips the sign of every increment.
                tmp += getChargeTransfer(getNeighbor(inputMolecule,i,j),i);
            }
            partialAtomCharges[i] += tmp;
        }
        return partialAtomCharges;
    }

    /**
     * reads the electostatic parameters from our XML file
     */
    @Override
    public void readParameters(XMLParser xmlParser){
        // Each call replaces the whole map. A later record with the same key overwrites an earlier
        // one.
        bondChargeMap = new HashMap();
        NodeList nodes = xmlParser.readParameters("electrostatic-bond-charge-increments");
        for(int i=0;i<nodes.getLength();i++){
            BondCharge bondCharge = new BondCharge();
            bondCharge.setBT(Integer.parseInt(((Element)(nodes.item(i))).getAttribute("bt")));
            bondCharge.setIType(Integer.parseInt(((Element)(nodes.item(i))).getAttribute("i")));
            bondCharge.setJType(Integer.parseInt(((Element)(nodes.item(i))).getAttribute("j")));
            bondCharge.setCharge(Double.parseDouble(((Element)(nodes.item(i))).getAttribute("bci")));
            bondCharge.setSource(((Element)(nodes.item(i))).getAttribute("source"));
            // getBondCharge only finds an entry if getKey produces the same form it builds: bond
            // type, i type, j type, separated by single spaces.
            bondChargeMap.put(bondCharge.getKey(),bondCharge);
        }
        nodes = xmlParser.readParameters("electrostatic-partial-bond-charge");
        // The arrays are indexed directly by atom type, so types must be 0 to 99. Types with no
        // record keep 0.0.
        partialBondCharges = new double[100];
        thetas = new double[100];
        partialCharges = new double[100];
        for(int i=0;i<nodes.getLength();i++){
            int atomType = Integer.parseInt(((Element)(nodes.item(i))).getAttribute("atomtype"));
            partialBondCharges[atomType] = Double.parseDouble(((Element)(nodes.item(i))).getAttribute("pbc"));
            thetas[atomType] = Double.parseDouble(((Element)(nodes.item(i))).getAttribute("theta"));
            partialCharges[atomType] = Double.parseDouble(((Element)(nodes.item(i))).getAttribute("pcharge"));
        }
    }

    /**
     * get type of the force field component.
     * @return component type
     */
    @Override
    public int getType() { return MMFF94.COULOMB; }

    /**
     *
     * @param bt bondtype of the bond between atoms i and j
     * @param type_i atom type of atom i
     * @param type_j atom type of atom j
     * @return BondCharge
     */
    private BondCharge getBondCharge(int bt,int type_i,int type_j){
        // The key has the form "bt type_i type_j", for example "1 3 5". The result is null when no
        // increment is listed.
        return (BondCharge)bondChargeMap.get(bt+" "+type_i+" "+type_j);
    }

    /**
     * calculates the charge transfer between atoms i and j
     * @param i atom index
     * @param j atom index
     * @return charge transfer between i and j
     */
    private double getChargeTransfer(int i,int j){
        int bonds[] = {i,j};
        int type_i = tools.getAtomType(i);
        int type_j = tools.getAtomType(j);
        int bt =  tools.getBondType(bonds);
        // The order i, j is tried first. The reversed order gives the negated increment. If
        // neither is listed, the partial bond charge difference is used: pbc of j 0.1 and pbc of i
        // 0.3 give -0.2.
        if(getBondCharge(bt,type_i,type_j)!=null){
            return getBondCharge(bt,type_i,type_j).getCharge();
        } else if (getBondCharge(bt,type_j,type_i)!=null) {
            return -getBondCharge(bt,type_j,type_i).getCharge();
        } else {
            return (partialBondCharges[type_j]-partialBondCharges[type_i]);
        }
    }

    /**
     * Every call recomputes the pair. A pair in the close set gives 0.
     */
    public double getE (int i, int j){
        updatePair(i,j);
        return pairEnergy;
    }

    public double getdE (int i,int j){
        updatePair(i,j);
        return pairEnergyDerivative;
    }

    /**
     * computes the energy and its derivative for the atom pair i, j;
     * sets both to 0 when the pair is excluded
     */
    private void updatePair(int i,int j){
        // This overwrites the shared coord and r fields that calc also uses.
        coord = tools.getInternalCoordinateSystem().getCartesianCoordinates();
        BitSet[] close = tools.getInternalCoordinateSystem().getCloseAtoms();
        BitSet[] p14 = tools.getInternalCoordinateSystem().getClose14Atoms();
        pairEnergy = 0;
        pairEnergyDerivative = 0;
        if(!close[i].get(j)){
            // 1-4 pairs get 0.75 of the full interaction.
            if(p14[i].get(j)){
                r = getDist(i,j);
                // Below switchDistance the scaled form is used instead of the plain function.
                if(r<switchDistance){
                    pairEnergy = 0.75 * tools.getFunction().scaledElectr(r,switchDistance,partialAtomCharges[i],partialAtomCharges[j]);
                    pairEnergyDerivative = 0.75 * tools.getFunction().scaledElectrDer(r);
                }
                else {
                    pairEnergy = 0.75 * tools.getFunction().electr(r,partialAtomCharges[i],partialAtomCharges[j]);
                    pairEnergyDerivative = 0.75 * tools.getFunction().electrDer();
                }
            }
            else{
                r = getDist(i,j);
                if(r<switchDistance){
                    pairEnergy = tools.getFunction().scaledElectr(r,switchDistance,partialAtomCharges[i],partialAtomCharges[j]);
                    pairEnergyDerivative = tools.getFunction().scaledElectrDer(r);
                }
                else {
                    pairEnergy = tools.getFunction().electr(r,partialAtomCharges[i],partialAtomCharges[j]);
                    pairEnergyDerivative = tools.getFunction().electrDer();
                }
            }
        }
    }

    /**
     * calculates and updates energy and gradient for the 1-4 and the other non-bonded pairs
     */
    @Override
    protected void calc(){

        int atmCount = tools.getInputMolecule().getAtomCount();

        coord = tools.getInternalCoordinateSystem().getCartesianCoordinates();
        energy = 0;
        double der = 0;

        // The gradient array is reused when the atom count is unchanged, with three entries per
        // atom. It is zeroed on every call, so no gradient carries over between calls.
        if(gradient == null || gradient.length != 3 * atmCount) gradient = new double[3 * atmCount];

        for (int i=0;i<gradient.length;i++) gradient[i]=0;

        BitSet[] close = tools.getInternalCoordinateSystem().getCloseAtoms();
        BitSet[] p14 = tools.getInternalCoordinateSystem().getClose14Atoms();
        // Since j starts at i + 1, each unordered pair is counted once. Only row i of close and
        // p14 is read.
        for(int i=0;i<atmCount;i++){
            for(int j=i+1;j<atmCount;j++) {
                // Pairs in the close set add neither energy nor gradient.
                if(!close[i].get(j)){
                    if(p14[i].get(j)){
                        r = getDist(i,j);
                        if(r<switchDistance) {
                            energy += 0.75*tools.getFunction().scaledElectr(r,switchDistance,partialAtomCharges[i],partialAtomCharges[j]);
                            der = 0.75*tools.getFunction().scaledElectrDer(r);
                        }
                        else {
                            energy += 0.75*tools.getFunction().electr(r,partialAtomCharges[i],partialAtomCharges[j]);
                            der = 0.75*tools.getFunction().electrDer();
                        }
                        addDerivative(der,i,j);
                    }
                    else {
                        r = getDist(i,j);
                        if(r<switchDistance) {
                            energy += tools.getFunction().scaledElectr(r,switchDistance,partialAtomCharges[i],partialAtomCharges[j]);
                            der = tools.getFunction().scaledElectrDer(r);
                        }
                        else {
                            energy += tools.getFunction().electr(r,partialAtomCharges[i],partialAtomCharges[j]);
                            der = tools.getFunction().electrDer();
                        }
                        addDerivative(der,i,j);
                    }
                }
            }
        }
    }

    /**
     * constructor for the Charge class
     * @param tools
     */
    public Charges(FFProvider.FFProviderTools tools){
        super(tools);
    }
}
