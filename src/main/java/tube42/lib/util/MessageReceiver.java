package tube42.lib.util;

// receives the messages posted through MessageForwarder, or sent directly by their source
public interface MessageReceiver
{
	public void onMessage(int id, Object source, Object extra);
}
