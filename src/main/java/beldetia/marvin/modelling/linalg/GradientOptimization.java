package beldetia.marvin.modelling.linalg;

import beldetia.marvin.modelling.mm.ForceField;

/**
 * Minimises the function of a force field with L-BFGS and a backtracking (Armijo) line search.
 */
public class GradientOptimization {
    private static final int MEMORY = 10;
    private static final int MAX_ITERATIONS = 5000;
    private static final int MAX_BACKTRACKS = 40;
    /**
     * Sufficient decrease constant of the Armijo condition.
     */
    private static final double C1 = 1.0E-4;

    private final ForceField ff;
    private double gradientRMSLimit = 1.0E-4;

    public GradientOptimization(ForceField ff) {
        this.ff = ff;
    }
    public void setGradientRMSLimit(double limit) {
        gradientRMSLimit = limit;
    }
    /**
     * Runs the minimisation and leaves the best point found set in the force field.
     * @return true once the RMS gradient is below the limit; false when cancelled, out of
     * iterations or no lower point can be found
     * @throws GradientOptimizationException if the function value is NaN
     */
    public boolean run() throws GradientOptimizationException {
        double[] x = ff.getVariables().clone();
        int n = x.length;
        double f = value();
        double[] g = ff.getFunctionGradient().clone();
        double[][] s = new double[MEMORY][], y = new double[MEMORY][];
        double[] rho = new double[MEMORY];
        int stored = 0, newest = -1;
        try {
            for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
                if (Math.sqrt(dot(g, g) / Math.max(n, 1)) < gradientRMSLimit) {
                    return true;
                }
                if (ff.isCancelled()) {
                    return false;
                }
                // two-loop recursion: d = -H g
                double[] d = JLinAlg.VectScale(g, -1);
                double[] alpha = new double[MEMORY];
                for (int k = 0; k < stored; k++) {
                    int m = (newest - k + MEMORY) % MEMORY;
                    alpha[m] = rho[m] * dot(s[m], d);
                    axpy(-alpha[m], y[m], d);
                }
                if (stored > 0) {
                    d = JLinAlg.VectScale(d, 1 / (rho[newest] * dot(y[newest], y[newest])));
                }
                for (int k = stored - 1; k >= 0; k--) {
                    int m = (newest - k + MEMORY) % MEMORY;
                    axpy(alpha[m] - rho[m] * dot(y[m], d), s[m], d);
                }
                double gd = dot(g, d);
                if (!(gd < 0)) {
                    // not a descent direction: restart with steepest descent
                    stored = 0;
                    d = JLinAlg.VectScale(g, -1);
                    gd = dot(g, d);
                }
                double step = stored > 0 ? 1 : Math.min(1, 1 / Math.sqrt(-gd));
                double[] xt = null;
                double ft = Double.NaN;
                boolean found = false;
                for (int b = 0; b < MAX_BACKTRACKS && !found; b++) {
                    xt = x.clone();
                    axpy(step, d, xt);
                    ft = ff.setVariables(xt.clone()) ? value() : Double.POSITIVE_INFINITY;
                    if (ft <= f + C1 * step * gd) {
                        found = true;
                    } else {
                        // minimum of the quadratic through f, gd and ft, kept within [0.1, 0.5] step
                        double t = -gd * step * step / (2 * (ft - f - gd * step));
                        step = Double.isNaN(t) ? 0.1 * step : Math.max(0.1 * step, Math.min(0.5 * step, t));
                    }
                }
                if (!found) {
                    if (stored == 0) {
                        return false;
                    }
                    stored = 0;
                    continue;
                }
                double[] gt = ff.getFunctionGradient().clone();
                double[] sk = xt.clone(), yk = gt.clone();
                axpy(-1, x, sk);
                axpy(-1, g, yk);
                double sy = dot(sk, yk);
                if (sy > 1.0E-10 * Math.sqrt(dot(sk, sk) * dot(yk, yk))) {
                    newest = (newest + 1) % MEMORY;
                    s[newest] = sk;
                    y[newest] = yk;
                    rho[newest] = 1 / sy;
                    stored = Math.min(stored + 1, MEMORY);
                }
                x = xt;
                f = ft;
                g = gt;
            }
            return false;
        } finally {
            ff.setVariables(x.clone());
        }
    }
    /**
     * @return the function value at the point last set
     */
    private double value() throws GradientOptimizationException {
        double v = ff.getFunctionValue();
        if (Double.isNaN(v)) {
            throw new GradientOptimizationException("The function value is NaN");
        }
        return v;
    }
    private static double dot(double[] a, double[] b) {
        double r = 0;
        for (int i = 0; i < a.length; i++) {
            r += a[i] * b[i];
        }
        return r;
    }
    /**
     * y += a x
     */
    private static void axpy(double a, double[] x, double[] y) {
        for (int i = 0; i < x.length; i++) {
            y[i] += a * x[i];
        }
    }

    public static class GradientOptimizationException extends Exception {
        public GradientOptimizationException(String message) {
            super(message);
        }
    }
}
