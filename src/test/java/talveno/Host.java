package talveno;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.AlertDisplay;

// Starts the MIDlet in MicroEmulator's headless mode, in this JVM, and acts as its user.
public final class Host
{
	// Starts the MIDlet with the given server URL (none when null) and waits for the network notice.
	public static TalvenoMIDlet start(String serverUrl) throws Exception
	{
		// The JAD is written fresh per start and removed when the JVM exits.
		File jad = File.createTempFile("talveno", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-1: Talveno, , talveno.TalvenoMIDlet\nMIDlet-Name: Talveno\nMIDlet-Vendor: Northwind Studio\n"
			+ "MIDlet-Version: 1.0\nGS-App-Id: 1001\n" + (serverUrl == null ? "" : "GS-Server-URL: " + serverUrl + "\n"));
		out.close();
		// what the host reports to MIDlet classes it loads itself; the system class loader reads these
		System.setProperty("microedition.profiles", "MIDP-2.0");
		System.setProperty("microedition.platform", "MicroEmulator-2.0");
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "talveno.TalvenoMIDlet" });
		waitForScreen("Network access required");
		return AlertDisplay.midlet;
	}

	// Starts the MIDlet, accepts the notice and waits for the main menu.
	public static TalvenoMIDlet startToMenu(String serverUrl) throws Exception
	{
		TalvenoMIDlet midlet = start(serverUrl);
		press("Ok");
		waitForScreen("Main Menu");
		return midlet;
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// 400 polls of 25 ms, about 10 seconds; the final check after the loop gives the failure
		// message.
		for (int i = 0; i < 400; i++)
		{
			if (condition.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		assertTrue("timed out waiting for " + what + " on " + AlertDisplay.current(), condition.getAsBoolean());
	}

	public static Displayable waitForScreen(final String title) throws InterruptedException
	{
		// the host's Display.getDisplay is not thread-safe: ask only once the MIDlet has made its Display
		waitFor("screen " + title, () -> MIDletBridge.getMIDletAccess(AlertDisplay.midlet).getDisplayAccess() != null
			&& AlertDisplay.current() != null && title.equals(AlertDisplay.current().getTitle()));
		return AlertDisplay.current();
	}

	public static Command command(Displayable d, String label) throws Exception
	{
		// getCommands is not public, hence reflection; the first command with the label wins, and
		// null means none.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(d);
		for (int i = 0; i < all.size(); i++)
			if (label.equals(((Command) all.elementAt(i)).getLabel()))
				return (Command) all.elementAt(i);
		return null;
	}

	// Hands a command of the current screen to its listener on the host's event thread, as the host does for a key.
	public static void press(String label) throws Exception
	{
		final Displayable d = AlertDisplay.current();
		final Command c = command(d, label);
		assertNotNull(label + " on " + d.getTitle(), c);
		press(c, d);
	}

	// Selects an item of the current implicit List.
	public static void select(int index) throws Exception
	{
		final javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) AlertDisplay.current();
		// Selecting, then sending SELECT_COMMAND, is what an implicit List does on a key press.
		list.setSelectedIndex(index, true);
		press(javax.microedition.lcdui.List.SELECT_COMMAND, list);
	}

	private static void press(final Command c, final Displayable d) throws Exception
	{
		onEventThread(() -> MIDletBridge.getMIDletAccess(AlertDisplay.midlet).getDisplayAccess().commandAction(c, d));
	}

	private static void onEventThread(final Runnable action) throws InterruptedException
	{
		final AtomicBoolean done = new AtomicBoolean();
		// callSerially runs the action on the host's event thread; done is set only if it returns
		// normally, so a throwing listener ends in a timeout.
		Display.getDisplay(AlertDisplay.midlet).callSerially(() -> {
			action.run();
			done.set(true);
		});
		waitFor("the host's event thread", () -> done.get());
	}

	// The events in the wrapper's log, oldest first.
	public static List<Integer> events() throws Exception
	{
		// Opening with false fails if the wrapper has never made its store.
		RecordStore store = RecordStore.openRecordStore("GS_WRAP", false);
		List<Integer> events = new ArrayList<Integer>();
		// Record 4 holds the log head: an empty record, or a first int of 0, means no events.
		byte[] header = store.getRecord(4);
		int next = header == null || header.length == 0 ? 0 : new DataInputStream(new ByteArrayInputStream(header)).readInt();
		// Each entry starts with the next entry's record id, 0 ending the chain, then an int and
		// the event as a short.
		while (next != 0)
		{
			DataInputStream entry = new DataInputStream(new ByteArrayInputStream(store.getRecord(next)));
			next = entry.readInt();
			entry.readInt();
			events.add(Integer.valueOf(entry.readShort()));
		}
		return events;
	}

	public static boolean destroyed()
	{
		// Destroyed once the bridge's current MIDlet is no longer this one.
		return MIDletBridge.getCurrentMIDlet() != AlertDisplay.midlet;
	}
}
