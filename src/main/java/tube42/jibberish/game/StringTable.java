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
    public final void addMapping(String key, int index)
    {
        strings.addElement(key);
        indexMap.add(index);
    }

    public final int addString(String str)
    {
        int index = keys.size();
        keys.addElement(str);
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
     * i is a mapping index below size(). The mapped key index must come from addString.
     */
    public final String lookup(int i)
    {
        i = indexMap.get(i);
        return (String) keys.elementAt(i);
    }
}
