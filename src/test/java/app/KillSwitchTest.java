/*
 * Checks that setting 1.103 at 5 lets the wrapper's next start skip the network notice, while 6
 * shows the notice, then a disabled alert, then ends the MIDlet.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import talveno.Host;

public class KillSwitchTest
{
	@Test
	public void setting1103Is5HidesTheNoticeAnd6EndsTheMidletAfterTheAlert() throws Exception
	{
		AdPeer peer = new AdPeer();
		peer.answer = AdPeer.answer(new String[] { "1.103", "5" }, new String[0], new int[0]);
		Host.startToMenu(peer.url());
		Host.waitFor("the sync", () -> AdPeer.stored(1, 103, "5"));

		// the next start of the wrapper: no notice
		RecordSettings.launch();
		RecordSettings.onStart();
		assertEquals("Main Menu", AlertDisplay.current().getTitle());

		peer.answer = AdPeer.answer(new String[] { "1.103", "6" }, new String[0], new int[0]);
		((RecordSettings) AlertDisplay.current).run();
		RecordSettings.launch();
		// Runs on its own thread, as onStart waits for the Ok press.
		new Thread(RecordSettings::onStart).start();
		Host.waitForScreen("Network access required");
		Host.press("Ok");
		Host.waitFor("the alert", () -> AlertDisplay.current() instanceof Alert
			&& "Application temporarily disabled.".equals(((Alert) AlertDisplay.current()).getString()));
		// Still alive while the alert is up.
		assertFalse(Host.destroyed());
		Host.waitFor("the end", () -> Host.destroyed());
	}
}
