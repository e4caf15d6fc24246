/*
 * Shows a black canvas with the splash image centred. The constructor already makes it the current
 * screen, and refresh shows it again and asks for a repaint.
 */
package unnamed;

import app.AlertDisplay;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Splash screen. 
public final class SplashCanvas extends Canvas
{
  private Display display;

  public SplashCanvas(Display display)
  {
    this.display = display;
    // Full-screen mode is turned on only where the device reports no pointer motion events.
    if (!hasPointerMotionEvents())
		setFullScreenMode(true);
    AlertDisplay.show(this);
  }

  public final void paint(Graphics g)
  {
    // Draw Splash to the middle of the screen
    int startX = g.getClipX();
    int startY = g.getClipY();
    int canvasW = g.getClipWidth();
    int canvasH = g.getClipHeight();
    g.setColor(0, 0, 0);
    g.fillRect(startX, startY, canvasW, canvasH);

    try
    {
      // The image is loaded again on every paint, and if loading fails only the black fill
      // remains.
      Image image = Image.createImage(Resources.splashPath);
      // Centring uses the clip size, e.g. a 176-wide clip and a 100-wide image give x = 88 - 50 =
      // 38.
      g.drawImage(image,
        canvasW / 2 - image.getWidth() / 2,
        canvasH / 2 - image.getHeight() / 2,
        Graphics.TOP | Graphics.LEFT);
    }
    catch (Exception ex) { }
  }

  public final void refresh()
  {
    AlertDisplay.show(this);
    this.repaint();
  }
}
