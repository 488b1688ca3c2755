package beldetia.marvin.modelling.mm.mmff94;

import java.util.HashMap;

/**
 * <code>FFProviderHM</code> is an abstract class for providing parameter-lists.
 * The parameters can be imported as an XML. To handle datas in the XML look at the <code>XMLParser</code> class.
 *
 * <code>FFProviderHM</code> provides search functions for searching in HashMaps
 * by atom indeces (getParams(int[])), or simply by string (getParams(String)).
 * Some of the datas are stored in the <code>HashMap</code> class, so these
 * types of search functions are provided.
 *
 * If a key is not found, the search continues in the parent, if one is set.
 *
 */
public abstract class FFProviderHM {

    /**
     * HashMap for storing the search keys.
     */
    protected HashMap hm = new HashMap();
    /**
     * This supplies the atom types, so index-based keys depend on the molecule currently set in
     * the provider.
     */
    protected FFProvider.FFProviderTools ffpt;
    FFProviderHM parent = null;
    
    public void addParams(String atomTypes, FFComponentProvider params) {
        // A second entry for an existing key is added to the stored one. The stored entry must
        // then be a MultipleFFComponentProvider, or the cast throws.
        if (hm.get(atomTypes) == null) { // First parameter
            hm.put(atomTypes, params); // Add
        } else {
            ((MultipleFFComponentProvider) hm.get(atomTypes)).addFFComponentProvider(params);
        }
    }
 
    /**
     * Gives back the found parameters in the hashmap
     * @param key                       to find the parameters with
     * @return  the proper parameters   for the given key
     */
    public FFComponentProvider getParams(String key) {
        if (hm.get(key) != null) {
            return (FFComponentProvider) hm.get(key);
        }
        // Lookups fall through the parent chain, and a key present here hides the parent's entry.
        if (parent != null) {
            return parent.getParams(key);
        }
        return null;
    }


    /**
     * Gives back the found parameters in the hashmap
     * @param atomTypes                 The atom indeces for searching the
     *                                  parameters with.
     * @return  the proper parameters   for the given atoms
     */
    public FFComponentProvider getParams(int[] atomTypes) {
        String key = getKeyForIndeces(atomTypes);
        if (hm.get(key) != null) {
            return (FFComponentProvider) hm.get(key);
        }
        if (parent != null) {
            return parent.getParams(atomTypes);
        }
        return null;
    }

    /**
     * Create and returns a String-s key from the given atom indeces.
     * atom indeces are sorted to match all permutation
     * @param   indeces atom array
     * @return          the appropriate key from the indeces
     */
    protected String getKeyForIndeces(int[] indeces) {
        String keyStr = "";
        int[] atomTypes = new int[indeces.length];
        for (int i = 0; i < indeces.length; i++) {
            atomTypes[i] = ffpt.getAtomType(indeces[i]);
        }
        switch (atomTypes.length) {
            case 2:
                if (atomTypes[0] > atomTypes[1]) {
                    int temp = atomTypes[0];
                    atomTypes[0] = atomTypes[1];
                    atomTypes[1] = temp;
                }
                break;
            case 3:
                // For angles, the atom indices in the caller's array are swapped together with the
                // types, so afterwards the array matches the key order.
                if (atomTypes[0] > atomTypes[2]) {
                    int temp = atomTypes[0];
                    atomTypes[0] = atomTypes[2];
                    atomTypes[2] = temp;
                    temp = indeces[0];
                    indeces[0] = indeces[2];
                    indeces[2] = temp;
                }
                break;
            case 4:
                // A torsion is reversed as a whole when its second type exceeds the third. For
                // example, types 1 7 3 2 give the key "2 3 7 1".
                if (atomTypes[1] > atomTypes[2]) {
                    int temp = atomTypes[0];
                    atomTypes[0] = atomTypes[3];
                    atomTypes[3] = temp;
                    temp = atomTypes[1];
                    atomTypes[1] = atomTypes[2];
                    atomTypes[2] = temp;
                }
                // Equal middle types are ordered by the end types, as in getKeyForTypes.
                if ((atomTypes[1] == atomTypes[2]) && (atomTypes[0] > atomTypes[3])) {
                    int temp = atomTypes[0];
                    atomTypes[0] = atomTypes[3];
                    atomTypes[3] = temp;
                }
                break;
        }
        // Keys are the types separated by single spaces. For example, bond types 5 and 3 give "3
        // 5".
        for (int i = 0; i < atomTypes.length; i++) {
            keyStr += " " + atomTypes[i];
        }
        return keyStr.trim();
    }

    /**
     * Create and returns a key from the given atom types.
     * atom types are sorted to match all permutation
     * @param   atomTypes atom type array
     * @return          the appropriate key from the types
     */
    protected String getKeyForTypes(int[] atomTypes) {
        // This works on a copy, so the caller's array is not reordered.
        int[] actTypes = atomTypes.clone();
        String keyStr = "";
        switch (actTypes.length) {
            case 2:
                if (actTypes[0] > actTypes[1]) {
                    int temp = actTypes[0];
                    actTypes[0] = actTypes[1];
                    actTypes[1] = temp;
                }
                break;
            case 3:
                if (actTypes[0] > actTypes[2]) {
                    int temp = actTypes[0];
                    actTypes[0] = actTypes[2];
                    actTypes[2] = temp;
                }
                break;
            case 4:
                if (actTypes[1] > actTypes[2]) {
                    int temp = actTypes[0];
                    actTypes[0] = actTypes[3];
                    actTypes[3] = temp;
                    temp = actTypes[1];
                    actTypes[1] = actTypes[2];
                    actTypes[2] = temp;
                }
                // Equal middle types leave a tie, which is broken by the end types. For example, 4
                // 2 2 1 gives "1 2 2 4".
                if ((actTypes[1] == actTypes[2]) && (actTypes[0] > actTypes[3])) {
                    int temp = actTypes[0];
                    actTypes[0] = actTypes[3];
                    actTypes[3] = temp;
                }
                break;
        }
        for (int i = 0; i < actTypes.length; i++) {
            keyStr += " " + actTypes[i];
        }
        return keyStr.trim();
    }

    /**
     * Imports the parameters.
     */
    public abstract void xmlImport(XMLParser xml);

    protected FFProviderHM(FFProvider.FFProviderTools tools) {
        this.ffpt = tools;
    }

    void setParent(FFProviderHM parent) {
        this.parent = parent;
    }
}
