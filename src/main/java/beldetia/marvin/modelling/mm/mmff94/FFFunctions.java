package beldetia.marvin.modelling.mm.mmff94;

/**
 * The MMFF94 energy functions and their first derivatives. Energies are in kcal/mol, distances in
 * Angstrom and angle arguments in radians; the formulas work in degrees, so the angle derivatives
 * are converted back to radians.
 */
public class FFFunctions {
    /**
     * Degrees per radian.
     */
    private static final double DEG = 180 / Math.PI;
    /**
     * Cubic stretch constant cs (1/Angstrom).
     */
    private static final double CS = -2;
    /**
     * Cubic bend constant cb (1/degree).
     */
    private static final double CB = -0.006981317;
    /**
     * d/dr of the last electr call.
     */
    private double lastElectrDer;

    public double bondStretching(double kb, double r, double r0) {
        double dr = r - r0;
        return 143.9325 * kb / 2 * dr * dr * (1 + CS * dr + 7.0 / 12 * CS * CS * dr * dr);
    }

    public double bondStretchingDer(double kb, double r, double r0) {
        double dr = r - r0;
        return 143.9325 * kb * dr * (1 + 1.5 * CS * dr + 7.0 / 6 * CS * CS * dr * dr);
    }

    public double angleBending(double ka, double theta, double theta0) {
        double dt = (theta - theta0) * DEG;
        return 0.043844 * ka / 2 * dt * dt * (1 + CB * dt);
    }

    public double angleBendingDer(double ka, double theta, double theta0) {
        double dt = (theta - theta0) * DEG;
        return 0.043844 * ka * dt * (1 + 1.5 * CB * dt) * DEG;
    }

    /**
     * Energy of a linear angle; the argument is already cos(theta).
     */
    public double angleBendingLinear(double ka, double cosTheta) {
        return 143.9325 * ka * (1 + cosTheta);
    }

    /**
     * d/dcos(theta) of angleBendingLinear.
     */
    public double angleBendingLinearDer(double ka, double cosTheta) {
        return 143.9325 * ka;
    }

    public double stretchBend(double kbaIJK, double kbaKJI, double rij, double rij0, double rkj,
            double rkj0, double theta, double theta0) {
        return 2.51210 * (kbaIJK * (rij - rij0) + kbaKJI * (rkj - rkj0)) * (theta - theta0) * DEG;
    }

    /**
     * @return {dE/drij, dE/drkj, dE/dtheta}
     */
    public double[] stretchBendDer(double kbaIJK, double kbaKJI, double rij, double rij0, double rkj,
            double rkj0, double theta, double theta0) {
        double dt = (theta - theta0) * DEG;
        return new double[] {
            2.51210 * kbaIJK * dt,
            2.51210 * kbaKJI * dt,
            2.51210 * (kbaIJK * (rij - rij0) + kbaKJI * (rkj - rkj0)) * DEG
        };
    }

    public double corrOutOfPlaneBending(double koop, double chi) {
        double c = chi * DEG;
        return 0.043844 * koop / 2 * c * c;
    }

    public double corrOutOfPlaneBendingDer(double koop, double chi) {
        return 0.043844 * koop * chi * DEG * DEG;
    }

    public double torsion(double v1, double v2, double v3, double phi) {
        return 0.5 * (v1 * (1 + Math.cos(phi)) + v2 * (1 - Math.cos(2 * phi)) + v3 * (1 + Math.cos(3 * phi)));
    }

    public double torsionDer(double v1, double v2, double v3, double phi) {
        return 0.5 * (-v1 * Math.sin(phi) + 2 * v2 * Math.sin(2 * phi) - 3 * v3 * Math.sin(3 * phi));
    }

    /**
     * Switching function: 1 for x <= 0, 0 for x >= w, and 1 - 3t^2 + 2t^3 with t = x/w between,
     * so value and slope are continuous.
     */
    public double scale(double x, double w) {
        if (x <= 0) return 1;
        if (x >= w) return 0;
        double t = x / w;
        return 1 - t * t * (3 - 2 * t);
    }

    /**
     * d scale(x, w) / dx.
     */
    public double scaleGrad(double x, double w) {
        if (x <= 0 || x >= w) return 0;
        double t = x / w;
        return 6 * t * (t - 1) / w;
    }

    /**
     * Buffered Coulomb energy; also stores its d/dr for electrDer.
     */
    public double electr(double r, double qi, double qj) {
        double e = 332.0716 * qi * qj / (r + 0.05);
        lastElectrDer = -e / (r + 0.05);
        return e;
    }

    /**
     * @return d/dr of the last electr call
     */
    public double electrDer() {
        return lastElectrDer;
    }

    /**
     * Below switchDist the Coulomb curve goes on as its tangent at switchDist, so value and slope
     * match there.
     */
    public double scaledElectr(double r, double switchDist, double qi, double qj) {
        return electr(switchDist, qi, qj) + lastElectrDer * (r - switchDist);
    }

    /**
     * @return d/dr of the last scaledElectr call, the same at every r below the switch distance
     */
    public double scaledElectrDer(double r) {
        return lastElectrDer;
    }

    /**
     * Buffered 14-7 van der Waals energy.
     */
    public double vdw(double r, double rStar, double eps) {
        double r7 = Math.pow(rStar, 7);
        return eps * Math.pow(1.07 * rStar / (r + 0.07 * rStar), 7)
            * (1.12 * r7 / (Math.pow(r, 7) + 0.12 * r7) - 2);
    }

    public double vdwDer(double r, double rStar, double eps) {
        double r7 = Math.pow(rStar, 7);
        double a = Math.pow(1.07 * rStar / (r + 0.07 * rStar), 7);
        double b = Math.pow(r, 7) + 0.12 * r7;
        return eps * a * (-7 / (r + 0.07 * rStar) * (1.12 * r7 / b - 2) - 7.84 * r7 * Math.pow(r, 6) / (b * b));
    }
}
