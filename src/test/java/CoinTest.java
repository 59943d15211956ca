/*
 * Drives the Coin MIDlet through a headless emulator and checks its state by reading fields of its
 * canvases directly. The launch method starts the emulator once and stores the DisplayAccess that
 * every test and helper uses. Tests run in name order because each one starts from the screen the
 * previous test left showing. Input goes through press, which sends a key down and up, and through
 * command, which finds a soft-button command by its label. Every asynchronous check polls through
 * waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/** Runs Coin on MicroEmulator's headless host, launched once for the whole class; exit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoinTest {

    private static DisplayAccess display;

    @BeforeClass
    public static void launch() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "Coin"});
        // The instance is polled for because it only appears once the emulator has created the
        // MIDlet.
        waitFor(() -> Coin.getInstance() != null);
        display = MIDletBridge.getMIDletAccess(Coin.getInstance()).getDisplayAccess();
    }

    @Test
    public void test1StartShowsTheCoinAndTosses() throws Exception {
        waitFor(() -> display.getCurrent() instanceof FlipCanvas);
        FlipCanvas flip = (FlipCanvas) display.getCurrent();
        assertNotNull(command("Выход"));
        assertNotNull(command("О"));

        // After at least 12 frames, the result must be one of the two face images, compared by
        // identity.
        waitFor(() -> flip.frameCount >= 12);
        assertNotNull(flip.headsImage);
        assertNotNull(flip.tailsImage);
        assertTrue(flip.resultImage == flip.headsImage || flip.resultImage == flip.tailsImage);

        press(flip.getKeyCode(Canvas.FIRE));
        // FIRE restarts the toss, so the frame count first drops back below 2 and then climbs to
        // 12 again.
        waitFor(() -> flip.frameCount < 2);
        waitFor(() -> flip.frameCount >= 12);

        // both sides come up about equally often
        int heads = 0;
        // For 2000 fair tosses the mean is 1000 and the standard deviation is about 22, so the 800
        // to 1200 band fails only on a heavily biased toss.
        for (int i = 0; i < 2000; i++) {
            flip.toss();
            heads += (flip.resultImage == flip.headsImage ? 1 : 0);
        }
        assertTrue("heads " + heads + " of 2000", heads > 800 && heads < 1200);
    }

    @Test
    public void test2AboutScrollsToTheEndAndGoesBack() throws Exception {
        Canvas coinScreen = (Canvas) display.getCurrent();
        display.commandAction(command("О"), coinScreen);
        waitFor(() -> display.getCurrent() instanceof AboutCanvas);
        AboutCanvas about = (AboutCanvas) display.getCurrent();
        waitFor(() -> !about.firstPaint && about.lineHeight > 0);

        // the text starts below the logo's screen and ends 5 lines later: one step a line until its end shows
        int end = -((about.lineHeight * 5 + about.textTop - about.height + about.lineHeight - 1) / about.lineHeight);
        assertTrue(end < 0);
        // Two extra presses beyond the needed count check that scrolling stops at end rather than
        // overshooting.
        for (int i = 0; i < -end + 2; i++) {
            press(about.getKeyCode(Canvas.DOWN));
        }
        waitFor(() -> about.scroll == end);
        press(about.getKeyCode(Canvas.DOWN));
        Thread.sleep(300);
        assertEquals(end, about.scroll);

        for (int i = 0; i < -end + 2; i++) {
            // Key 2 scrolls back up, and the extra presses check that scrolling clamps at 0.
            press(Canvas.KEY_NUM2);
        }
        waitFor(() -> about.scroll == 0);
        Thread.sleep(300);
        assertEquals(0, about.scroll);

        display.commandAction(command("Назад"), about);
        waitFor(() -> display.getCurrent() == coinScreen);
    }

    @Test
    public void test3ResumeAndExitEndTheSpin() throws Exception {
        // the phone pauses the MIDlet and starts it again: a new coin screen spins, the old one stops
        FlipCanvas paused = (FlipCanvas) display.getCurrent();
        // The old Exit command is kept so that a later wait can tell when the resumed screen's
        // command has replaced it.
        Command pausedExit = command("Выход");
        MIDletAccess host = MIDletBridge.getMIDletAccess(Coin.getInstance());
        host.pauseApp();
        host.startApp();
        // Join has a 5 second timeout, so the isAlive check proves the thread really ended.
        paused.spinThread.join(5000);
        assertFalse(paused.spinThread.isAlive());
        waitFor(() -> display.getCurrent() instanceof FlipCanvas && display.getCurrent() != paused);
        FlipCanvas resumed = (FlipCanvas) display.getCurrent();
        waitFor(() -> resumed.frameCount >= 12);

        // Waiting for a different Exit command makes sure the next line fires the resumed screen's
        // command, not the paused one's.
        waitFor(() -> find("Выход") != pausedExit);
        display.commandAction(command("Выход"), resumed);
        assertNull(Coin.getInstance());
        resumed.spinThread.join(5000);
        assertFalse(resumed.spinThread.isAlive());
    }

    private static void press(int keyCode) {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** The command that the phone's soft keys hold under this label, as a soft key fires it. */
    private static Command command(String label) throws Exception {
        // The label is looked up again after the wait, and the first matching soft button wins.
        waitFor(() -> find(label) != null);
        return find(label);
    }

    private static Command find(String label) {
        for (Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements(); e.hasMoreElements();) {
            Command c = ((SoftButton) e.nextElement()).getCommand();
            if (c != null && c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds with a 20 ms poll interval. The condition is checked before
        // the deadline, so one that becomes true in time passes, and any exception it throws fails
        // the test.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
