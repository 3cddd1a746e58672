/*
 * Parses a text resource into a StringTable, and also serves as a plain holder for an id, source,
 * extra object and receiver. The parser reads one byte at a time and collects a line until a
 * newline or the end of the stream. Lines starting with '#' are skipped. Lines ending in ':' add a
 * new key. Every other non-blank line is mapped to the most recent key.
 */
package tube42.jibberish.settings;

import java.io.IOException;
import java.io.InputStream;

import tube42.jibberish.game.StringTable;
import tube42.lib.util.ByteBuilder;
import tube42.lib.util.MessageReceiver;
import tube42.lib.util.TextUtil;

public class ResourceLoader
{
    private Object source;
    private Object extra;
    private MessageReceiver receiver;
    private int id;

    public ResourceLoader()
    {
    }

    public static void load(StringTable st, String fileName) throws IOException
    {
        InputStream is = fileName.getClass().getResourceAsStream(fileName);

        if(is == null)
            throw new IOException("Resource not found: " + fileName);

        // read the text file and parse it
        ByteBuilder line = new ByteBuilder();
        // Lines that come before any key line are mapped to key index 0.
        int lastIndex = 0;

        while(true) {
            int c = is.read();
            // Each byte becomes one character. Carriage returns and tabs are dropped, so CRLF
            // files parse like LF files.
            if(c == '\n' || c == -1) {

                // found a whole line
                if(false == TextUtil.isBlank(line)) {
                    int len = line.size();
                    if( 0 < line.size() &&
                            line.byteAt(0) == '#') {
                        // comment - do nothing
                    } else if(0 < line.size() &&
                              line.byteAt(line.size() - 1) == ':') {
                        // id string
                        lastIndex = st.addKey(
                                        line.substring(0, len - 1));

                    } else {
                        if(lastIndex < 0)
                            lastIndex = st.addKey("unknown");
                        st.addMapping(line.toString(), lastIndex);
                    }
                }
                line.reset();

            } else if(c == '\r' || c == '\t') {
                // ignore

            } else if (c != -1) {
                // all other characters copy
                line.append((byte)c);
            }
            // The end of the stream is checked after the line flush above, so a last line without
            // a trailing newline is still stored.
            if(c == -1) break;
        }
        is.close();
    }

    public ResourceLoader(int id, Object source, Object extra,
                          MessageReceiver receiver)
    {
        this.id = id;
        this.source = source;
        this.extra = extra;
        this.receiver = receiver;
    }
    public int getId() {
        return id;
    }
    public Object getSource() {
        return source;
    }
    public Object getExtra() {
        return extra;
    }
    public MessageReceiver getReceiver() {
        return receiver;
    }
}
