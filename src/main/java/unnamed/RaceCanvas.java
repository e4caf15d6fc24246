/*
 * Runs one racing stage on a game canvas. It draws the course through CourseLayerManager and
 * overlays the time, speed, lap count and a mini-map dot. It turns key states into steering, brake
 * and accelerate calls, and at game over draws an end screen that loads and saves high scores
 * through ScoreStore. renderFrame drives paint. On its first pass paint records the clip geometry
 * into static fields and returns, then shows a loading screen until the manager reports loaded,
 * and only after that draws the race. restart needs trackIndex set first, because it reloads that
 * course.
 */
package unnamed;

import app.AlertDisplay;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import talveno.TalvenoMIDlet;

public final class RaceCanvas extends GameCanvas {
  // clipping params
  public static int clipX;
  public static int clipY;
  public static int clipWidth;
  public static int clipHeight;
  public static int fontHeight;
  public static Font font;
  /**
   * Measured from the placeholder "0/0" at first paint and used to right-align the lap text;
   * sizeChanged leaves it untouched.
   */
  public static int scoreWidth;
  public Display display;
  // stage reference
  public CourseLayerManager manager;
  // the car's dot on the mini map
  public Fixed dotX = new Fixed(0);
  public Fixed dotY = new Fixed(0);
  /**
   * Static so that finish can set it without an instance; update does nothing while it is true.
   */
  public static boolean stopped;
  /**
   * Copied from manager.loaded in paint; while false, paint draws only the loading screen.
   */
  public boolean loaded;
  public int trackIndex;
  /**
   * False makes the next paint re-measure the clip and return without drawing anything else.
   */
  public boolean sized = false;
  /**
   * HUD buffers keep their label prefix and have only the value after it replaced, so the text is
   * rebuilt only when the value changes.
   */
  private StringBuffer timeText;

  private StringBuffer speedText;
  private StringBuffer statusText;
  private StringBuffer lapText;
  /**
   * Last values written into the buffers; the starting lastLap of -1 differs from any lap count of
   * zero or more, so the first loaded frame builds the lap text.
   */
  private long lastTime = 0;
  private int lastLap = -1;
  private Fixed speedSample = new Fixed(0);
  public TalvenoMIDlet midlet;

  /**
   * super(false) keeps normal key events delivered alongside getKeyStates. Full-screen mode is
   * used only on devices without pointer motion. If the manager fails to build, manager stays
   * null, which restart, playAgain and update check for.
   */
  public RaceCanvas(TalvenoMIDlet m,Fixed frameTime) {
    super(false);
    loaded = false;
    this.display = Display.getDisplay(m);
    this.midlet = m;
    timeText = new StringBuffer("Time: 000");
    speedText = new StringBuffer("Speed: 000km/h");
    lapText = new StringBuffer("0/0");
    statusText = new StringBuffer();
    if (!this.hasPointerMotionEvents()) this.setFullScreenMode(true);
    try {
      manager = new CourseLayerManager(this.display,frameTime);
    }
    catch (Exception ex) {
      System.out.println("mymanager creation failed");
      ex.printStackTrace();
    }
  }

  /**
   * Clears all three flags so the next paint re-measures and waits for the reload, shows the
   * alert, draws the loading text, then clears and loads course trackIndex.
   */
  public final void restart() {
    stopped = false;
    loaded = false;
    sized = false;
    AlertDisplay.show(this);
    showLoading();
    this.repaint();
    if (manager != null) {
      manager.clearCourse();
      manager.loadCourse(trackIndex);
    }
    else 
        System.out.println("null mymanager");
  }

  /**
   * Restarts the current course without reloading it; loaded stays as it is, and lastLap is reset
   * so the lap text is rebuilt.
   */
  public final void playAgain() {
    sized = false;
    if (manager != null) manager.restartCourse();
    stopped = false;
    lastLap = -1;
    this.repaint();
  }

  public final void cleanup() {
    manager.clearCourse();
    System.gc();
  }

  /**
   * Marks the race stopped and asks the game loop to end.
   */
  public static final void finish() {
    stopped = true;
    GameLoop.requestStop();
  }

  public final void pollKeys() {
    // reading the key states clears any latched presses
    this.getKeyStates();
  }

  /**
   * Draws into the off-screen buffer and flushes it, swallowing any exception. It then waits up to
   * 40 ms on this canvas's monitor, so a notify on this object ends the pause early.
   */
  public final void renderFrame() {
    try {
      paint(this.getGraphics());
      this.flushGraphics();
    }
    catch (Exception ex) {}
    synchronized (this) {
      try {
        this.wait(40);
      }
      catch (Exception ex1) {}
    }
  }

