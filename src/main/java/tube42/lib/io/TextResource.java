package tube42.lib.io;

import java.io.InputStream;

import tube42.lib.util.ByteBuilder;

// reads a whole text resource
public final class TextResource
{
	// returns the text of the named resource, or null where there is none
	public static String load(String name)
	{
		InputStream is = TextResource.class.getResourceAsStream(name);
		if(is == null) return null;

		ByteBuilder text = new ByteBuilder();
		try
		{
			for(int c; (c = is.read()) != -1; )
				text.append((byte) c);
			is.close();
		}
		catch(Exception exc)
		{
			return null;
		}
		return text.toString();
	}
}
