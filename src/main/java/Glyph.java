import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One part of a log line: a text run, or a face when the content is an ImageIndex.
 */
final class Glyph {
    private final Object content;

    Glyph(Object content) {
        this.content = content;
    }

    /**
     * Draws at (x, y), top left, and returns the width used: 16 for a face.
     */
    int draw(Graphics g, Font f, int x, int y) {
        if (content instanceof ImageIndex) {
            BaseMidlet.drawFace(g, x, y, ((ImageIndex) content).index);
            return 16;
        }
        String s = content.toString();
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        return f.stringWidth(s);
    }

    public String toString() {
        return content.toString();
    }
}
