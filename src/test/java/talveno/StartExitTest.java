/*
 * Follows one start from the network notice through the splash to the main menu and checks the
 * menu's six entries. It then pauses and resumes, and finally picks Exit.
 */
package talveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import app.AlertDisplay;
import unnamed.SplashCanvas;

public class StartExitTest
{
	@Test
	public void startShowsNoticeThenSplashThenMenuPausesAndExitLogsAndEnds() throws Exception
	{
		Host.start(null);
		Host.press("Ok");
		Host.waitFor("splash", () -> AlertDisplay.current() instanceof SplashCanvas);
		List menu = (List) Host.waitForScreen("Main Menu");
		String[] items = { "Race", "High Scores", "Help", "About", "Music on/off", "Exit" };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], menu.getString(i));

		// to the background and back before any race
		MIDletAccess access = MIDletBridge.getMIDletAccess(AlertDisplay.midlet);
		access.pauseApp();
		access.startApp();
		// Resuming shows the splash again before the menu.
		Host.waitFor("splash", () -> AlertDisplay.current() instanceof SplashCanvas);
		Host.waitForScreen("Main Menu");

		// Event 4 is logged only on Exit, after event 3, and the MIDlet is then destroyed.
		assertFalse(Host.events().contains(4));
		Host.select(5);
		assertEquals(Arrays.asList(3, 4), Host.events());
		assertTrue(Host.destroyed());
	}
}
