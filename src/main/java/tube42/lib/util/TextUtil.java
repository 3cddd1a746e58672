/*
 * Static helper that tests whether a ByteBuilder holds any visible text.
 */
package tube42.lib.util;

// static utility class for checking text
public final class TextUtil
{
	public static boolean isBlank(ByteBuilder bb)
	{
		final int len = bb.size();

		if(len == 0)
			return true;

		int spaceCount = 0;
		for(int i = 0; i < len; i++) 
		{
			final char ch = (char) bb.byteAt(i);
			if(ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n')
				spaceCount ++;
		}
		// Blank means every byte is a space, tab, CR or LF. One other byte makes it false.
		if(spaceCount == len)
			return true; // only whitespace

		return false;
	}




}
