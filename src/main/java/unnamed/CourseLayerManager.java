/*
 * Runs one race course on a MIDP LayerManager. loadCourse builds the tile map for a numbered
 * course, copies it into a minimap and adds checkpoints, obstacles, the car, dust effects and
 * countdown sprites as layers; updateAndPaint is then called every frame to advance and draw the
 * course. Until the countdown ends, a frame only swaps the countdown sprites. After that, each
 * frame measures the frame time, checks checkpoints, laps and obstacle hits, moves the car, and
 * ends the race on lap count or timeout. restartCourse resets timing and checkpoints in place,
 * while clearCourse removes the course layers before another loadCourse.
 */
package unnamed;

import app.AlertDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class CourseLayerManager extends LayerManager {

	/**
	 * Shared by every instance; setViewport must be called before updateAndPaint, which centres a
	 * window of this size on the car and paints at viewX, viewY.
	 */
	public static int viewX;
	public static int viewY;
	public static int viewWidth;
	public static int viewHeight;
	public Display display;
	private LevelLoader levelLoader = new LevelLoader();
	public GameMap map = new GameMap();
	/**
	 * Created on the first loadCourse with that course's column and row counts and then reused, so
	 * later courses only overwrite its cells.
	 */
	public GameMap miniMap = null;
	public Pendulum car;
	/**
	 * Countdown sprites shown in turn by updateTimerSprite; the 0 sprite stays visible until
	 * warningDismissed moves it off screen.
	 */
	private Sprite timerSprite3;
	private Sprite timerSprite2;
	private Sprite timerSprite1;
	private Sprite timerSprite0;
	/**
	 * Drawn above all layers at the car when a checkpoint is first reached, and parked at -1000,
	 * -1000 once hitMarkerUntil has passed.
	 */
	private Sprite hitMarker;
	private boolean hitMarkerHidden = true;
	public int completedLaps = 0;
	public boolean gameOver = false;
	public boolean levelComplete = false;
	public boolean loaded = false;
	private boolean started = false;
	private boolean warningDismissed = false;
	/**
	 * During loadCourse it holds progress marks 1 to 7 that the error alert shows; during the race
	 * it holds a lap message that is cleared after logClearAt.
	 */
	public StringBuffer log = new StringBuffer();
	private long hitMarkerUntil = 0;
	private long logClearAt = 0;
	private long now;
	public int finalTime;
	public long startTime;
	/**
	 * Seconds after startTime at which the race ends; it includes the countdown and grows through
	 * addTime.
	 */
	public long deadline;
	public int carX;
	public int carY;
	public boolean leftHeld = false;
	public boolean rightHeld = false;
	/**
	 * Passed to the car at construction and filled each frame with the gap between frame starts
	 * divided by 1000.
	 */
	public Fixed frameTime = new Fixed(0);
	public Fixed frameStart = new Fixed(0);
	public Fixed lastFrameStart = new Fixed(0);
	public Fixed elapsed = new Fixed();

	/**
	 * Set by the collision scan when the car touches a movable obstacle, and used in the same
	 * frame to push that obstacle.
	 */
	public Shadow hitObstacle;
	public boolean hitMovable = false;
	/**
	 * Built once on the first loadCourse and never removed by clearCourse, so its 30 dust sprites
	 * stay layered for later courses.
	 */
	public NodeRing effectPool;

	public CourseLayerManager(Display display, Fixed frameTime) throws Exception {
		super();
		Image.createImage(Resources.dustPath);
		effectPool = null;
		this.display = display;
		car = new Pendulum(frameTime);
	}

	public final void setViewport(int x, int y, int width, int height) {
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	public final void pressLeft() {
		leftHeld = true;
	}

	public final void pressRight() {
		rightHeld = true;
	}

	/**
	 * Releases take effect only after the countdown, so a key held during the countdown stays held
	 * when the race starts.
	 */
	public final void releaseLeft() {
		if (started) {
			leftHeld = false;
		}
	}

	public final void releaseRight() {
		if (started) {
			rightHeld = false;
		}
	}

	/**
	 * Ignored during the countdown, like brake.
	 */
	public final void accelerate() {
		if (started) {
			car.accelerate();
		}
	}

	public final void brake() {
		if (started) {
			car.brake();
		}
	}

	/**
	 * Returns false after showing an alert if building fails; a course number outside 1 to 8
	 * leaves the map as the last build left it.
	 */
	public final boolean loadCourse(int courseNumber) {
		try {
			Runtime runtime;
			runtime = Runtime.getRuntime();
			log.delete(0, log.length());
			loaded = false;
			System.out.println("Loading course data " + courseNumber);
			log.append(runtime.freeMemory() + "|");
			log.append("1");

			switch (courseNumber) {
				case 1:
					levelLoader.buildLevel1(map);
					break;
				case 2:
					levelLoader.buildLevel2(map);
					break;
				case 3:
					levelLoader.buildLevel3(map);
					break;
				case 4:
					levelLoader.buildLevel4(map);
					break;
				case 5:
					levelLoader.buildLevel5(map);
					break;
				case 6:
					levelLoader.buildLevel6(map);
					break;
				case 7:
					levelLoader.buildLevel7(map);
					break;
				case 8:
					levelLoader.buildLevel8(map);
					break;
			}

			log.append("2");
			if (miniMap == null) {
				miniMap = new GameMap(map.getColumns(), map.getRows(), Resources.miniTilesPath, 6,
						6);
			}
			// Copies every cell so the minimap mirrors the course at 6 by 6 pixels per tile.
			for (int row = 0; row < map.getRows(); row++) {
				for (int col = 0; col < map.getColumns(); col++) {
					int cellId = map.getCell(col, row);
					miniMap.setCell(col, row, cellId);
				}
			}
			// LayerManager paints index 0 on top and append adds below existing layers, so the
			// minimap sits above the sprites and the map, appended last, is the bottom layer.
			append(miniMap);
			log.append("3");
			SpriteNode current;
			current = map.spritePool.freeCursor;
			// The first checkpoint starts as counted, so it adds no time until a lap resets it.
			current.counted = true;
			while (current != null) {
				append(current);
				current = current.next;
			}
			Shadow obstacle = map.units.free;
			while (obstacle != null) {
				append(obstacle);
				obstacle = obstacle.next;
			}
			log.append("4");
			carX = map.offsetX + 30;
			carY = map.offsetY;
			car.reset();
			append(car);
			startTime = System.currentTimeMillis();
			// The four extra seconds cover the countdown: the remaining time falls below timeLimit
			// + 1 four seconds after startTime, and updateTimerSprite then starts the race.
			deadline = map.timeLimit + 4;
			log.append("5");
			if (effectPool == null) {
				FrameSprite[] effects = new FrameSprite[30];
				for (int i = 0; i < effects.length; i++) {
					effects[i] = new FrameSprite();
					append(effects[i]);
				}
				effectPool = new NodeRing(effects);
			}
			log.append("6");
			timerSprite3 = new Sprite(Image.createImage(Resources.treeBigImage));
			timerSprite2 = new Sprite(Image.createImage(Resources.treeSmallImage));
			timerSprite1 = new Sprite(Image.createImage(Resources.coneImage));
			timerSprite0 = new Sprite(Image.createImage(Resources.tyreImage));
			this.hitMarker = new Sprite(Image.createImage(Resources.checkpointPath));
			log.append("7");
			append(map);
			insert(this.hitMarker, 0);
			this.hitMarker.setPosition(-1000, -1000);
			warningDismissed = false;
			log.delete(0, log.length());
			loaded = true;
			return true;
		} catch (OutOfMemoryError e) {
			Runtime runtime = Runtime.getRuntime();
			Alert alert = new Alert("Error (LC)",
					e.toString() + " " + log + " " + runtime.freeMemory() + "/" + runtime.totalMemory(), null,
					AlertType.ERROR);
			System.out.println(e.toString());
			AlertDisplay.showAlert(alert);
			loaded = false;
			return false;
		} catch (Exception e) {
			Alert alert = new Alert("Error (LC)", e.toString() + " " + log, null, AlertType.ERROR);
			alert.setTimeout(2000);
			AlertDisplay.showAlert(alert);
			loaded = false;
			return false;
		}
	}

	public final void clearCourse() {
		try {
			// next is read before release because release clears the node's next link.
			SpriteNode node = map.spritePool.freeCursor;
			while (node != null) {
				remove(node);
				SpriteNode prev = node;
				node = node.next;
				map.spritePool.release(prev);
			}
			Shadow obstacle = map.units.free;
			while (obstacle != null) {
				remove(obstacle);
				Shadow prev = obstacle;
				obstacle = obstacle.next;
				map.units.release(prev);
			}
			map.fillCells(0, 0, 10, 10, 21);
			remove(map);
			remove(car);
			remove(miniMap);
			remove(hitMarker);
			remove(timerSprite1);
			remove(timerSprite2);
			remove(timerSprite3);
			remove(timerSprite0);
		} catch (Exception e) {
			System.out.println("Error in myManager.clean()");
			e.printStackTrace();
		}
		// The flags are reset even when removing a layer failed.
		gameOver = false;
		levelComplete = false;
		started = false;
		warningDismissed = false;
		completedLaps = 0;
		System.out.println("MyManager clean completed");
	}

	public final void restartCourse() {
		car.reset();
		completedLaps = 0;
		gameOver = false;
		levelComplete = false;
		started = false;
		warningDismissed = false;
		startTime = System.currentTimeMillis();
		// One second less than loadCourse adds, so after a restart the race starts three seconds
		// after startTime.
		deadline = map.timeLimit + 3;
		carX = map.offsetX + 30;
		carY = map.offsetY;
		// every checkpoint counts again, as after loadCourse
		SpriteNode marker = map.spritePool.freeCursor;
		while (marker != null) {
			marker.passed = false;
			marker.counted = marker == map.spritePool.freeCursor;
			marker = marker.next;
		}
	}

	/**
	 * Called every frame before the start and picks a sprite from the seconds left. With the
	 * loadCourse deadline, elapsed seconds 0 and 1 show the 3 sprite, 2 shows the 2 sprite and 3
	 * the 1 sprite; from 4 on, the 0 sprite shows and started becomes true.
	 */
	private final void updateTimerSprite() {
		if (getRemainingSeconds() >= map.timeLimit + 3) {
			timerSprite3.setPosition(carX, carY);
			insert(timerSprite3, 0);
		} else if (getRemainingSeconds() >= map.timeLimit + 2) {
			timerSprite2.setPosition(carX, carY);
			remove(timerSprite3);
			insert(timerSprite2, 0);
		} else if (getRemainingSeconds() >= map.timeLimit + 1) {
			timerSprite1.setPosition(carX, carY);
			remove(timerSprite2);
			insert(timerSprite1, 0);
		} else {
			timerSprite0.setPosition(carX, carY);
			remove(timerSprite1);
			insert(timerSprite0, 0);
			started = true;
			// The first race frame is then measured from the start, not from an earlier countdown
			// frame.
			lastFrameStart.set(System.currentTimeMillis());
		}
	}

	public final void updateAndPaint(Graphics g) throws Exception {
		now = System.currentTimeMillis();
		if (started) {
			// Hides the 0 sprite once the remaining time drops to timeLimit - 1, one second after
			// a race started by loadCourse.
			if (!warningDismissed && getRemainingSeconds() <= (map.timeLimit - 1)) {
				timerSprite0.setPosition(-1000, -1000);
				warningDismissed = true;
			}
			// Example: frames starting 40 ms apart give 40 divided by 1000.
			frameStart.set(now);
			elapsed.set(frameStart);
			elapsed.sub(lastFrameStart);
			elapsed.divInt(1000);
			frameTime.set(elapsed);
			if (!hitMarkerHidden && now >= hitMarkerUntil) {
				hitMarker.setPosition(-1000, -1000);
				hitMarkerHidden = true;
			}
			if (now >= logClearAt && !log.equals("")) {
				log.delete(0, log.length());
			}
			// Off the road, any speed above Pendulum.offRoadSpeed is scaled by damping each frame.
			if (!map.isOnRoad(carX, carY) && car.speed.exceeds(Pendulum.offRoadSpeed)) {
				car.speed.mul(Pendulum.damping);
			}
			// Laps are checked only while the car overlaps the first checkpoint in the list.
			SpriteNode marker = map.spritePool.freeCursor;
			if (Pendulum.overlaps(carX, carY, car.getWidth(), car.getHeight(), marker.posX, marker.posY,
					map.spritePool.freeCursor.getWidth(), map.spritePool.freeCursor.getHeight())) {
				// the lap counts when the last marker in the list has been reached
				boolean hitActive = false;
				marker = map.spritePool.freeCursor;
				while (marker != null) {
					hitActive = marker.passed;
					marker = marker.next;
				}
				// On a lap every checkpoint is cleared, including the first, so each can add time
				// again.
				if (hitActive) {
					marker = map.spritePool.freeCursor;
					while (marker != null) {
						marker.passed = false;
						marker.counted = false;
						marker = marker.next;
					}
					completedLaps++;
					log.append(Resources.lapCompleteText);
					logClearAt = now + 2000;
				}
			}
			// A checkpoint adds time only when first touched in a lap; counted stops it firing
			// again while the car stays on it.
			marker = map.spritePool.freeCursor;
			while (marker != null) {
				if (Pendulum.overlaps(carX, carY, car.getWidth(), car.getHeight(), marker.posX, marker.posY,
						marker.getWidth(), marker.getHeight())) {
					if (!marker.counted) {
						marker.passed = true;
						marker.counted = true;
						addTime(marker.type);
						hitMarker.setPosition(carX, carY);
						hitMarkerUntil = now + 3000;
						hitMarkerHidden = false;
					}
				}
				marker = marker.next;
			}
			Shadow obstacle;
			// Leaving the map counts as a collision and skips the obstacle scan.
			car.colliding = map.isOutOfBounds(carX, carY);
			if (!car.colliding) {
				obstacle = map.units.free;
				while (obstacle != null) {
					// The car box is centred on carX, carY, but only the middle half of an
					// obstacle counts: a 32 by 32 obstacle at refX 100 is tested from 108 with
					// width 16.
					car.colliding = Pendulum.overlaps(carX - Pendulum.frameWidth / 2,
							carY - Pendulum.frameHeight / 2, Pendulum.frameWidth, Pendulum.frameHeight,
							obstacle.refX + obstacle.getWidth() / 4, obstacle.refY + obstacle.getHeight() / 4,
							obstacle.getWidth() / 2, obstacle.getHeight() / 2);
					if (car.colliding) {
						if (obstacle.movable) {
							hitMovable = true;
							hitObstacle = obstacle;
							break;
						} else {
							hitMovable = false;
							break;
						}
					} else {
						obstacle = obstacle.next;
					}
				}

			}
			// A movable obstacle takes the car's absolute speed over Pendulum.precision and the
			// car's direction, then slides away. A fixed obstacle bounces the car, and bounced
			// blocks a second bounce until the car stops colliding.
			if (car.colliding && !car.bounced) {
				if (hitMovable) {
					hitObstacle.offset.set(car.speed);
					hitObstacle.offset.abs();
					hitObstacle.offset.divInt(Pendulum.precision);
					hitObstacle.target = car.direction;
					car.bounced = false;
				} else {
					car.bounce();
					car.bounced = true;
				}
				hitMovable = false;
			}
			if (!car.colliding) {
				car.bounced = false;
			}
			// Every movable obstacle with offset above 0 slides a step each frame.
			obstacle = map.units.free;
			while (obstacle != null) {
				if (obstacle.movable && obstacle.offset.exceeds(0)) {
					obstacle.slide();
				}
				obstacle = obstacle.next;
			}
			// Steering above Pendulum.dustSpeed places two dust effects, 5 pixels to each side of
			// the car.
			if (car.steering && car.speed.exceeds(Pendulum.dustSpeed)) {
				effectPool.advance().placeAt(carX + 5, carY, 0);
				effectPool.advance().placeAt(carX - 5, carY, 0);
			}
			try {
				car.update(leftHeld, rightHeld, frameTime);
			} catch (IndexOutOfBoundsException e) {
				// ignored: the frame is skipped
			}
			car.update(frameTime);
			// carY is reduced by moveY, so a positive moveY moves the car up the screen.
			carX += car.moveX(frameTime);
			carY -= car.moveY(frameTime);
			car.lastSpeed = car.speed;
			// Laps are checked before time, so if both end in one frame the timeout wins and
			// levelComplete is false.
			if (completedLaps >= map.laps) {
				gameOver = true;
				levelComplete = true;
				finalTime = getElapsedSeconds();
			}
			if (getRemainingSeconds() <= 0) {
				gameOver = true;
				levelComplete = false;
			}
			lastFrameStart.set(frameStart);
		} else {
			updateTimerSprite();
		}
		// The view is centred on the car, and the minimap sits in the view's bottom-right corner.
		setViewWindow(carX - viewWidth / 2, carY - viewHeight / 2, viewWidth, viewHeight);
		car.setRefPixelPosition(carX, carY);
		miniMap.setPosition(carX + viewWidth / 2 - miniMap.mapWidth, carY + viewHeight / 2 - miniMap.mapHeight);
		paint(g, viewX, viewY);
	}

	public final long getRemainingSeconds() {
		// Integer division drops part seconds: 2999 ms elapsed counts as 2.
		return deadline - ((System.currentTimeMillis() - startTime) / 1000);
	}

	/**
	 * Called with a checkpoint's type as the number of seconds.
	 */
	public final void addTime(int seconds) {
		deadline = deadline + seconds;
	}

	public final int getElapsedSeconds() {
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}
}
