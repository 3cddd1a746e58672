package tube42.jibberish.game;

import java.util.Vector;

import tube42.lib.util.IntList;

/**
 * Holds a list of strings and maps each of them to the index
 * of a key in a second list
 */
public final class StringTable
{
    private Vector strings = new Vector();
    private Vector keys = new Vector();
    private IntList indexMap = new IntList();

    /**
     * strings and indexMap grow together, so entry i of each belongs to the same mapping.
     */
    public final void addMapping(String str, int keyIndex)
    {
        strings.addElement(str);
        indexMap.add(keyIndex);
    }

    public final int addKey(String key)
    {
        int index = keys.size();
        keys.addElement(key);
        return index;
    }

    public final int size()
    {
        return strings.size();
    }

    public final String getString(int i)
    {
        return (String) strings.elementAt(i);
    }

    /**
     * i is a mapping index below size(). The mapped key index must come from addKey.
     */
    public final String lookup(int i)
    {
        i = indexMap.get(i);
        return (String) keys.elementAt(i);
    }
}
