package app;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import talveno.TalvenoMIDlet;

/*
   The start-up wrapper's hub: starts the wrapper before the game, hands
   control to the game and gives the wrapper the MIDlet's display and settings.
 */
public class AlertDisplay implements Runnable {

    public static TalvenoMIDlet midlet;
    public static Restorable current;
    public static int appId;
    public static final AlertDisplay restorer = new AlertDisplay();
    public static final Strings strings = new Strings();

    private boolean started;
    private boolean resumed;
    private static boolean exited;

    /*
       Called on every startApp: the first time the wrapper starts in its own
       thread, as it may wait for the user; later the game goes on.
     */
    public void restore() {
        synchronized (this) {
            resumed = false;
        }
        if (started) {
            resume();
            return;
        }
        started = true;
        new Thread(this).start();
    }

    public void run() {
        String id = midlet.getAppProperty("GS-App-Id");
        appId = id == null ? 0 : Integer.parseInt(id.trim());
        RecordSettings.launch();
        RecordSettings.onStart();
        resume();
    }

    // Hands control to the game, once per restore()
    public static void resume() {
        synchronized (restorer) {
            if (restorer.resumed) {
                return;
            }
            restorer.resumed = true;
        }
        try {
            midlet.resumeGame();
        }
        catch (MIDletStateChangeException x) {
        }
    }

    public static void show(Displayable d) {
        Display.getDisplay(midlet).setCurrent(d);
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public static void showAlert(Alert alert) {
        Display.getDisplay(midlet).setCurrent(alert);
    }

    // Logs the exit and ends the MIDlet, the first time only
    public static void exit(int code) {
        if (exited) {
            return;
        }
        exited = true;
        ((RecordSettings)current).appendLog((short)code, -1, -1, null);
        midlet.notifyDestroyed();
    }

    // Shows the text and returns once its time on screen is over
    public static void alert(String text, Image image) {
        Alert alert = new Alert(null, text, image, AlertType.INFO);
        alert.setTimeout(3000);
        showAlert(alert);
        try {
            Thread.sleep(3000);
        }
        catch (InterruptedException x) {
        }
    }

    public static StreamConnection openConnection() throws IOException {
        return (StreamConnection)Connector.open(midlet.getAppProperty("GS-Server-URL"));
    }

    public static RecordCodec codecFor(int format) {
        return format == 1 ? new TextCodec() : null;
    }
}
