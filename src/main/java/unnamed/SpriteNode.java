/*
 * Sprite that carries a map position, a type and two flags, plus next and prev links that
 * SpritePool uses to chain nodes into its free and in-use lists. spawn reconfigures a node for
 * reuse.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteNode extends Sprite
{
    /**
     * These start far off the map until spawn sets the real position.
     */
    public int posX = -1000 , posY = -1000 ;
    public int type;
    public boolean passed , counted;
    public SpriteNode next          // Next SpriteNode in list.
        ,
            prev;           // Previous SpriteNode in list.

    //-------------------------------------------------------------------------
    // SpriteNode
    //-------------------------------------------------------------------------

    public SpriteNode()
    {
        super( Resources.checkHorizImage );
        return;
    }

    public final void spawn(int xPos, int yPos, int typeIn, int shapeIn) throws Exception
    {
        // Resets to the horizontal image first, so a recycled node never keeps the start or
        // vertical image; shapeIn 1 then picks the start image and 3 the vertical one.
        setImage(Resources.checkHorizImage, Resources.checkHorizImage.getWidth(), Resources.checkHorizImage.getHeight());

        if (shapeIn == 1)
        {
            setImage(Resources.startImage, Resources.startImage.getWidth(),
                     Resources.startImage.getHeight());
        }

        if( shapeIn == 3)
        {
            setImage(Resources.checkVertImage, Resources.checkVertImage.getWidth(), Resources.checkVertImage.getHeight());
        }

        // With the reference pixel at the top-left, the given position places the sprite's
        // top-left corner.
        defineReferencePixel(0,0) ;
        setRefPixelPosition( xPos, yPos ) ;

        passed = false;
        counted = false;

        type = typeIn;
        posX = xPos;
        posY = yPos;
    }

}           // End class SpriteNode.
