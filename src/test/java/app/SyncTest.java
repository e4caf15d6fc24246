/*
 * Starts the MIDlet once against an AdPeer and then drives the wrapper instance directly. Each
 * test swaps the peer's answer, runs a sync or a restore, and checks the request bytes, the stored
 * settings, the event log and what loadEntry hands back. All tests share the one wrapper and
 * record store, so each sets the answer it needs first.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import talveno.Host;

// The wrapper's sync with the ad server and its ad calls, from one start of the MIDlet
public class SyncTest
{
	private static AdPeer peer;
	private static RecordSettings app;

	@BeforeClass
	public static void start() throws Exception
	{
		peer = new AdPeer();
		peer.answer = AdPeer.answer(new String[] { "1.101", "1", "1.400", "9" }, new String[0], new int[0]);
		Host.startToMenu(peer.url());
		app = (RecordSettings) AlertDisplay.current;
		// Setting 2.4 equal to T shows that the first sync's results were stored.
		Host.waitFor("the first sync", () -> AdPeer.stored(2, 4, "T"));
	}

	/**
	 * Runs one sync with no settings on the calling thread, then returns what loadEntry(1) gives.
	 */
	private static RecordInfo sync(String[] ads, int[] limits)
	{
		peer.answer = AdPeer.answer(new String[0], ads, limits);
		app.run();
		return app.loadEntry(1);
	}

	private static DataInputStream in(byte[] data)
	{
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	@Test
	public void syncSendsDeviceAndLogThenStoresTheAnswerAndClearsTheLog() throws Exception
	{
		// Two log entries: event 7 with three payload bytes, and event 1 with the value 55.
		app.appendLog((short) 7, -1, -1, new byte[] { 1, 2, 3 });
		app.appendLog((short) 1, 55, -1, null);
		int before = peer.requests.size();
		assertNotNull(sync(new String[] { "Drink Fizz" }, new int[] { 3 << 24 | AdPeer.NO_LIMIT }));
		assertEquals(before + 1, peer.requests.size());

		// Request body: the app id from the JAD, an int, and a byte count of short-keyed UTF
		// properties. Then come log entries, each a positive int and a short event, followed by
		// either an int (event 1) or a short length and that many bytes.
		DataInputStream request = in(peer.requests.get(before));
		assertEquals(1001, request.readInt());
		assertEquals(9, request.readInt());
		Hashtable<Short, String> properties = new Hashtable<Short, String>();
		for (int n = request.readByte(); n > 0; n--)
			properties.put(request.readShort(), request.readUTF());
		assertEquals(7, properties.size());
		assertEquals("T", properties.get((short) 102));
		assertEquals("MIDP-2.0", properties.get((short) 6));
		assertEquals("2", properties.get((short) 2));
		assertEquals("0", properties.get((short) 3));
		assertTrue(Integer.parseInt(properties.get((short) 1)) > 0);
		int seven = -1, one = -1;
		while (request.available() > 0)
		{
			assertTrue(request.readInt() > 0);
			short event = request.readShort();
			if (event == 1)
				one = request.readInt();
			else
				request.skipBytes(event == 7 ? (seven = request.readShort()) : request.readShort());
		}
		assertEquals(3, seven);
		assertEquals(55, one);
		// A sync that went through empties the log.
		assertTrue(Host.events().isEmpty());

		// the settings are in record 1, the ad in its record
		RecordSettings next = new RecordSettings();
		next.loadSettings();
		// This answer carried no settings, so 1.101 keeps the value from the first sync.
		assertEquals(1, next.getLong((short) 1, (short) 101, 0, false));
		RecordInfo info = app.loadEntry(1);
		assertEquals(100, info.id);
		assertEquals("Drink Fizz", app.readText(info.ids[0]));
	}

	@Test
	public void adsRotateShowAndCountDownUntilTheRefreshFlag() throws Exception
	{
		// Ad 100 may play once and ad 101 twice. After removeEntry(a), loadEntry moves on to 101
		// and stays there until its two plays are used. Setting 2.1 is then cleared; one more load
		// still returns 101 and writes T back, and the load after that returns null.
		RecordInfo a = sync(new String[] { "Drink Fizz", "Visit Northwind" }, new int[] { 1 << 24 | AdPeer.NO_LIMIT, 2 << 24 | AdPeer.NO_LIMIT });
		assertEquals(100, a.id);
		assertEquals("Drink Fizz", app.readText(a.ids[0]));
		final RecordInfo shown = a;
		// Runs on its own thread, as the alert call sleeps for the alert's 3000 ms.
		new Thread(() -> app.showText(1, shown, shown.ids[0])).start();
		Host.waitFor("the ad", () -> AlertDisplay.current() instanceof Alert && "Drink Fizz".equals(((Alert) AlertDisplay.current()).getString()));

		app.removeEntry(a);
		assertTrue(Host.events().contains(1));
		RecordInfo b = app.loadEntry(1);
		assertEquals(101, b.id);
		assertEquals("Visit Northwind", app.readText(b.ids[0]));
		assertEquals(101, app.loadEntry(1).id);
		app.removeEntry(b);
		app.removeEntry(b);
		assertNull(app.getString((short) 2, (short) 1));
		assertEquals(101, app.loadEntry(1).id);
		assertEquals("T", app.getString((short) 2, (short) 1));
		assertNull(app.loadEntry(1));
	}

	@Test
	public void anAdPastItsEndMinuteIsSkipped() throws Exception
	{
		// Ad 100's end minute is 1. The load right after the sync still returns it, but later
		// loads pass over it to 101.
		assertEquals(100, sync(new String[] { "Old", "New" }, new int[] { 0xFF << 24 | 1, 0xFF << 24 | AdPeer.NO_LIMIT }).id);
		assertEquals(101, app.loadEntry(1).id);
		assertEquals(101, app.loadEntry(1).id);
	}

	@Test
	public void restoreRefusesABadRecordReferenceOrSize() throws Exception
	{
		byte[] good = AdPeer.answer(new String[0], new String[] { "Fine" }, new int[] { 3 << 24 | AdPeer.NO_LIMIT });
		app.restore(in(good));
		assertNotNull(app.loadEntry(1));

		byte[] badReference = good.clone();
		// With one ad, the nine bytes after this are the trailer, so this byte is the schedule's
		// record index; 5 names no record.
		badReference[good.length - 9] = 5;    // the schedule's record index
		assertThrows(IOException.class, () -> app.restore(in(badReference)));
		// A refused restore leaves no entry behind.
		assertNull(app.loadEntry(1));

		app.restore(in(good));
		byte[] badSize = good.clone();
		// Offset 10 comes after the count byte, the ad count byte, the index int and the format
		// int. That makes it the high byte of the size, which now points far beyond the data.
		badSize[10] = 0x7F;    // the record's size
		assertThrows(IOException.class, () -> app.restore(in(badSize)));
		assertNull(app.loadEntry(1));
	}

	@Test
	public void aCutShortAnswerIsTriedAgainAndNotCountedAsASync() throws Exception
	{
		byte[] good = AdPeer.answer(new String[0], new String[] { "Fine" }, new int[] { 3 << 24 | AdPeer.NO_LIMIT });
		// Three bytes short of a full answer.
		peer.answer = Arrays.copyOf(good, good.length - 3);
		app.setLong((short) 2, (short) 2, 0);
		int before = peer.requests.size();
		app.run();
		// The cut answer is fetched three times in all.
		assertEquals(before + 3, peer.requests.size());
		// Setting 2.2, set to 0 above, is left unchanged by syncs that failed.
		assertEquals(0, app.getLong((short) 2, (short) 2, -1, false));
	}

	@Test
	public void eventsLoggedDuringARestoreAreAllKeptAndTheAdsIntact() throws Exception
	{
		final byte[] good = AdPeer.answer(new String[0], new String[] { "Fine" }, new int[] { 3 << 24 | AdPeer.NO_LIMIT });
		int before = Host.events().size();
		// Restores 200 times while this thread keeps logging, so that every append must survive a
		// concurrent restore.
		Thread restoring = new Thread(() -> {
			for (int i = 0; i < 200; i++)
				try
				{
					app.restore(in(good));
				}
				catch (IOException x)
				{
					throw new RuntimeException(x);
				}
		});
		restoring.start();
		int logged = 0;
		for (; restoring.isAlive(); logged++)
			app.appendLog((short) 8, -1, -1, new byte[] { 1, 2, 3 });
		assertEquals(before + logged, Host.events().size());
		assertEquals("Fine", app.readText(app.loadEntry(1).ids[0]));
	}

	@Test
	public void settingsDefaultsAndWriteDefault() throws Exception
	{
		// With write false, the default comes back and nothing is stored; with true, it is stored
		// as the text 42.
		assertEquals(42, app.getLong((short) 9, (short) 9, 42, false));
		assertNull(app.getString((short) 9, (short) 9));
		assertEquals(42, app.getLong((short) 9, (short) 9, 42, true));
		assertEquals("42", app.getString((short) 9, (short) 9));
		app.setString((short) 9, (short) 8, "x");
		// A stored value that is not a number gives the default.
		assertEquals(5, app.getLong((short) 9, (short) 8, 5, false));
		app.setLong((short) 9, (short) 7, -3);
		// Saved settings are read back by a fresh instance.
		app.saveSettings();
		RecordSettings next = new RecordSettings();
		next.loadSettings();
		assertEquals(-3, next.getLong((short) 9, (short) 7, 0, false));
		assertEquals("42", next.getString((short) 9, (short) 9));
	}
}
