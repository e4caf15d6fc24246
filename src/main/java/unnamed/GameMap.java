/*
 * Holds the race track as a tile grid and answers whether a world pixel lies on drivable road.
 * isOnRoad and isOutOfBounds turn a pixel into a cell by dividing by 80. isOnRoad then reads the
 * tile index there and hands the pixel to one private shape test. Each shape test reduces the
 * pixel to cell-local coordinates 0..79 and checks it against a bar, an arc, a slope or a stepped
 * curve. The default constructor also builds a pool of 30 Shadow objects and one of 6 SpriteNode
 * objects for other code to draw from.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

// Tiled track map (10 x 10 cells of 80 pixels) with per-tile wall hit tests.
//=============================================================================

public final class GameMap extends TiledLayer
{
	public int	laps;
	public int	timeLimit;

	public int	offsetX;
	public int	offsetY;

	/**
	 * Built by the default constructor from unitCount Shadow objects; it stays null if that fails,
	 * since the exception is only printed.
	 */
	public RecycleList units = null;
	/**
	 * Read once per constructor call, so a change affects only maps built afterwards; spriteCount
	 * works the same way for spritePool.
	 */
	public static int unitCount = 30;
	public SpritePool spritePool = null;
	public static int spriteCount = 6;

	/**
	 * Instance initializers run after the TiledLayer constructor, so this already holds columns
	 * times cell width: 800 for the default 10 x 10 map of 80-pixel cells.
	 */
	public int	mapWidth = getWidth();
	public int	mapHeight = getHeight();


	//-------------------------------------------------------------------------
	// GameMap
	//-------------------------------------------------------------------------

	public GameMap() throws Exception
	{
		// Loads the tile image from Resources.tilesPath; if the image can't be created, the
		// exception leaves the constructor before either pool is built.
		super(10, 10, Image.createImage( Resources.tilesPath ),80,80);

		try
		{
			Shadow unitList[];

			unitList = new Shadow[unitCount];
			for (int k = 0; k < unitList.length; k++)
			{
				unitList[k] = new Shadow();
			}

			units = new RecycleList( unitList );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
            SpriteNode spriteList[] = new SpriteNode[spriteCount];
            for (int k = 0; k < spriteList.length; k++)
            {
                spriteList[k] = new SpriteNode();
            }
            spritePool = new SpritePool( spriteList );

		}
		catch( Exception e ){e.printStackTrace();}

    }

    //-------------------------------------------------------------------------
    // GameMap
    //-------------------------------------------------------------------------

	public GameMap(int cols, int rows, String tilesPath,
			int cellWidth, int cellHeight) throws Exception
	{
		// Builds only the tile grid; units and spritePool stay null with this constructor.
		super(cols, rows, Image.createImage( tilesPath ),cellWidth, cellHeight);
    }

	//-------------------------------------------------------------------------
	// Returns true if (x, y) lies outside the tile map, false if inside.
	//-------------------------------------------------------------------------

	public final boolean isOutOfBounds(int x, int y)
	{
		boolean outBounds = true;

		// Needed because integer division truncates toward zero: x = -40 gives column 0, which
		// getCell would accept.
		if (x < 0 || y < 0)
			return true;	// x / 80 rounds -79..-1 to cell 0

		try
		{
			// TiledLayer.getCell throws IndexOutOfBoundsException for a column or row past the
			// grid, which is what marks x = 800 (column 10) as outside; the divisor is fixed at 80
			// whatever cell size the map was built with.
			getCell(x / 80, y / 80);
			outBounds = false;
		}
		catch (Exception e)
		{
			outBounds = true;	// Hit edge of tile map
		}
		return outBounds;
	}

	//-------------------------------------------------------------------------
	// Returns true if (x, y) lies on the road of its tile, false otherwise.
	//-------------------------------------------------------------------------

	public final boolean isOnRoad(int x, int y)
	{
		int     tileSize = 80;

		// Example: (130, 250) falls in column 1, row 3, and the shape test later sees the local
		// point (50, 10).
		int col = x / tileSize;
		int row = y / tileSize;

		// Handle case where point lies outside map to the left/above or right/below.

		if (x < 0 || y < 0 || col >= getColumns() || row >= getRows())
			return false;

		int cellNum = 0;
		try
		{
			cellNum = getCell(col, row);
		}
		catch (Exception e)
		{
			return false;
		}

		// Tile index 0 is the empty cell of a TiledLayer and indices above 20 have no shape, so
		// both fall to the default and count as off road.
		switch (cellNum)
		{
		case 1:			return hitsVerticalBar(x, y);
		case 2:			return hitsTopRightArc(x, y);
		case 3:			return hitsTopLeftArc(x, y);
		case 4:			return hitsHorizontalBar(x, y);
		case 5:			return hitsBottomRightArc(x, y);
		case 6:			return hitsBottomLeftArc(x, y);
		case 7:			return hitsTopRightSlope(x, y);
		case 8:			return hitsTopLeftSlope(x, y);
		case 9:			return hitsBottomRightSlope(x, y);
		case 10:		return hitsBottomLeftSlope(x, y);
		case 11:		return hitsTopRightCorner(x, y);
		case 12:		return hitsTopLeftCorner(x, y);
		case 13:		return hitsBottomRightCorner(x, y);
		case 14:		return hitsBottomLeftCorner(x, y);
		case 15:		return hitsTopBand(x, y);
		case 16:		return hitsBottomBand(x, y);
		case 17:		return hitsLeftBand(x, y);
		case 18:		return hitsRightBand(x, y);
		case 19:		return hitsUpperBand(x, y);
		case 20:		return hitsLowerBand(x, y);
		default:	    return false;
		}
	}

	// Straight walls: hit when the cell-local coordinate lies between 24 and 56.

	private final static boolean hitsVerticalBar(int x, int y)
	{
		// Cell-local x in 0..79 for non-negative x, e.g. 130 gives 50; y is ignored, so the bar
		// spans the full cell height and accepts local x 25..55.
		int ai = x - ( x / 80 ) * 80;

		if (ai > 24 && ai < 56)
			return true;
		return false;
	}

	// Arc walls: hit when the distance from a cell corner lies between 24 and 56.

	private final static boolean hitsTopRightArc(int x, int y)
	{
		// Measures from the cell corner (80, 80). Example: local (50, 50) gives 30*30 + 30*30 =
		// 1800, whose root is about 42, inside 24..56, so the point is on road.
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;

		Fixed dist = new Fixed( (80 - bi) * (80 - bi) + (80 - ci) * (80 - ci) );
		dist.sqrt();

		if (dist.toInt() > 24 && dist.toInt() < 56)
			return true;
		return false;
    }

	private final static boolean hitsTopLeftArc(int x, int y)
	{
		// Same ring as the other arcs, centred on the cell corner (0, 80).
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;

		Fixed dist = new Fixed(bi * bi + (80 - ci) * (80 - ci));
		dist.sqrt();

		if (dist.toInt() > 24 && dist.toInt() < 56)
			return true;
		return false;
	}

	private final static boolean hitsHorizontalBar(int x, int y)
	{
		// Local y decides alone and x is unused, so local y 25..55 passes across the full cell
		// width.
		int ci = y - ( y / 80 ) * 80;
		if (ci > 24 && ci < 56)
			return true;
		return false;
	}

	private final static boolean hitsBottomRightArc(int x, int y)
	{
		// Ring centred on the corner (80, 0).
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;

		Fixed dist = new Fixed((80 - bi) * (80 - bi) +  ci * ci);
		dist.sqrt();

		if (dist.toInt() > 24 && dist.toInt() < 56)
			return true;
		return false;
    }

	private final static boolean hitsBottomLeftArc(int x, int y)
	{
		// Ring centred on the corner (0, 0), the cell's top-left.
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;

		Fixed dist = new Fixed(bi * bi + ci * ci);
		dist.sqrt();

		if (dist.toInt() > 24 && dist.toInt() < 56)
			return true;
		return false;
	}

	private final static boolean hitsTopRightSlope(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		int gi;

		// gi is the distance to the cell's right edge. Because n is 0, the second bound is always
		// 80 and ci never exceeds 79, so only ci > 54 - gi decides: at local x 40, gi = 40 and ci
		// must exceed 14.
		gi = -(bi - 80);

		int m = 1;
		int h = 54;

		int n = 0;
		int g = 80;

		if (ci > (h - m * gi) && ci < (g - n * (gi - 24)))
			return true;
		return false;
    }

	private final static boolean hitsTopLeftSlope(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		int gi;
		int m, h, n, g;

		// Mirror of the previous test using the distance from the left edge: at local x 10 the
		// point passes only if ci exceeds 44.
		gi = bi;
		m = 1;
		h = 54;
		n = 0;
		g = 80;
		if (ci > (h - m * gi) && ci < (g - n * (gi - 24)))
			return true;
		return false;
    }

	private final static boolean hitsBottomRightSlope(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;

		// True only in the triangle ci < 24 - bi near the cell's top-left; at bi = 0 that is ci
		// 0..23, and no bi of 24 or more passes.
		if (ci >= 24 - 1 * bi)
			return false;
		return true;
	}

	private final static boolean hitsBottomLeftSlope(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;

		// Mirrored to the top-right: the bound becomes bi - 56, so only bi above 56 can pass, e.g.
		// bi = 70 needs ci below 14.
		if (ci >= 24 - 1 * -(bi - 80))
			return false;
		return true;
	}

	private final static boolean hitsTopRightCorner(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		int h, n;

		n = 1;
		h = 24;
		// True when 80 - ci < 24 - bi, a triangle at the bottom-left: at bi = 0, ci must exceed
		// 56.
		if (-(ci - 80) >= (h - n * bi))
			return false;
		return true;
	}

	private final static boolean hitsTopLeftCorner(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		int h, n;

		n = 1;
		h = 24;
		// Bottom-right triangle: at bi = 70 the bound is 14, so 80 - ci must be under 14 and ci
		// must exceed 66.
		if (-(ci - 80) >= (h - n * -(bi - 80)))
			return false;
		return true;
	}

	// Curved wall pieces: the coordinate across the wall is checked against
	// edges that step with the coordinate along the wall.

	private final static boolean hitsBottomRightCorner(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// Distance up from the bottom edge; ci 0..79 gives 80..1.
		int yh = -(ci - 80);

		// Points with local x below 24 pass only once x reaches 22 (yh up to 30) or 17 (yh
		// 31..55), and always beyond that; e.g. local (20, 40) has yh 40 and passes.
		if (bi < 24)
		{
			if (yh <= 30)
			{
				if (bi <= 21)
					return false;
				return true;
			}
			if (yh > 30 && yh <= 55)
			{
				if (bi <= 16)
					return false;
				return true;
			}
			return true;
		}

		// Otherwise the right limit steps inward as yh grows: 59, then 56, then 46. Local (50, 10)
		// has yh 70 and 50 >= 46, so it fails.
		if (yh <= 29)
		{
			if (bi >= 59)
				return false;
			return true;
		}
		if (yh > 29 && yh <= 57)
		{
			if (bi >= 56)
				return false;
			return true;
		}
		if (yh > 57 && yh <= 80)
		{
			if (bi >= 46)
				return false;
			return true;
		}
		return true;
    }

	private final static boolean hitsBottomLeftCorner(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// Same steps as hitsBottomRightCorner but measured from the top edge, so the shape is
		// flipped vertically.
		int yh = ci;

		if (bi < 24)
		{
			if (yh <= 30)
			{
				if (bi <= 21)
					return false;
				return true;
			}
			if (yh > 30 && yh <= 55)
			{
				if (bi <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (yh <= 29)
		{
			if (bi >= 59)
				return false;
			return true;
		}
		if (yh > 29 && yh <= 57)
		{
			if (bi >= 56)
				return false;
			return true;
		}
		if (yh > 57 && yh <= 80)
		{
			if (bi >= 46)
				return false;
			return true;
		}
		return true;
	}

	private final static boolean hitsTopBand(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// Mirrors the stepped shape horizontally by measuring x from the right edge and y from the
		// top.
		int xh = -(bi - 80);
		int yh = ci;

		if (xh < 24)
		{
			if (yh <= 30)
			{
				if (xh <= 21)
					return false;
				return true;
			}
			if (yh > 30 && yh <= 55)
			{
				if (xh <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (yh <= 29)
		{
			if (xh >= 59)
				return false;
			return true;
		}
		if (yh > 29 && yh <= 57)
		{
			if (xh >= 56)
				return false;
			return true;
		}
		if (yh > 57 && yh <= 80)
		{
			if (xh >= 46)
				return false;
			return true;
		}
		return true;
    }

	private final static boolean hitsBottomBand(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// Measures both coordinates from the far edges, which turns the stepped shape half a turn.
		int xh = -(bi - 80);
		int yh = -(ci - 80);

		if (xh < 24)
		{
			if (yh <= 30)
			{
				if (xh <= 21)
					return false;
				return true;
			}
			if (yh > 30 && yh <= 55)
			{
				if (xh <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (yh <= 29)
		{
			if (xh >= 59)
				return false;
			return true;
		}
		if (yh > 29 && yh <= 57)
		{
			if (xh >= 56)
				return false;
			return true;
		}
		if (yh > 57 && yh <= 80)
		{
			if (xh >= 46)
				return false;
			return true;
		}
		return true;
    }

	private final static boolean hitsLeftBand(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		int xh = -(bi - 80);
		int yh = -(ci - 80);

		// Here yh plays the role across the wall and xh the role along it, so the steps run
		// vertically; both are measured from the right and bottom edges.
		if (yh < 24)
		{
			if (xh <= 30)
			{
				if (yh <= 21)
					return false;
				return true;
			}
			if (xh > 30 && xh <= 55)
			{
				if (yh <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (xh <= 29)
		{
			if (yh >= 59)
				return false;
			return true;
		}
		if (xh > 29 && xh <= 57)
		{
			if (yh >= 56)
				return false;
			return true;
		}
		if (xh > 57 && xh <= 80)
		{
			if (yh >= 46)
				return false;
			return true;
		}
		return true;
	}

	private final static boolean hitsRightBand(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// xh is measured from the left edge and yh from the bottom edge.
		int xh = bi;
		int yh = -(ci - 80);

		if (yh < 24)
		{
			if (xh <= 30)
			{
				if (yh <= 21)
					return false;
				return true;
			}
			if (xh > 30 && xh <= 55)
			{
				if (yh <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (xh <= 29)
		{
			if (yh >= 59)
				return false;
			return true;
		}
		if (xh > 29 && xh <= 57)
		{
			if (yh >= 56)
				return false;
			return true;
		}
		if (xh > 57 && xh <= 80)
		{
			if (yh >= 46)
				return false;
			return true;
		}
		return true;
	}

	private final static boolean hitsUpperBand(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// xh is measured from the right edge and yh from the top edge.
		int xh = -(bi - 80);
		int yh = ci;

		if (yh < 24)
		{
			if (xh <= 30)
			{
				if (yh <= 21)
					return false;
				return true;
			}
			if (xh > 30 && xh <= 55)
			{
				if (yh <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (xh <= 29)
		{
			if (yh >= 59)
				return false;
			return true;
		}
		if (xh > 29 && xh <= 57)
		{
			if (yh >= 56)
				return false;
			return true;
		}
		if (xh > 57 && xh <= 80)
		{
			if (yh >= 46)
				return false;
			return true;
		}
		return true;
    }

	private final static boolean hitsLowerBand(int x, int y)
	{
		int bi = x - ( x / 80 ) * 80;
		int ci = y - ( y / 80 ) * 80;
		// Both coordinates are measured from the cell's top-left corner.
		int xh = bi;
		int yh = ci;

		if (yh < 24)
		{
			if (xh <= 30)
			{
				if (yh <= 21)
					return false;
				return true;
			}
			if (xh > 30 && xh <= 55)
			{
				if (yh <= 16)
					return false;
				return true;
			}
			return true;
		}

		if (xh <= 29)
		{
			if (yh >= 59)
				return false;
			return true;
		}
		if (xh > 29 && xh <= 57)
		{
			if (yh >= 56)
				return false;
			return true;
		}
		if (xh > 57 && xh <= 80)
		{
			if (yh >= 46)
				return false;
			return true;
		}
		return true;
	}

}
