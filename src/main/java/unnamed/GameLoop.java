package unnamed;

//=============================================================================
//  GameLoop
//  Game thread: updates and renders the game canvas until stopped.
//=============================================================================

public final class GameLoop extends Thread
{
	/**
	 * Volatile because startOrPause and pause run on another thread while run() reads this on
	 * every pass.
	 */
	public volatile boolean paused;
	public boolean started;
	/**
	 * Static, so requestStop ends the loop of every GameLoop instance; startOrPause clears it
	 * again before starting.
	 */
	public static volatile boolean stopRequested;
	public RaceCanvas	game;		// External reference to game canvas.

	public GameLoop(RaceCanvas game)
	{
		this.game = game;
	}

	//-------------------------------------------------------------------------
	// Starts or inverts pause state of the game.
	//-------------------------------------------------------------------------

	public final void startOrPause()
	{
		if (started == false)
		{
			// A Thread can only be started once, so started makes every later call toggle the
			// pause state instead.
			started = true;
			stopRequested = false;
            start();
			return;
		}
        paused = !paused;
	}

	//-------------------------------------------------------------------------
	// Pauses the game.  Does not have any effect if game is already paused.
	//-------------------------------------------------------------------------

	public final void pause()
	{
		paused = true;
	}

	//-------------------------------------------------------------------------
	// Requests termination of the game loop thread.
	//-------------------------------------------------------------------------

	public final static void requestStop()
	{
		stopRequested = true;
	}

	//-------------------------------------------------------------------------
	// Game loop thread.
	//-------------------------------------------------------------------------

	public final void run()
	{
	    // Called once, before the first frame.
	    game.pollKeys();

        // A pause requested before the thread began running is cleared here.
        paused          = false;
		// There is no sleep, so while paused the loop keeps spinning without updating or
		// rendering.
		while (stopRequested == false )
		{
		    if( !paused )
		    {
			    game.update();
			    game.renderFrame();
			}
		}
	}
}
