/*
 * Holds shared classpath image paths, on-screen text and a level count as static fields, and loads
 * seven decoration images into static Image fields. Those Image fields remain null until
 * loadImages has run, so it must be called before any of them is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// Class contains path names of all resources used in the game
public final class Resources
{
	// Image path
	public static String evoSpritePath = "/evo_22x22_256col_rot11_optimized.png";
	public static String splashPath = "/splash.png";
	public static String lockPath = "/lock.png";
	public static String littleRedPath = "/littlered.png";
	public static String tilesPath = "/tiles_80x80_16col.png";
	// Static images
    public static Image treeSmallImage;
    public static Image treeBigImage;
    public static Image coneImage;
    public static Image tyreImage;
    public static Image checkHorizImage;
    public static Image checkVertImage;
    public static Image startImage;
	// In game images
	public static String dustPath = "/dust.png";
	/**
	 * Each path starts with a slash, so Image.createImage resolves it from the root of the
	 * application archive rather than relative to a package.
	 */
	public static String stage1Path = "/1.png";
	public static String stage2Path = "/2.png";
	public static String stage3Path = "/3.png";
	public static String goPath = "/go.png";
	public static String babesPath = "/babes.png";
	public static String finishPath = "/finish.png";
	public static String checkpointPath = "/checkpoint.png";
	public static String miniTilesPath = "/tiles_mini.png";
	// Number of levels
	public static int stageCount = 8;

	// Game texts
	public static String speedUnit = " km/h";
	public static String gearSeparator = " R ";
	public static String lapCompleteText = "Lap complete!";
		
	// Game options
	public static String pathSeparator = "/";
	
	/**
	 * Loads each image in a single try block and prints a message on any failure instead of
	 * rethrowing.
	 */
	public static final void loadImages()
	{
		// Load static images from flash
		try
		{
			// Normal images
			treeSmallImage = Image.createImage("/tree_small.png");
			// Loads run in this order, so if one throws, every field after it keeps its previous
			// value.
			treeBigImage = Image.createImage("/tree_big.png");
			coneImage = Image.createImage("/cone.png");
			tyreImage = Image.createImage("/tyre.png");
			checkHorizImage = Image.createImage("/check_horiz.png");
			checkVertImage = Image.createImage("/check_vert.png");
			startImage = Image.createImage("/start.png");
		}
		catch(Exception ex) { System.out.println("Error loading static images"); }
	}
}
