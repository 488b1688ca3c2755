// Stand-in for the toolkit's IntVector class (a growable int list); plain Java, no CDK work needed.
package beldetia.common.util;

import java.util.Arrays;

public class IntVector {

    private int[] data;
    private int size;

    public IntVector(int[] values) {
        data = values.clone();
        size = values.length;
    }

    public void add(int value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, 2 * size + 4);
        }
        data[size++] = value;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    /** Removes the first occurrence of the value, if any. */
    public void removeElement(int value) {
        int i = indexOf(value);
        if (i >= 0) {
            System.arraycopy(data, i + 1, data, i, --size - i);
        }
    }

    public void clear() {
        size = 0;
    }

    public int[] toArray() {
        return Arrays.copyOf(data, size);
    }

    private int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
