/*
 * Holds glyphs in insertion order and draws them left to right on one line: each glyph's draw
 * returns its width, which advances x for the next glyph, and every glyph is offset 7 pixels right
 * and down from the given point.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

    public final class GlyphList {
        private Vector glyphs = new Vector();

        public final void draw(Graphics g, Font f, int dx, int dy) {
            int x = dx;
            for (int i = 0; i < glyphs.size(); i++) {
                Glyph glyph = (Glyph)glyphs.elementAt(i);
                x += glyph.draw(g, f, x + 7, dy + 7);
            }

        }

        public final void add(Glyph g) {
            glyphs.addElement(g);
        }

        public final boolean isEmpty() {
            return glyphs.isEmpty();
        }

        public final String toString() {
            return glyphs.toString();
        }
    }
