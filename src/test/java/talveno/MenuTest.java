/*
 * Starts the MIDlet once without a server URL and walks the main menu's entries through Host,
 * which presses commands and selects list items as a user would. Between tests, home() brings the
 * display back to the main menu. Tests that write scores set them back to 0, so later tests see
 * the store as it was.
 */
package talveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.AlertDisplay;
import unnamed.ScoreStore;

// The main menu's screens, from one start of the MIDlet
public class MenuTest
{
	private static TalvenoMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		midlet = Host.startToMenu(null);
	}

	@After
	public void home() throws Exception
	{
		if (!"Main Menu".equals(AlertDisplay.current().getTitle()))
			Host.press("Home");
		Host.waitForScreen("Main Menu");
	}

	/**
	 * Writes through a fresh ScoreStore, seconds first, then closes it.
	 */
	private static void score(int stage, int seconds)
	{
		ScoreStore scores = new ScoreStore();
		scores.saveScore(seconds, stage);
		scores.close();
	}

	@Test
	public void stageListOpensAStageOnceTheOneBeforeHasATime() throws Exception
	{
		Host.select(0);
		List stages = (List) Host.waitForScreen("Select a stage");
		// Eight stages and, last, an entry that returns to the main menu.
		assertEquals(9, stages.size());
		// Stage 1 has no image and stage 2 has one; an image marks a stage that is not open yet.
		assertNull(stages.getImage(0));
		assertNotNull(stages.getImage(1));
		Host.select(1);
		// Selecting the marked stage 2 leaves the list on screen.
		assertSame(stages, AlertDisplay.current());
		Host.select(8);
		Host.waitForScreen("Main Menu");

		score(1, 40);
		Host.select(0);
		stages = (List) Host.waitForScreen("Select a stage");
		assertNull(stages.getImage(1));
		// A time for stage 1 opens stage 2, and stage 3 now carries the image.
		assertNotNull(stages.getImage(2));
		score(1, 0);
	}

	@Test
	public void highScoresShowTheTotalOnlyOnceEveryStageHasATime() throws Exception
	{
		// Stages 1 to 7 get 60 s each and stage 8 gets none. The board has 8 items, stage 8 reads
		// 0 seconds, and there is no total.
		for (int stage = 1; stage <= 7; stage++)
			score(stage, 60);
		Host.select(1);
		Form board = (Form) Host.waitForScreen("High Scores");
		assertEquals(8, board.size());
		assertEquals("60 seconds", ((StringItem) board.get(6)).getText());
		assertEquals("0 seconds", ((StringItem) board.get(7)).getText());
		Host.press("Home");
		Host.waitForScreen("Main Menu");

		score(8, 75);
		Host.select(1);
		board = (Form) Host.waitForScreen("High Scores");
		assertEquals(9, board.size());
		// The total is 7 × 60 + 75 = 495 s, shown as 8:15.
		assertEquals("8:15", ((StringItem) board.get(8)).getText());
		for (int stage = 1; stage <= 8; stage++)
			score(stage, 0);
	}

	@Test
	public void helpAndAboutShowTheirItems() throws Exception
	{
		Host.select(2);
		Form help = (Form) Host.waitForScreen("Help");
		assertEquals(4, help.size());
		assertEquals("4 - left, 6 - right", ((StringItem) help.get(0)).getText());
		assertEquals("Pass through all checkpoints to complete lap", ((StringItem) help.get(3)).getText());
		Host.press("Home");
		Host.waitForScreen("Main Menu");

		Host.select(3);
		Form about = (Form) Host.waitForScreen("About");
		assertEquals(4, about.size());
		assertNotNull(((ImageItem) about.get(0)).getImage());
		assertEquals("(c) 2005 Northwind Studio", ((StringItem) about.get(1)).getText());
		// The last item starts with the game's frameTime text and a space.
		assertTrue(((StringItem) about.get(3)).getText().startsWith(midlet.frameTime.toString() + " "));
	}

	@Test
	public void musicOnOffFlipsThePlayer() throws Exception
	{
		int before = midlet.music.getState();
		Host.select(4);
		// Each select of entry 4 flips the player's state, and the player starts out STARTED.
		assertNotEquals(before, midlet.music.getState());
		Host.select(4);
		assertEquals(before, midlet.music.getState());
		assertEquals(Player.STARTED, before);
	}
}
