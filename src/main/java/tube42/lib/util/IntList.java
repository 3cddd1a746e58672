/*
 * Stores ints in an array of 16 slots that doubles whenever an add finds it full; clear only
 * resets the count, so the grown array is kept.
 */
package tube42.lib.util;

// a list of ints that grows as needed
public final class IntList
{
	private int[] data;
	private int count;

	public IntList()
	{
		count = 0;
		data = new int[16];
	}

	public final void add(int value)
	{
		if(count == data.length)
		{
			int[] data2 = new int[data.length * 2];
			System.arraycopy(data, 0, data2, 0, count);
			data = data2;
		}

		data[count ++] = value;
	}

	public final int get(int i)
	{
		return data[i];
	}

	public final int size()
	{
		return count;
	}

	public final void clear()
	{
		count = 0;
	}
}
