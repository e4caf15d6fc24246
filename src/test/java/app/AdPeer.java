/*
 * Accepts loopback connections on a daemon thread, keeps each request body in requests, and
 * replies with whatever answer holds at that moment. Tests swap answer between syncs, answer()
 * builds those bodies, and stored() reads the settings that a finished sync left behind.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

// The test's end of the wrapper's sync: a loopback socket that answers in the ad server's format.
public final class AdPeer implements Runnable
{
	/**
	 * Fills the 24-bit end-minute part of a limit; the tests use it for ads that must not be
	 * skipped.
	 */
	public static final int NO_LIMIT = 0xFFFFFF;

	private final ServerSocket server;
	public final List<byte[]> requests = new Vector<byte[]>();
	/**
	 * Zero settings and zero ads, so a sync that runs before a test sets its own answer still gets
	 * a well-formed body.
	 */
	public volatile byte[] answer = answer(new String[0], new String[0], new int[0]);

	public AdPeer() throws IOException
	{
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public String url()
	{
		return "socket://localhost:" + server.getLocalPort();
	}

	public void run()
	{
		while (true)
		{
			try (Socket socket = server.accept())
			{
				DataInputStream in = new DataInputStream(socket.getInputStream());
				// One request per connection: an int body length, two shorts that are read and
				// dropped, then the body.
				byte[] request = new byte[in.readInt()];
				in.readShort();
				in.readShort();
				in.readFully(request);
				requests.add(request);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				// The answer is framed the same way, with the shorts 5 and 0.
				out.writeInt(answer.length);
				out.writeShort(5);
				out.writeShort(0);
				out.write(answer);
				out.flush();
			}
			catch (IOException x)
			{
				return;
			}
		}
	}

	// whether the wrapper's stored settings hold the value: a sync is stored once its settings are
	public static boolean stored(int group, int id, String value)
	{
		RecordSettings stored = new RecordSettings();
		stored.loadSettings();
		return value.equals(stored.getString((short) group, (short) id));
	}

	// settings as key, value pairs; one scheduled ad a text, with its limit (plays << 24 | end minute)
	public static byte[] answer(String[] settings, String[] ads, int[] limits)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(settings.length / 2);
			for (int i = 0; i < settings.length; i++)
				out.writeUTF(settings[i]);
			out.writeByte(ads.length);
			for (int i = 0; i < ads.length; i++)
			{
				byte[] text = ads[i].getBytes("UTF-8");
				// Ad record: its index, format 1 (which codecFor maps to TextCodec), the text
				// length, then the UTF-8 bytes.
				out.writeInt(i);
				out.writeInt(1);
				out.writeInt(text.length);
				out.write(text);
			}
			out.writeByte(ads.length);
			for (int i = 0; i < ads.length; i++)
			{
				// Schedule entry: id 100 plus i, which loadEntry reports as id. Its last byte is
				// the index of the record it plays.
				out.writeInt(100 + i);
				out.writeInt(0);
				out.writeByte(1);
				out.writeInt(limits[i]);
				out.writeByte(i);
			}
			out.writeByte(1);
			out.writeByte(ads.length);
			for (int i = 0; i < ads.length; i++)
				out.writeByte(i);
			out.writeByte(1);
			out.writeInt(1);
			out.writeByte(0);
			return bytes.toByteArray();
		}
		catch (IOException x)
		{
			// Wrapped as unchecked so that answer() can serve the field initializer.
			throw new RuntimeException(x);
		}
	}
}
