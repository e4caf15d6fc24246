package talveno;

import app.AlertDisplay;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Fixed;
import unnamed.GameLoop;
import unnamed.RaceCanvas;
import unnamed.Resources;
import unnamed.ScoreStore;
import unnamed.SplashCanvas;

// Main-class of the application
public class TalvenoMIDlet extends MIDlet implements CommandListener
{
	/**
	 * Commands are matched by identity in commandAction, so each must be created only once.
	 */
	private Command exitCommand; 
	private Command playAgainCommand; 
	private Command nextStageCommand;
	private Command backCommand;
	private Command homeCommand;
	
    public Display display;
    public RaceCanvas raceCanvas;
    public GameLoop gameSession;
    public List mainMenu;
	public List stageList;
    public Player music;
    public boolean[] stageUnlocked;    
	private Timer timer;
	private TimerTask splashTask;
    public Fixed frameTime;
    
  /**
   * Runs once, from the first resumeGame. The main menu rows must stay in the order the mainMenu
   * switch in commandAction expects.
   */
  public void initCommands() {
	exitCommand = new Command("Exit", Command.EXIT, 1);
	playAgainCommand = new Command("Play Again", Command.SCREEN, 1);
	nextStageCommand = new Command("Next Stage", Command.SCREEN, 1);
	backCommand = new Command("Back", Command.BACK, 1);
	homeCommand = new Command("Home", Command.BACK, 1);
	
	display = null;
    raceCanvas = null;
    gameSession = null;
    mainMenu = new List("Main Menu", List.IMPLICIT);
    stageUnlocked = new boolean[Resources.stageCount];
    
    // Create timer
	timer  = new Timer();
	splashTask = null;
	frameTime = new Fixed(0);


    // Create raceCanvas
    raceCanvas = new RaceCanvas(this, frameTime);
    raceCanvas.setCommandListener(this);

    for (int i=0;i == Resources.stageCount;i++)
      stageUnlocked[i] = true;   
    
    // Addition to menu
    mainMenu.append("Race", null);

    mainMenu.append("High Scores", null);
    mainMenu.append("Help", null);
    mainMenu.append("About", null);
    mainMenu.append("Music on/off", null);
    mainMenu.append("Exit", null);
  }
	
  private boolean started = false;

  /**
   * With no game session, shows the splash, switches to the main menu after a timer delay and
   * starts looping music. Otherwise it resumes the running session.
   */
  public void resumeGame() throws MIDletStateChangeException
  {
    // Guards initCommands so commands, lists and the canvas are built only once across repeated
    // resumes.
    if (!started) {
    	started = true;
        initCommands();
    }
    
    // If there is no game running, then we show the splash screen
  if (raceCanvas != null) {
    if (gameSession == null) {
      showSplash();
      
      // Create timer task to automatically move to the main menu
      splashTask = new TimerTask ()
      {
    	  public final void run()
    	  {
    		  showMainMenu();
    	  } 
      };
      // Give the timer three seconds
	  timer.schedule(splashTask, 3000);
	  
	  // start music
	  try
      {
        music = Manager.createPlayer(getClass().getResourceAsStream("/loop.mid"),"audio/midi");
        // A loop count of -1 makes the MIDI repeat indefinitely.
        music.setLoopCount(-1);
        music.start();
      }
      catch(Exception e) {  }
      
    } else {
      // There is a game running, and the show that on the screen
      gameSession.startOrPause();
    }
  }
  }

  public final void addPlayAgainCommand()
  {
    // Add playAgainCommand to the game feedback screen
    raceCanvas.addCommand(playAgainCommand);
  }

  public final void addNextStageCommand()
  {
    // Add nextStageCommand to the game feedback screen
    raceCanvas.addCommand(nextStageCommand);
  }
    
  public final void pauseApp()
  {
    // Pause game session when app is moved to background
    if (music != null && music.getState() == Player.STARTED)
    {
      // stop() can throw MediaException, which is ignored so pausing always goes on to pause the
      // session.
      try { music.stop(); }
      catch (MediaException exe) { }
    }
	  
    if (gameSession != null) gameSession.pause();
  }
	
