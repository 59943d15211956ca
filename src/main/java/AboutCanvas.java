/*
 * Shows a scrollable about screen, with a logo centred on the first screenful and five text lines
 * placed below it, which the arrow or number keys move one line at a time. paint measures the
 * screen once and then redraws everything shifted by scroll. handleKey changes scroll within the
 * same bounds that paint uses for its arrows. The Back command returns the display to the MIDlet's
 * flip screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas implements CommandListener {

    private Command backCommand = new Command("Назад", Command.BACK, 1);
    /**
     * Needs the MIDlet's singleton to be set before this canvas is built, since the display and
     * the Back action both go through it.
     */
    private Coin coin = Coin.getInstance();
    private Display display = Display.getDisplay(coin);
    private Font font;
    /**
     * scroll is zero or negative and counts how many lines the content has moved up; lineHeight is
     * only known after the first paint.
     */
    int scroll = 0, width, height, lineHeight;
    boolean firstPaint = true;
    int textTop;

    public AboutCanvas () {
        this.addCommand(backCommand);
        this.setCommandListener(this);
        display.setCurrent(this);
    }

    public final void paint(Graphics g) {

        if (firstPaint) {
            firstPaint = false;
            // Screen size comes from the first clip, taken as the full screen.
            width = g.getClipWidth();
            height = g.getClipHeight();
            // The text starts at the screen height, but at least 96, so it begins below the logo's
            // screen; a height of 80 gives 96.
            textTop = (height < 96 ? 96 : height);
        }

        // The background is filled white, then the previous colour is restored so the text and
        // arrows draw in it.
        int color = g.getColor();
        g.setColor(0xFFFFFF);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(color);

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        lineHeight = font.getHeight();

        // align the text start to a whole number of lines so scrolling moves line by line
        while (textTop % lineHeight != 0) {
            // Example: a textTop of 96 with 13 px lines steps up to 104.
            textTop++;
        }

        // Shifting the origin by scroll lines, plus 1 px, moves the logo and text together; at
        // scroll -2 with 13 px lines everything is drawn 25 px higher.
        g.translate(0, scroll * lineHeight + 1);

        try {
            // The logo is reloaded on every paint, and a missing resource just leaves it out.
            g.drawImage(Image.createImage("/logo.png"), width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
        } catch (IOException e) {}

        g.drawString("Coin v1.0", 6, textTop, Graphics.TOP | Graphics.LEFT);
        g.drawString("Copyright © 2005", 6, textTop + lineHeight, Graphics.TOP | Graphics.LEFT);
        g.drawString("by Sample Dev", 6, textTop + lineHeight * 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("info@coin.example", 6, textTop + lineHeight * 3, Graphics.TOP | Graphics.LEFT);
        g.drawString("http://coin.example", 6, textTop + lineHeight * 4, Graphics.TOP | Graphics.LEFT);

        // up arrow when content is scrolled down
        if (scroll * lineHeight + lineHeight <= 0) {
            g.drawLine(width - 6, Math.abs(scroll * lineHeight) + 4, width - 12, Math.abs(scroll * lineHeight) + 4);
            g.drawLine(width - 7, Math.abs(scroll * lineHeight) + 3, width - 11, Math.abs(scroll * lineHeight) + 3);
            g.drawLine(width - 8, Math.abs(scroll * lineHeight) + 2, width - 10, Math.abs(scroll * lineHeight) + 2);
            g.drawLine(width - 9, Math.abs(scroll * lineHeight) + 1, width - 9, Math.abs(scroll * lineHeight) + 1);
        }

        // down arrow when more content lies below
        if (scroll * lineHeight > (lineHeight * 5 + textTop - height) * -1) {
            g.drawLine(width - 9, Math.abs(scroll * lineHeight) + height - 3, width - 9, Math.abs(scroll * lineHeight) + height - 3);
            g.drawLine(width - 8, Math.abs(scroll * lineHeight) + height - 4, width - 10, Math.abs(scroll * lineHeight) + height - 4);
            g.drawLine(width - 7, Math.abs(scroll * lineHeight) + height - 5, width - 11, Math.abs(scroll * lineHeight) + height - 5);
            g.drawLine(width - 6, Math.abs(scroll * lineHeight) + height - 6, width - 12, Math.abs(scroll * lineHeight) + height - 6);
        }

    }

    final void handleKey(int keyCode) {

        // Up, left, 2 and 4 scroll back toward the top, and down, right, 8 and 6 scroll further
        // down, each guarded by the same test paint uses for its arrow.
        if (getGameAction(keyCode) == Canvas.UP || getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4) {
            if (scroll * lineHeight + lineHeight <= 0) {
                scroll++;
            }
        } else if (getGameAction(keyCode) == Canvas.DOWN || getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM6) {
            if (scroll * lineHeight > (lineHeight * 5 + textTop - height) * -1) {
                scroll--;
            }
        }

        // Repaints every time, even when scroll did not change.
        this.repaint();

    }

    /**
     * Scrolling reacts to key release and repeat, not to the first press.
     */
    public final void keyReleased(int keyCode) {
        handleKey(keyCode);
    }

    public final void keyRepeated(int keyCode) {
        handleKey(keyCode);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Back shows the flip canvas held by the MIDlet again.
        if (command == backCommand) coin.restoreCanvas();
    }

}
