import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animates and shows a coin toss. The first paint loads both side images, picks a result and
 * starts the spin thread, which swaps the shown side every 300 ms and counts frames. paint shows
 * the spinning side until 12 frames have passed, about 3.6 s, and then shows the chosen result. A
 * key release picks a new result and resets the count, replaying the animation on the same running
 * thread.
 */
public final class FlipCanvas extends Canvas {

    /**
     * Size is read once, when the canvas is built.
     */
    int width = getWidth(), height = getHeight();
    int frameCount = 0;
    boolean firstPaint = true;
    Image spinImage, headsImage, tailsImage, resultImage;
    /**
     * Shared with the spin thread; keyReleased resets it so the next swap comes a full 300 ms
     * later.
     */
    long lastTime;

    // alternates the coin sides every 300 ms to animate the flip, until the MIDlet interrupts it
    Thread spinThread = new Thread() {
        public final void run() {
            lastTime = System.currentTimeMillis();
            // The loop polls the clock without sleeping and keeps repainting after the 12th frame,
            // when paint just redraws the result.
            while (!isInterrupted()) {
                if (System.currentTimeMillis() - lastTime >= 300) {
                    lastTime = System.currentTimeMillis();
                    frameCount++;
                    // Starting from no side, the first swap shows heads.
                    spinImage = (spinImage == headsImage ? tailsImage : headsImage);
                    repaint();
                }
            }
        }
    };

    public FlipCanvas () {
        Display.getDisplay(Coin.getInstance()).setCurrent(this);
    }

    // picks the side from a random bit, so both sides are equally likely
    final void toss () {
        Random random = new Random();
        resultImage = (random.nextInt(2) == 0 ? tailsImage : headsImage);
    }

    public final void paint(Graphics g) {
        if (firstPaint) {

            try {
                headsImage = Image.createImage("/heads.png");
            } catch (IOException e) {}

            try {
                tailsImage = Image.createImage("/tail.png");
            } catch (IOException e) {}

            firstPaint = false;
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);

            toss();

            // The thread starts only here, on the first paint.
            spinThread.start();

        } else if (frameCount >= 12) {

            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
            g.drawImage(resultImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.setColor(0xFFFFFF);
            String text = "нажмите клавишу";
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(font);
            // The hint is drawn only when it fits fully on screen, below the coin and within the
            // screen width.
            if (height / 2 + 55 + 3 + font.getHeight() <= height && font.stringWidth(text) <= width) {
                g.drawString(text, width / 2, height / 2 + 55 + 3, Graphics.TOP | Graphics.HCENTER);
            }

        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
            // no side is set before the spin thread's first frame
            if (spinImage != null) g.drawImage(spinImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);

        }
    }

    public final void keyReleased(int keyCode) {
        lastTime = System.currentTimeMillis();
        toss();
        // Resetting frameCount sends paint back to the spinning branch on its next call.
        frameCount = 0;
    }

}
