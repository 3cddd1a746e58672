/*
 * Growable byte buffer that collects bytes one at a time and turns them into strings with the
 * platform default charset.
 */
package tube42.lib.util;

public final class ByteBuilder
{
	private byte[] data;
	private int mark;
	private int count;

	public ByteBuilder()
	{
		mark = 0;
		count = 0;
		data = new byte[40];	
	}

	public final void reset()
	{
		count = 0;
		mark = 0;
	}

	public final int size() {
		return count;
	}

	public final byte byteAt(int i)
	{
		// Indexes at or past count but inside the array return leftover bytes. Indexes past the
		// array end return 0.
		return (i < data.length) ? data[i] : 0;
	}

	public final void append(byte b)
	{
		if(count == data.length)
		{
			// Grows to three times the old length plus four, so 40 becomes 124.
			byte[] data2 = new byte[data.length * 3 + 4];
			for(int i = 0; i < data.length; i++)
				data2[i] = data[i];

			data = data2;
		}

		data[count ++] = b;
	}

	public final String toString()
	{
		return new String(data, 0, count);
	}

	public final String substring(int start, int len)
	{
		// Returns null for an empty or out-of-range slice instead of throwing.
		if(len <= 0) return null;
		if(start + len > count ) return null;
		return new String(data, start, len);
	}
}