  /**
   * Centres the text horizontally on the stored clipWidth; for example, a 176-pixel clip and
   * 120-pixel text give x = 88 - 60 = 28.
   */
  public final void showLoading() {
    Graphics g = this.getGraphics();
    g.setColor(0, 0, 0);
    g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    g.setColor(255, 255, 255);
    String loadingText = "Loading...Please wait";
    int lineWidth = g.getFont().stringWidth(loadingText);
    g.drawString("Loading...Please wait", clipWidth / 2 - lineWidth / 2,
                 clipHeight / 2, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Re-reads the clip from the off-screen Graphics and passes it to the manager, if one exists.
   */
  public final void sizeChanged(int width, int height) {
    Graphics g = this.getGraphics();
    clipX = g.getClipX();
    clipY = g.getClipY();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();
    font = g.getFont();
    fontHeight = font.getHeight();
    sized = true;
    if (manager != null) {
      manager.setViewport(clipX, clipY, clipWidth, clipHeight);
    }
  }

  /**
   * Has three states: measure and return, show loading, or draw the race and HUD; errors after the
   * measuring step are swallowed.
   */
  public final void paint(Graphics g) {
    if (!sized) {
      // get clip size
      clipX = g.getClipX();
      clipY = g.getClipY();
      clipWidth = g.getClipWidth();
      clipHeight = g.getClipHeight();
      font = g.getFont();
      fontHeight = font.getHeight();
      scoreWidth = font.stringWidth("0/0");
      sized = true;
      manager.setViewport(clipX, clipY, clipWidth, clipHeight);
      return;
    }

    try {

      if (!loaded) {
        showLoading();
        // The frame where loaded turns true still returns here, so race drawing begins on the
        // following frame.
        loaded = manager.loaded;
        return;
      }

      // paint background
      g.setColor(0, 30, 0);
      g.fillRect(clipX, clipY, clipWidth, clipHeight);
      // move sprites
      manager.updateAndPaint(g);
      // paint text
      g.setColor(255, 255, 255);
      g.setFont(font);
      if (lastTime != manager.getRemainingSeconds()) {
        // Index 5 keeps "Time:" and drops the space after it, so 42 remaining seconds becomes
        // "Time:42".
        timeText.delete(5, timeText.length());
        timeText.append(manager.getRemainingSeconds());
        lastTime = manager.getRemainingSeconds();
      }

      // Comparing integer parts means fractional speed changes don't rebuild the text; a negative
      // speed shows Resources.gearSeparator instead of a number.
      if (speedSample.toInt() != manager.car.speed.toInt()) {
        speedText.delete(6, speedText.length());
        if (manager.car.speed.isBelow(0))
            speedText.append(Resources.gearSeparator);
        else {
          speedText.append(manager.car.speed.toInt());
          speedText.append(Resources.speedUnit);
        }
        speedSample.set(manager.car.speed);
      }
      if (manager.log.equals("")) {
        statusText.delete(0, statusText.length());
        statusText.append(manager.log);
      }
      if (lastLap != manager.completedLaps) {
        lapText.delete(0, lapText.length());
        // Builds completed laps, separator, then total laps, for example 1,
        // Resources.pathSeparator, 3.
        lapText.append(new StringBuffer().append(manager.completedLaps).append(Resources.pathSeparator).append(manager.map.laps).toString());
        lastLap = manager.completedLaps;
      }
      g.drawString(timeText.toString(), clipX, clipY,
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(speedText.toString(), clipX, clipY + fontHeight,
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(manager.log.toString(), clipX, clipY + fontHeight * 2,
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(lapText.toString(), clipWidth - scoreWidth, clipY,
                   Graphics.TOP | Graphics.LEFT);
      g.setColor(255, 0, 0);
      // draw the car on the mini map
      dotX.set(manager.carX);
      dotX.divInt(manager.map.mapWidth);
      dotX.mulInt(manager.miniMap.mapWidth);
      dotX.round();
      dotY.set(manager.carY);
      dotY.divInt(manager.map.mapHeight);
      dotY.mulInt(manager.miniMap.mapHeight);
      dotY.round();
      // The 5-pixel dot is offset from the bottom-right corner, where the mini-map sits.
      g.fillArc(clipWidth - manager.miniMap.mapWidth + dotX.toInt(),
                clipHeight - manager.miniMap.mapHeight + dotY.toInt(), 5, 5, 0, 360);
      // Stops the loop, draws the end screen over this frame, and copies the manager's frameTime
      // back to the midlet.
      if (manager.gameOver) {
        RaceCanvas.finish();
        drawEndScreen(g);
        midlet.frameTime = manager.frameTime;
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Draws a panel inset by 10 pixels on each side and adds the play-again command on every call.
   * It then shows one of three messages: out of time, last track finished, or another track
   * finished.
   */
  public final void drawEndScreen(Graphics g) {
    g.setColor(0, 0, 0);
    g.fillRect(clipX + 10, clipY + 10, clipWidth - 20, clipHeight - 20);
    g.setColor(255, 255, 255);
    g.setFont(font);
    midlet.addPlayAgainCommand();
    if (!manager.levelComplete) {
      String output = "Out of Time! Try Again";
      int stringWidth = font.stringWidth(output);
      g.drawString(output, (clipWidth - stringWidth) / 2, clipHeight / 2, Graphics.TOP | Graphics.LEFT);
      // The second line reuses the first line's width, so both lines start at the same x.
      output = "Click to continue";
      g.drawString(output, (clipWidth - stringWidth) / 2,
                   clipHeight / 2 + fontHeight, Graphics.TOP | Graphics.LEFT);

    }
    else {
      String output;
      int stringWidth;
      // no more tracks!
      if (manager.levelComplete && trackIndex == Resources.stageCount) {

        Image temp;
        try {
          temp = Image.createImage(Resources.finishPath);
          g.drawImage(temp, clipWidth / 2 - temp.getWidth() / 2, 12, Graphics.TOP | Graphics.LEFT);
          temp = Image.createImage(Resources.babesPath);
          g.drawImage(temp, clipWidth / 2 - temp.getWidth() / 2, 24+fontHeight*6, Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception e) {}

        output = "Congratulations you";
        stringWidth = font.stringWidth(output);
        g.setColor(255, 255, 0);
        g.drawString(output, (clipWidth - stringWidth) / 2,
                     fontHeight +  24, Graphics.TOP | Graphics.LEFT);

        output = "have completed all";
        g.drawString(output, (clipWidth - stringWidth) / 2,
                     24 + fontHeight * 2, Graphics.TOP | Graphics.LEFT);

        output = "the tracks!";
        g.drawString(output, (clipWidth - stringWidth) / 2,
                     24 + fontHeight * 3, Graphics.TOP | Graphics.LEFT);
        ScoreStore ss = new ScoreStore();
        int currentHighScore = ss.loadScore(trackIndex);
        // A lower time is better; a stored 0 counts as no record, so any finish time replaces it.
        if (manager.finalTime < currentHighScore || currentHighScore == 0) {
          g.setColor(255, 255, 0);
          output = "New high score!";
          stringWidth = font.stringWidth(output);
          g.drawString(output, (clipWidth - stringWidth) / 2,
                       24 + fontHeight * 5,
                       Graphics.TOP | Graphics.LEFT);
          ss.saveScore(manager.finalTime, trackIndex);
          currentHighScore = manager.finalTime;
        }
        // This line sits at row 4, above the "New high score!" row, and shows the new record if
        // one was just saved.
        output = "High score : " + formatTime(currentHighScore);
        stringWidth = font.stringWidth(output);
        g.drawString(output, (clipWidth - stringWidth) / 2,
                     24 + fontHeight * 4, Graphics.TOP | Graphics.LEFT);
      }
      else if (manager.levelComplete) { // advance to rest of tracks
        // Only this branch offers moving on to the next stage.
        midlet.addNextStageCommand();
        Image temp;
        try {
          temp = Image.createImage(Resources.finishPath);
          g.drawImage(temp, clipWidth / 2 - temp.getWidth() / 2, 12, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {}
        output = "Total Time: " + formatTime(manager.finalTime);
        stringWidth = font.stringWidth(output);
        g.drawString(output,
                     (clipWidth - stringWidth) / 2,
                     clipY + clipHeight/4+fontHeight * 2, Graphics.TOP | Graphics.LEFT);
        ScoreStore ss = new ScoreStore();
        int currentHighScore = ss.loadScore(trackIndex);
        if (manager.finalTime < currentHighScore || currentHighScore == 0) {
          g.setColor(255, 255, 0);
          output = "New high score!";
          stringWidth = font.stringWidth(output);
          g.drawString(output, (clipWidth - stringWidth) / 2,
                       clipY + clipHeight/4 + fontHeight * 4,
                       Graphics.TOP | Graphics.LEFT);
          ss.saveScore(manager.finalTime, trackIndex);
          currentHighScore = manager.finalTime;
        }
        output = "High score : " + formatTime(currentHighScore);
        stringWidth = font.stringWidth(output);
        g.drawString(output, (clipWidth - stringWidth) / 2,
                     clipY + clipHeight/4+fontHeight * 3, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * The first read in pollKeys clears latched presses, so the second read mostly reflects keys
   * held now. Steering is pressed or released every frame, and the car accelerates whenever down
   * is not held.
   */
  public final void update() {
    if (stopped) return;
    // check key input
    if (manager == null) return;
    pollKeys();


    int moveKeys = getKeyStates();
    if ((moveKeys & LEFT_PRESSED) != 0)
        manager.pressLeft();
    if ((moveKeys & RIGHT_PRESSED) != 0)
        manager.pressRight();

    if( (moveKeys & RIGHT_PRESSED) == 0)
        manager.releaseRight();
    if( (moveKeys & LEFT_PRESSED) == 0)
        manager.releaseLeft();
    if( (moveKeys & DOWN_PRESSED) != 0)
        manager.brake();
    else
        manager.accelerate();
  }


  /**
   * Gives minutes unpadded and seconds padded to two digits; for example, 125 becomes "2:05".
   */
  public final String formatTime(int lapTime) {
    String output = "";
    int seconds = lapTime % 60;
    int minutes = lapTime / 60;
    output = output + minutes + ":";
    if (seconds < 10)
        output = output + "0" + seconds;
    else
        output += seconds;
    return output;
  }
}
