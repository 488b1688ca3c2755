package beldetia.marvin.modelling.mm.mmff94;

import java.util.Vector;

/**
 * A parameter set that can hold further sets stored under the same key; index 0 is the set itself.
 * Sets build components from internal coordinates only and have no reference values unless they
 * say otherwise.
 */
public abstract class MultipleFFComponentProvider implements FFComponentProvider {
    private Vector others = new Vector();

    public void addFFComponentProvider(FFComponentProvider provider) {
        others.add(provider);
    }

    public boolean isMultipleFFComponentProvider() {
        return !others.isEmpty();
    }

    public int size() {
        return others.size() + 1;
    }

    public FFComponentProvider getFFComponentProvider(int i) {
        return i == 0 ? this : (FFComponentProvider) others.get(i - 1);
    }

    @Override
    public MMFFComponent getComponent(int[] atomIndeces, double[] xyz) {
        return null;
    }

    @Override
    public double[] getOptimalValues() {
        return null;
    }
}