  public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
    // Stop all threads and null all objects
    GameLoop.requestStop();
    gameSession = null;                        
    raceCanvas = null;
    System.gc();
    AlertDisplay.exit(4);    
  }

  private void exitGame()
  {
    try
    {
      // Stop threads and destroy app
	  if (music != null && music.getState() == Player.STARTED)
      {
        try { music.stop(); }
        catch (MediaException exe) { }
      }
      
	  destroyApp(false);
      AlertDisplay.exit(4);
    }
    catch (MIDletStateChangeException ex) { }
  }

  // Handle command action
  public final void commandAction(Command command, Displayable displayable)
  {
	  // Back button
    if (command == backCommand)
    {
      // User wants to move to the previous screen, so clean up the game
      // session object and set the game screen on pause and finally show
      // game selection screen
      raceCanvas.removeCommand(backCommand);
      GameLoop.requestStop();
	  raceCanvas.cleanup();
	  System.gc();
      showStageSelect();
    }
      
    else if (command == playAgainCommand)
    {
      // Start game again from the current game level
    	System.gc(); // here we can make some space
      // A fresh session per replay. The command swaps below leave only Back visible while racing.
      gameSession = new GameLoop(raceCanvas);
      raceCanvas.playAgain();
      raceCanvas.removeCommand(exitCommand);
      raceCanvas.removeCommand(playAgainCommand);
      raceCanvas.removeCommand(nextStageCommand);
      raceCanvas.addCommand(backCommand);
      gameSession.startOrPause();            
    }
    else if (command == nextStageCommand)
    {
      // Start new game in the next game level            
      startStage(raceCanvas.trackIndex + 1);
      raceCanvas.removeCommand(nextStageCommand);
      raceCanvas.removeCommand(playAgainCommand);
    }
    else if (command == homeCommand)
    {
      // Go to main menu
      showMainMenu();     
    }
    
    else if (command == exitCommand)
      // User want to exit the game, so clean up and exit
      exitGame();

      // Select level -screen
    else if (displayable.equals(stageList))
    {
       // Rows 0–7 start stages 1–8 and row 8 is "Main Menu". This matches the list built in
       // showStageSelect only while Resources.stageCount is 8. Locked rows do nothing.
       switch (((List)AlertDisplay.current()).getSelectedIndex())
       {
          case 0: if (stageUnlocked[0]) startStage(1); break;
          case 1: if (stageUnlocked[1]) startStage(2); break;
          case 2: if (stageUnlocked[2]) startStage(3); break;
		  case 3: if (stageUnlocked[3]) startStage(4); break;
		  case 4: if (stageUnlocked[4]) startStage(5); break;
		  case 5: if (stageUnlocked[5]) startStage(6); break;
		  case 6: if (stageUnlocked[6]) startStage(7); break;	
		  case 7: if (stageUnlocked[7]) startStage(8); break;		  
          case 8: showMainMenu(); break;
       }
    }
    else if (displayable.equals(mainMenu))
    {
      // Indexes follow the append order in initCommands.
      switch (((List)AlertDisplay.current()).getSelectedIndex())
      {
        case 0: showStageSelect(); break;
        case 1: showHighScores(); break;
        case 2: showHelp(); break;
        case 3: showAbout(); break;
		case 4: toggleMusic(); break;
        case 5: exitGame(); break;
      }
    }
  }	
	
  private void toggleMusic()
  {
	  if (music == null) return;
	  if (music.getState() == Player.STARTED)
		{
	      try { music.stop(); }
	      catch (MediaException exe) { }
		}
	  else
	  try { music.start(); }
      catch (MediaException exe) { }
  }

  // New game
  public final void startStage(int stage)
  {
    try
    {
      // Drops the stage list before allocating the new session, so its memory can be reclaimed.
      stageList = null;
      System.gc();

      // Create new instance of game session
      gameSession = new GameLoop(raceCanvas);

      // Add back command to the new game
      raceCanvas.addCommand(backCommand);

      // Load the selected stage and start game play
      raceCanvas.trackIndex = stage; 
      raceCanvas.restart();
      gameSession.startOrPause();
    }
    catch (Exception ex)
    {
      // Any failure while loading or starting shows a two-second error alert instead of ending the
      // app.
      Alert msg = new Alert("Error (SG)", ex.toString(), null, AlertType.ERROR);
      msg.setTimeout(2000);
      AlertDisplay.showAlert(msg);
      ex.printStackTrace();
    }
  }

  public final void showSplash()
  {
    // Show splash screen
    display = Display.getDisplay(this);
    (new SplashCanvas(display)).refresh();
  }

  public final void showMainMenu()
  {
    // Show main menu
    display = Display.getDisplay(this);
    mainMenu.setCommandListener(this);
    AlertDisplay.show(mainMenu);
  }

  public final void showStageSelect()
  {
    // Create stage select screen
    final ScoreStore scores = new ScoreStore();
    Image lockImage;
    int i;
    
    stageList = new List("Select a stage", List.IMPLICIT);
    
    try
    {
    	lockImage = Image.createImage(Resources.lockPath);
    	// Level 0 is always unlocked
    	stageUnlocked[0] = true;
    	stageList.append("Stage 1", null);
    	 
    	// A stage is unlocked once the stage before it has a score
    	for (i=1;i < Resources.stageCount;i++)
        {
    		int score = scores.loadScore(i);
          	if (score > 0)
          	{
          	  // Level i is unlocked
          	  stageList.append("Stage " + (i+1), null);
          	  stageUnlocked[i] = true;
          	}
          	else
          	// Level i is locked
          	{
          	  stageList.append("Stage " + (i+1), lockImage);
          	  stageUnlocked[i] = false;
          	}
        }
    	stageList.append("Main Menu", null);
    }
    catch (Exception e) { }

    // Show stage screem
    stageList.addCommand(homeCommand);
    stageList.setCommandListener(this);
    AlertDisplay.show(stageList);
    System.gc();
  }

  public final void showAbout()
  {
    // Show about screen
    display = Display.getDisplay(this);
    Form about = new Form("About");
    StringItem credit1 = new StringItem("", "(c) 2005 Northwind Studio");
    StringItem credit2 = new StringItem("", "See more at northwind.example");
    final Runtime r = Runtime.getRuntime();
    // Shows frameTime and free/total heap in bytes.
    StringItem credit = new StringItem("", frameTime.toString() + " " + r.freeMemory() + "/" + r.totalMemory());
    try { about.append(Image.createImage(Resources.littleRedPath)); }
    	catch (Exception ex) { }
    about.append(credit1);
    about.append(credit2);
    about.append(credit);
    about.addCommand(homeCommand);
    about.setCommandListener(this);
    AlertDisplay.show(about);
  }

  public final void showHelp()
  {
	// Show help for the game
	display = Display.getDisplay(this);
    Form help = new Form("Help");
    StringItem controls = new StringItem("Controls", "4 - left, 6 - right");
    StringItem braking = new StringItem("", "8 - Brake/Reverse");
    StringItem gap = new StringItem("", "");
    StringItem races = new StringItem("", "Pass through all checkpoints to complete lap");
    
    help.append(controls);
    help.append(braking);
    help.append(gap);
    help.append(races);
    help.addCommand(homeCommand);
    help.setCommandListener(this);
    AlertDisplay.show(help);
  }
     
  public final void showHighScores()
  {
    // Show the best time of every stage
    display = Display.getDisplay(this);
    Form scoreboard = new Form("High Scores"); 
    ScoreStore scores = new ScoreStore();
	// A stored score of 0 means the stage has no time yet.
	final int noScore = 0;
    StringItem item;
  	  
    // The total time is only shown when every stage has a time
    String totalText = "";
    boolean show = true;
    int i, total = 0;
    for (i=0; i < Resources.stageCount; i++)
    {
      int score = scores.loadScore(i+1);
      item = new StringItem("Stage " + (i+1) + ": ", score + " seconds");
      
      if (score == noScore)
          show = false;
      else
          total += score;
      scoreboard.append(item);
    }
    if (show)
    {
    	// Minutes and seconds with no zero padding: 125 seconds shows as "2:5".
    	totalText = (total / 60) + ":" + (total % 60);
    	scoreboard.append(new StringItem("Total time: ", totalText));
    }

    // Show high scores and clean up
    scoreboard.addCommand(homeCommand);
    scoreboard.setCommandListener(this);
    AlertDisplay.show(scoreboard);
    scores.close();
  }

  public TalvenoMIDlet()
  {
    // Initialize the midlet
	AlertDisplay.midlet = this;
  }

  public void startApp() {
	  AlertDisplay.restorer.restore();
  }
}
