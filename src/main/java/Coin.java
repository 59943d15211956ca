/*
 * Runs the coin-flip MIDlet: it stores itself as a singleton for the screens, shows a FlipCanvas
 * with Exit and About commands, and handles those commands itself. On each start and on destroy it
 * interrupts the current canvas's spin thread so that thread's loop ends.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Coin extends MIDlet implements CommandListener {

    private static Coin instance = null;
    private Display display = Display.getDisplay(this);
    private FlipCanvas canvas;
    private Command exitCommand, aboutCommand;

    public Coin () {
        instance = this;
    }

    public static final Coin getInstance() {
        return instance;
    }

    public final void startApp() {
        // startApp can run again after a pause, so the old canvas's thread is stopped before a
        // fresh canvas replaces it.
        if (canvas != null) canvas.spinThread.interrupt();
        canvas = new FlipCanvas();
        display.setCurrent(canvas);
        canvas.setCommandListener(this);
        exitCommand = new Command("Выход", Command.EXIT, 1);
        canvas.addCommand(exitCommand);
        aboutCommand = new Command("О", Command.HELP, 1);
        canvas.addCommand(aboutCommand);
        display.setCurrent(canvas);
    }

    public final void restoreCanvas () {
        // Called by the about screen's Back command to show the same flip canvas object again.
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp() {

    }

    public final void destroyApp(boolean unconditional) {
        instance = null;
        if (canvas != null) canvas.spinThread.interrupt();
        canvas = null;
    }

    final void exitApp () {
        // destroyApp runs first so the thread is interrupted before the platform is told the
        // MIDlet is finished.
        destroyApp(true);
        notifyDestroyed();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            exitApp();
        } else if (command == aboutCommand) {
            display.setCurrent(new AboutCanvas());
        }
    }

}
