package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class Shadow extends Sprite
{
	public Shadow prev;
	public Shadow next;

	public boolean movable;
	public int refX;
	public int refY;

	private Fixed tmp;

	public Fixed offset;
	public Fixed target;
	
	private static final Fixed bounceAmount = new Fixed("0.6");
	public static final Fixed halfTurn = new Fixed(180);
	
	public Shadow()
	{
		super( Resources.coneImage );
		offset = new Fixed(0);
		tmp = new Fixed();
	}
	
	/**
	 * The previously stored point is applied before the image swap; new values are stored after. A
	 * new Shadow starts from 0, 0.
	 */
	public final void place( int refX, int refY, Image img, boolean movable )
	{
		this.setRefPixelPosition(this.refX, this.refY);
		this.setImage(img, img.getWidth(), img.getHeight());
		this.movable = movable;
		this.setRefPixelPosition(refX, refY);
		this.refX = refX;
		this.refY = refY;
	}
	
	public final void slide()
	{
		// x shift: offset * sin(target), with target converted from degrees
		tmp.set(target);
		tmp.mul(Fixed.PI);
		tmp.div(halfTurn);
		tmp.sin();
		tmp.mul(offset);
		refX = tmp.toInt();
		// y shift: offset * cos(target)
		tmp.set(target);
		tmp.mul(Fixed.PI);
		tmp.div(halfTurn);
		tmp.cos();
		tmp.mul(offset);
		refY = tmp.toInt();
		// Moves against target; afterwards refX and refY hold the top-left position.
		move(-refX, -refY);
		refX = getX();
		refY = getY();
		
		// shrink the offset each call until it drops to 10 or below, then clear it
		if (offset.exceeds(10))
			offset.mul(bounceAmount);
		else
			offset.set(0);
	}
	
	
}
