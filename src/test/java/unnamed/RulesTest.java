/*
 * Checks the game rules without drawing a race: road and edge tests on a GameMap, speed limits,
 * braking, reversing, steering and movement of a Pendulum car, the order in which the three sprite
 * pools hand out objects, loading every stage, and scores and time text. The MIDlet is started
 * once for the whole class, and the stage and score tests reach the running game through its
 * raceCanvas; the other tests build their own objects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import talveno.Host;
import talveno.TalvenoMIDlet;

// The rules the race rests on, with the MIDlet started in the host
public class RulesTest
{
	/**
	 * Shared by every test and set once in start(), so stages are loaded through the same canvas
	 * the game uses.
	 */
	private static TalvenoMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		midlet = Host.startToMenu(null);
		Resources.loadImages();
	}

	@Test
	public void roadTilesBlockOnTheRoadOnlyAndTheMapHasEdges() throws Exception
	{
		// Cells 1 and 2 are probed with x offsets of 80 and 160, so each cell is taken as 80 units
		// wide. Inside each cell some points lie on the road and some do not.
		GameMap map = new GameMap();
		map.setCell(0, 0, 1);     // straight
		map.setCell(1, 0, 2);     // arc around the bottom right corner
		map.setCell(2, 0, 11);    // corner
		assertTrue(map.isOnRoad(40, 10));
		assertFalse(map.isOnRoad(10, 10));
		assertTrue(map.isOnRoad(80 + 50, 50));
		assertFalse(map.isOnRoad(80 + 40, 40));
		assertFalse(map.isOnRoad(80 + 75, 75));
		assertTrue(map.isOnRoad(160, 70));
		assertFalse(map.isOnRoad(160 + 40, 10));
		// x 900 is past the third cell, which is off the road and also out of bounds.
		assertFalse(map.isOnRoad(900, 10));
		assertFalse(map.isOutOfBounds(40, 40));
		assertTrue(map.isOutOfBounds(900, 10));
		assertTrue(map.isOutOfBounds(40, -100));
	}

	@Test
	public void speedStaysWithinItsLimitsBrakesAndReverses() throws Exception
	{
		Pendulum car = new Pendulum(new Fixed(0));
		car.reset();
		Fixed second = new Fixed(1);
		car.accelerate();
		for (int i = 0; i < 3; i++)
		{
			// The test copies speed into lastSpeed after each update itself. Three one-second
			// steps must reach maxSpeed and go no further.
			car.update(second);
			car.lastSpeed = car.speed;
		}
		assertEquals(Pendulum.maxSpeed, car.speed.toInt());
		// From maxSpeed, one second of braking must stop the car at 0. Another second must take it
		// below zero to minSpeed, which is reversing.
		car.brake();
		car.update(second);
		car.lastSpeed = car.speed;
		assertEquals(0, car.speed.toInt());
		car.update(second);
		assertEquals(Pendulum.minSpeed, car.speed.toInt());
		assertTrue(car.speed.isBelow(0));
	}

	@Test
	public void headingTurnsWithTheDistanceMovedAndStaysWithinOneTurnAndItsFrame() throws Exception
	{
		Pendulum car = new Pendulum(new Fixed(0));
		car.reset();
		car.speed.set(100);
		car.lastSpeed = car.speed;
		Fixed frameTime = new Fixed("0.04");
		// The first update steers but the car has not moved yet, so the heading must not grow past
		// 0.
		car.update(true, false, frameTime);
		assertFalse("turned before moving", car.direction.exceeds(0));
		int[] frames = new int[2];
		// Turn 0 steers with the first flag and turn 1 with the second. Each turn runs 300 frames
		// of 0.04 s, which is 12 seconds. The heading must stay within 0 to TWO_PI, and the frame
		// must stay below frameCount.
		for (int turn = 0; turn < 2; turn++)
		{
			for (int i = 0; i < 300; i++)
			{
				car.update(turn == 0, turn == 1, frameTime);
				car.moveX(frameTime);
				car.moveY(frameTime);
				assertFalse(car.direction.isBelow(0));
				assertTrue(car.direction.atMost(Fixed.TWO_PI));
				assertTrue(car.getFrame() >= 0 && car.getFrame() < Pendulum.frameCount);
			}
			frames[turn] = car.getFrame();
			assertTrue(car.steering);
		}
		// Steering one way and then the other must end on different sprite frames.
		assertNotEquals(frames[0], frames[1]);
		// With both inputs released, steering must clear.
		car.update(false, false, frameTime);
		assertFalse(car.steering);
	}

	@Test
	public void theCarGoesAsFarUpAsAcross() throws Exception
	{
		Pendulum car = new Pendulum(new Fixed(0));
		// moved keeps only the value from the last of the 60 half-second steps. A heading of
		// HALF_PI measures x and a heading of 0 measures y, and both must come out the same and
		// above zero.
		Fixed halfSecond = new Fixed("0.5");
		int[] moved = new int[2];
		for (int axis = 0; axis < 2; axis++)
		{
			car.reset();
			car.accelerate();
			car.direction.set(axis == 0 ? Fixed.HALF_PI : new Fixed(0));
			for (int i = 0; i < 60; i++)
				moved[axis] = axis == 0 ? car.moveX(halfSecond) : car.moveY(halfSecond);
		}
		assertTrue(moved[0] > 0);
		assertEquals(moved[0], moved[1]);
	}

	@Test
	public void poolsHandOutInOrderRecycleOnceAllAreOutAndTakeBackReleased() throws Exception
	{
		SpriteNode[] nodes = { new SpriteNode(), new SpriteNode(), new SpriteNode() };
		SpritePool pool = new SpritePool(nodes);
		for (int i = 0; i < 3; i++)
			assertSame(nodes[i], pool.obtain());
		// Once all three nodes are out, the cursor is back at nodes[0] and obtain starts over from
		// it.
		assertSame(nodes[0], pool.freeCursor);
		assertSame(nodes[0], pool.obtain());
		assertSame(nodes[1], pool.obtain());
		pool.release(nodes[0]);
		// After nodes[0] is released, freeCursor still names nodes[1], yet the next obtain returns
		// the released nodes[0].
		assertSame(nodes[1], pool.freeCursor);
		assertSame(nodes[0], pool.obtain());

		Shadow[] shadows = { new Shadow(), new Shadow(), new Shadow() };
		RecycleList list = new RecycleList(shadows);
		for (int i = 0; i < 3; i++)
			assertSame(shadows[i], list.obtain());
		assertSame(shadows[0], list.obtain());
		assertSame(shadows[1], list.obtain());
		list.release(shadows[0]);
		assertSame(shadows[1], list.free);
		assertSame(shadows[0], list.obtain());

		FrameSprite[] dust = { new FrameSprite(), new FrameSprite(), new FrameSprite() };
		NodeRing ring = new NodeRing(dust);
		// Seven advances over three sprites give 0, 1, 2, 0, 1, 2, 0. A ring of one sprite keeps
		// returning that sprite.
		for (int i = 0; i < 7; i++)
			assertSame(dust[i % 3], ring.advance());
		FrameSprite single = new FrameSprite();
		ring = new NodeRing(new FrameSprite[] { single });
		for (int i = 0; i < 3; i++)
			assertSame(single, ring.advance());
	}

	@Test
	public void everyStageLoadsItsCellsCheckpointsAndObstacles() throws Exception
	{
		CourseLayerManager manager = midlet.raceCanvas.manager;
		for (int stage = 1; stage <= Resources.stageCount; stage++)
		{
			// The course is cleared before each load, so every stage starts from an empty manager.
			manager.clearCourse();
			assertTrue(manager.loadCourse(stage));
			// After loading, the first free sprite must sit at the map offset, a unit must have a
			// positive refX, and laps and the time limit must both be positive.
			assertEquals(manager.map.offsetX, manager.map.spritePool.freeCursor.posX);
			assertEquals(manager.map.offsetY, manager.map.spritePool.freeCursor.posY);
			assertTrue(manager.map.units.free.refX > 0);
			assertTrue(manager.map.laps > 0 && manager.map.timeLimit > 0);
		}
	}

	@Test
	public void scoresAreKeptByStageAndTimesFormatted()
	{
		ScoreStore scores = new ScoreStore();
		// A score of 42 is saved for stage 3. Stage 2 was never saved and must read 0.
		scores.saveScore(42, 3);
		assertEquals(42, scores.loadScore(3));
		assertEquals(0, scores.loadScore(2));
		scores.close();
		// 125 seconds is 2 minutes and 5 seconds, so the seconds are padded to two digits. 70
		// seconds gives 1:10.
		assertEquals("2:05", midlet.raceCanvas.formatTime(125));
		assertEquals("1:10", midlet.raceCanvas.formatTime(70));
	}
}
