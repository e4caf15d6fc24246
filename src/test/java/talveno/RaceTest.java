/*
 * Plays one run through the stage flow. It opens stage 1 from the menu and drives the car by
 * writing its position onto each marker until the race counts it. After three laps it moves to
 * stage 2, pauses and resumes, runs the clock out, plays again and goes back to the stage list.
 * Progress is read from the CourseLayerManager's fields and the canvas's commands, polling through
 * Host.waitFor while the game loop runs on its own thread.
 */
package talveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import app.AlertDisplay;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import unnamed.CourseLayerManager;
import unnamed.GameLoop;
import unnamed.ScoreStore;
import unnamed.SpriteNode;

public class RaceTest
{
	private TalvenoMIDlet midlet;
	private CourseLayerManager manager;

	// Waits for the countdown to end and the car to move.
	private void waitForDriving() throws Exception
	{
		// Moving means a positive speed and a changed position, so a car still held at the start
		// does not count.
		final int x = manager.carX, y = manager.carY;
		Host.waitFor("the car to move", () -> manager.car.speed.exceeds(0) && (manager.carX != x || manager.carY != y));
	}

	// Puts the car on the marker until the race counts it.
	private void driveTo(final SpriteNode marker, final BooleanSupplier reached) throws Exception
	{
		// The position is written on every poll, as the game loop may move the car between polls.
		Host.waitFor("marker " + marker.posX + "," + marker.posY, () -> {
			manager.carX = marker.posX;
			manager.carY = marker.posY;
			return reached.getAsBoolean();
		});
	}

	// As a player reads the end screen, the finished race's loop ends.
	private void readEndScreen() throws Exception
	{
		// Kept before the next press, so the check follows this race's loop and not a later one.
		final GameLoop finished = midlet.gameSession;
		Host.waitFor("the finished race's loop to end", () -> !finished.isAlive());
	}

	@Test
	public void raceCompletesStageThenNextStageOutOfTimePlayAgainPauseAndBack() throws Exception
	{
		midlet = Host.startToMenu(null);
		Host.select(0);
		Host.waitForScreen("Select a stage");
		Host.select(0);
		Host.waitFor("the race", () -> AlertDisplay.current() == midlet.raceCanvas);
		manager = midlet.raceCanvas.manager;
		assertTrue(manager.loaded);
		assertEquals(12, manager.map.getCell(0, 0));
		assertEquals(15, manager.map.spritePool.freeCursor.posX);
		assertEquals(88, manager.map.units.free.refX);
		waitForDriving();

		// every checkpoint, then the start line, three times
		for (int lap = 1; lap <= 3; lap++)
		{
			// The start line is freeCursor, and the checkpoints are chained from its next.
			SpriteNode marker = manager.map.spritePool.freeCursor.next;
			for (; marker != null; marker = marker.next)
			{
				final SpriteNode m = marker;
				driveTo(m, () -> m.counted);
			}
			final int laps = lap;
			// Reaching the start line again finishes the lap.
			driveTo(manager.map.spritePool.freeCursor, () -> manager.completedLaps == laps);
		}
		Host.waitFor("stage complete", () -> command("Next Stage"));
		assertTrue(manager.levelComplete);
		assertTrue(manager.finalTime > 0);
		final ScoreStore scores = new ScoreStore();
		// Polls until stage 1's stored time equals finalTime.
		Host.waitFor("the high score", () -> scores.loadScore(1) == manager.finalTime);
		scores.close();
		readEndScreen();

		Host.press("Next Stage");
		assertEquals(2, midlet.raceCanvas.trackIndex);
		assertEquals(494, manager.map.spritePool.freeCursor.posX);
		waitForDriving();

		// pause and resume, as on an incoming call
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		// pauseApp sets paused at once, and startApp clears it after the 2 s gap.
		access.pauseApp();
		assertTrue(midlet.gameSession.paused);
		Thread.sleep(2000);
		access.startApp();
		Host.waitFor("the race to go on", () -> !midlet.gameSession.paused);
		waitForDriving();
		final SpriteNode checkpoint = manager.map.spritePool.freeCursor.next;
		driveTo(checkpoint, () -> checkpoint.counted);

		Host.waitFor("out of time", () -> {
			// Set on every poll, so the clock stays past its end until Play Again appears.
			manager.deadline = -1000;
			return command("Play Again");
		});
		assertFalse(manager.levelComplete);
		readEndScreen();
		Host.press("Play Again");
		assertFalse(manager.gameOver);
		// Play Again resets the clock and the checkpoints, with the start line counted as passed.
		assertTrue(manager.getRemainingSeconds() > 30);
		assertFalse("the checkpoint still counts as passed", checkpoint.counted || checkpoint.passed);
		assertTrue(manager.map.spritePool.freeCursor.counted);
		waitForDriving();

		Host.press("Back");
		Host.waitForScreen("Select a stage");
	}

	/**
	 * Polled inside waitFor, so any reflection failure reads as the command not being there yet.
	 */
	private boolean command(String label)
	{
		try
		{
			return Host.command(midlet.raceCanvas, label) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
