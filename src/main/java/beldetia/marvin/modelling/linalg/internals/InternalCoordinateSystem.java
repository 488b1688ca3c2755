package beldetia.marvin.modelling.linalg.internals;

import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * The internal coordinates of a molecule over one shared Cartesian array.
 */
public class InternalCoordinateSystem {
    /**
     * x, y, z per atom; allocated by setM and only copied into afterwards, since every internal
     * coordinate holds it.
     */
    private double[] xyz;
    private int[][] ctab;
    private boolean cosAngleEnabled = false;
    /**
     * Radians; angles at or above it become linear bends.
     */
    private double linearBondAngleLimit = Math.toRadians(175);
    /**
     * Filled by getInternalCoordinates, shortened by removeInternalCoordinate.
     */
    private final ArrayList<InternalCoordinate> internals = new ArrayList<>();
    private BitSet[] close;
    private BitSet[] close14;

    /**
     * Takes the coordinates and the connectivity of m and drops the stored coordinates.
     */
    public void setM(Molecule m) {
        int n = m.getAtomCount();
        xyz = new double[3 * n];
        for (int i = 0; i < n; i++) {
            xyz[3 * i] = m.getAtom(i).getX();
            xyz[3 * i + 1] = m.getAtom(i).getY();
            xyz[3 * i + 2] = m.getAtom(i).getZ();
        }
        ctab = m.getCtab();
        internals.clear();
        close = new BitSet[n];
        close14 = new BitSet[n];
        for (int i = 0; i < n; i++) {
            close[i] = new BitSet(n);
            for (int j : ctab[i]) {
                close[i].set(j);
                for (int k : ctab[j]) {
                    close[i].set(k);
                }
            }
            close[i].clear(i);
        }
        for (int i = 0; i < n; i++) {
            close14[i] = new BitSet(n);
            for (int k = close[i].nextSetBit(0); k >= 0; k = close[i].nextSetBit(k + 1)) {
                for (int l : ctab[k]) {
                    close14[i].set(l);
                }
            }
            close14[i].andNot(close[i]);
            close14[i].clear(i);
        }
    }
    public void setCosAngleEnabled(boolean enabled) {
        cosAngleEnabled = enabled;
    }
    public void setLinearBondAngleLimit(double limit) {
        linearBondAngleLimit = limit;
    }
    /**
     * Builds and stores the bonds, angles (linear bends at or above the limit), dihedrals and
     * out-of-plane coordinates of the current molecule.
     */
    public InternalCoordinate[] getInternalCoordinates() {
        internals.clear();
        int n = ctab.length;
        for (int i = 0; i < n; i++) {
            for (int j : ctab[i]) {
                if (i < j) {
                    internals.add(new Internals.InternalBondLength(xyz, new int[] {i, j}));
                }
            }
        }
        for (int j = 0; j < n; j++) {
            int[] nb = ctab[j];
            for (int p = 0; p < nb.length; p++) {
                for (int q = p + 1; q < nb.length; q++) {
                    int[] atoms = {nb[p], j, nb[q]};
                    InternalCoordinate angle = new Internals.InternalBondAngle(xyz, atoms);
                    internals.add(angle.getValue() >= linearBondAngleLimit
                        ? new Internals.InternalLinearBend(xyz, atoms, cosAngleEnabled) : angle);
                }
            }
        }
        for (int j = 0; j < n; j++) {
            for (int k : ctab[j]) {
                if (j < k) {
                    for (int i : ctab[j]) {
                        for (int l : ctab[k]) {
                            if (i != k && l != j && i != l) {
                                internals.add(new Internals.InternalDihedral(xyz, new int[] {i, j, k, l}));
                            }
                        }
                    }
                }
            }
        }
        for (int j = 0; j < n; j++) {
            int[] nb = ctab[j];
            if (nb.length == 3) {
                internals.add(new Internals.InternalOutOfPlane(xyz, new int[] {nb[0], j, nb[1], nb[2]}));
                internals.add(new Internals.InternalOutOfPlane(xyz, new int[] {nb[0], j, nb[2], nb[1]}));
                internals.add(new Internals.InternalOutOfPlane(xyz, new int[] {nb[1], j, nb[2], nb[0]}));
            }
        }
        return internals.toArray(new InternalCoordinate[0]);
    }
    /**
     * @return the stored coordinates of the given type
     */
    public InternalCoordinate[] getInternalsForType(int type) {
        ArrayList<InternalCoordinate> r = new ArrayList<>();
        for (InternalCoordinate ic : internals) {
            if (ic.getType() == type) {
                r.add(ic);
            }
        }
        return r.toArray(new InternalCoordinate[0]);
    }
    public void removeInternalCoordinate(InternalCoordinate ic) {
        internals.remove(ic);
    }
    public double[] getCartesianCoordinates() {
        return xyz;
    }
    /**
     * Copies c into the shared array.
     */
    public void setCartesianCoordinates(double[] c) {
        MolGeom.arrayCopy(c, xyz);
    }
    /**
     * @return per atom, its 1-2 and 1-3 partners
     */
    public BitSet[] getCloseAtoms() {
        return close;
    }
    /**
     * @return per atom, its 1-4 partners that are not also 1-2 or 1-3 partners
     */
    public BitSet[] getClose14Atoms() {
        return close14;
    }
}
