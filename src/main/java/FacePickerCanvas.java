/*
 * Shows a full-screen, centred box holding a 3×3 grid of faces numbered 1 to 9. Choosing one
 * appends that face's bracketed name to a TextField or TextBox and returns to the previous screen.
 * Four pages of nine faces are browsed with left and right keys or with taps beside the box. page
 * is static, so the last page viewed carries over to the next picker. On touch devices paint
 * records each cell's rectangle, which pointerPressed then hit-tests, so a tap can select only
 * after at least one paint.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

    public final class FacePickerCanvas extends GameCanvas implements CommandListener {
        private static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, 
        Font.STYLE_PLAIN, Font.SIZE_SMALL);
        private Displayable previous = null;
        private Display display = null;
        private Object target = null;
        private Graphics savedGraphics = null;
        private Command backCommand = new Command("返回", Command.CANCEL, 1);
        private Hashtable cells = new Hashtable();
        private int left = -1;
        private int right = -1;
        private int top = -1;
        private int bottom = -1;
        private static int page = 1;
        private int boxWidth = -1;
        private int boxHeight = -1;
        private int gap = 10;

        public FacePickerCanvas(Display display, Displayable previous, Object target) {
            super(false);

            setFullScreenMode(true);

            this.target = target;
            this.previous = previous;
            this.display = display;

            addCommand(backCommand);
            setCommandListener(this);
        }

        public final void paint(Graphics g) {
            if (savedGraphics == null)
            savedGraphics = g;

            // Width is computed once: three cells (a digit plus a 16-pixel face), two gaps and
            // margins, widened to the title's width if that is larger; with a 6-pixel digit this
            // gives 10 + 2*10 + 3*22 + 2 = 98.
            if (boxWidth == -1) {
                int titleSz = FacePickerCanvas.labelFont.stringWidth("按数字键选择") + 2;
                int prefer = 10 + 2 * gap + 3 * (FacePickerCanvas.labelFont.stringWidth("9") + 16) + 2;
                boxWidth = prefer < titleSz ? titleSz : prefer;
            }

            if (boxHeight == -1) {
                int h = FacePickerCanvas.labelFont.getHeight();
                h = h > 16 ? h : 16;
                // Four rows of at least 16 pixels plus 40 of margin; a 13-pixel font is raised to
                // 16, giving 104.
                boxHeight = 20 + 4 * h + 20;
            }

            int prevColor = g.getColor();

            g.setColor(0xFFFFFF);
            g.fillRect((getWidth() - boxWidth) / 2, (getHeight() - boxHeight) / 2, boxWidth, boxHeight);

            g.setColor(prevColor);

            Font f = FacePickerCanvas.labelFont;

            // The box edges are kept for pointerPressed, which treats taps left or right of the
            // box as page turns.
            int c = (getWidth() - boxWidth) / 2;
            int d = (getHeight() - boxHeight) / 2;
            left = c;
            right = left + boxWidth;
            top = d;
            bottom = top + boxHeight;
            int oldColor = g.getColor();
            Font prevFont = g.getFont();
            g.setColor(0x000000);
            g.drawRect(c, d, boxWidth, boxHeight);
            g.fillRect(c + 2, d + 2, boxWidth - 3, f.getHeight() + 10);
            g.setColor(0xFFFFFF);
            g.setFont(f);
            g.drawString("按数字键选择", getWidth() / 2, d + 2 + 5, Graphics.TOP | Graphics.HCENTER);
            int a = c + 5;
            int b = d + f.getHeight() + 15 + 2;
            int x = a;
            int y = b;
            g.setColor(0x000000);
            int sz = f.stringWidth("9");
            // gap is recomputed to split the width left after the margin and the three cells into
            // two gaps; the 98-pixel box above gives (98 - 10 - 18 - 48) / 2 = 11.
            gap = boxWidth - 10 - sz * 3 - 16 * 3;
            gap /= 2;
            for (int k = 1; k <= 9; k++) {
                int cw = sz + 16;
                int ch = f.getHeight() > 16 ? f.getHeight() : 16;
                // Rectangles {x, y, width, height} are stored only on touch devices; otherwise
                // cells stays empty and taps inside the box select nothing.
                if (hasPointerEvents()) {
                    cells.put(new Integer(k), new int[] {
                        x,y,cw,ch
                    });
                }
                // Halving this difference centres the 16-pixel face on the digit's line, shifting
                // it up when the font is under 16 pixels and down when it is over.
                int avc = f.getHeight() - 16;
                g.drawString(new StringBuffer().append(k).toString(), x, y, Graphics.TOP | Graphics.LEFT);
                BaseMidlet.drawFace(g, x + sz, y + avc / 2,
                (FacePickerCanvas.page - 1) * 9 + k - 1);
                // After every third cell the row wraps to the left margin and moves down by the
                // row height plus 10.
                if (k % 3 == 0) {
                    x = a;
                    y += (f.getHeight() > 16 ? f.getHeight() : 16) + 10;
                }
                else {
                    x += f.stringWidth(new StringBuffer().append(k).toString()) + gap + 16;
                }
            }
            g.setFont(prevFont);
            g.setColor(oldColor);
        }

        protected final void keyPressed(int keyCode) {
            super.keyPressed(keyCode);

            int gameAction = getGameAction(keyCode);

            // KEY_NUM4 and KEY_NUM6 are excluded because devices may map them to LEFT and RIGHT,
            // and they must still select faces 4 and 6.
            if ((gameAction == Canvas.LEFT) && (keyCode != KEY_NUM4)) {
                page--;
                if (page <= 0)
                    page = 4;
                repaint();
            }
            else if ((gameAction == Canvas.RIGHT) && (keyCode != KEY_NUM6)) {
                page++;
                if (page > 4)
                    page = 1;
                repaint();
            }
            else if ((keyCode >= KEY_NUM1) && (keyCode <= KEY_NUM9)) {
                // Number keys have consecutive codes, so keyCode - KEY_NUM1 runs 0 to 8; on page
                // 2, key 5 gives 9 + 4 = 13.
                int index = (FacePickerCanvas.page - 1) * 9 + keyCode - KEY_NUM1;
                String name = BaseMidlet.getInstance().bracket(FaceNames.getName(index));
                setText(new StringBuffer().append(getText()).append(name).toString());
                display.setCurrent(previous);
            }
        }

        private void setText(String s) {
            if (target instanceof TextField) {
                ((TextField) target).setString(s);
            }
            else if (target instanceof TextBox) {
                ((TextBox) target).setString(s);
            }
        }

        /**
         * Returns null when the target is neither a TextField nor a TextBox; setText then ignores
         * the result.
         */
        private String getText() {
            String s = null;
            if (target instanceof TextField)
                s = ((TextField)target).getString();
            else if (target instanceof TextBox)
                s = ((TextBox)target).getString();
            return s;
        }

        protected final void pointerPressed(int x, int y) {
            super.pointerPressed(x, y);

            if (x < left) {
                FacePickerCanvas.page--;
                if (FacePickerCanvas.page <= 0)
                    FacePickerCanvas.page = 4;
                repaint();
            }
            else if (x > right) {
                FacePickerCanvas.page++;
                if (FacePickerCanvas.page > 4)
                    FacePickerCanvas.page = 1;
                repaint();
            }
            else if ((y >= top) && (y <= bottom))
            {
                for (int i = 1; i <= 9; i++) {
                    Object o = cells.get(new Integer(i));
                    if (o != null) {
                        int[] coord = (int[])o;
                        if ((x >= coord[0]) && (x <= coord[0] + coord[2]) && (y >= coord[1]) && (y <= coord[1] + coord[3])) {
                            int index = (page - 1) * 9 + i - 1;
                            String name = BaseMidlet.getInstance().bracket(FaceNames.getName(index));
                            setText(new StringBuffer().append(getText()).append(name).toString());
                            display.setCurrent(previous);
                            return;
                        }

                    }

                }

            }

        }

        public final void commandAction(Command c, Displayable d) {
            // Back returns to the previous screen only when one was given.
            if ((previous != null) && (c == backCommand)) {
                display.setCurrent(previous);
            }
        }
    }
