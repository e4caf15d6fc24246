/*
 * A sprite built from the dust image, linked through next, that placeAt moves and switches to a
 * chosen frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FrameSprite extends Sprite {

  public FrameSprite next;

  public FrameSprite() throws Exception {
    super(Image.createImage(Resources.dustPath));
  }



  /**
   * Returns this so the call can be chained.
   */
  public final FrameSprite placeAt(int x, int y, int frame) {
    // place particle at given position
    this.setRefPixelPosition(x, y);
    this.setFrame(frame);
    return this;
  }
}
