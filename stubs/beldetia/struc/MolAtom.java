// Stand-in for the toolkit's MolAtom class: a view of a CDK IAtom, which does the work.
package beldetia.struc;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.interfaces.IAtom;

public class MolAtom {

    private final IAtom atom;

    MolAtom(IAtom atom) {
        this.atom = atom;
    }

    public double getX() {
        return point().x;
    }

    public double getY() {
        return point().y;
    }

    public double getZ() {
        return point().z;
    }

    public void setX(double x) {
        Point3d p = point();
        p.x = x;
        atom.setPoint3d(p);
    }

    public void setY(double y) {
        Point3d p = point();
        p.y = y;
        atom.setPoint3d(p);
    }

    public void setZ(double z) {
        Point3d p = point();
        p.z = z;
        atom.setPoint3d(p);
    }

    public int getAtomMap() {
        Integer map = atom.getProperty(CDKConstants.ATOM_ATOM_MAPPING);
        return map == null ? 0 : map;
    }

    public int getAtno() {
        Integer atno = atom.getAtomicNumber();
        return atno == null ? 0 : atno;
    }

    /** The 3D point, else a new one from the 2D point (z 0) or the origin. */
    private Point3d point() {
        Point3d p = atom.getPoint3d();
        if (p != null) {
            return p;
        }
        Point2d q = atom.getPoint2d();
        return q == null ? new Point3d() : new Point3d(q.x, q.y, 0);
    }
}
