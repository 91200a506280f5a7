/*
 * Keeps the original entries in items and rebuilds the popup so the selected one shows first,
 * followed by the rest in their original order; getIndex maps the displayed position back to an
 * original index.
 */
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;

    // Popup choice group that lists the selected entry first
    public final class OptionGroup extends ChoiceGroup {
        private Vector items = new Vector();
        private int selected = 0;

        public OptionGroup(String s, String[] a) {
            super(s, Choice.POPUP);
            for (int i = 0; i < a.length; i++)
                appendItem(a[i]);
        }
        public OptionGroup(String s, Vector v) {
            super(s, Choice.POPUP);
            for (int i = 0; i < v.size(); i++)
                appendItem(v.elementAt(i).toString());
        }
        private int appendItem(String s) {
            items.addElement(s);
            return super.append(s, null);
        }
        public final void setIndex(int i) {
            if ((i < 0) || (i >= items.size()))
                throw new IndexOutOfBoundsException(new StringBuffer().append(i).toString());
            selected = i;
            deleteAll();
            append((String)items.elementAt(i), null);
            for (int j = 0; j < items.size(); j++)
                if (j != i)
                    append((String)items.elementAt(j), null);
        }
        public final int getIndex() {
            int ui = getSelectedIndex();
            // Position 0 is the stored choice, and positions up to selected shift down by one;
            // with A, B, C and setIndex(1) the popup shows B, A, C, and positions 0, 1, 2 map to
            // 1, 0, 2.
            return ui == 0 ? selected : ui <= selected ? ui - 1 : ui;
        }
        public final boolean isChecked() {
            return getIndex() == 0;
        }
        /**
         * Builds a two-entry group: open keeps entry 0 first, otherwise entry 1 is moved to the
         * front; isChecked reports whether entry 0 is chosen.
         */
        public static OptionGroup create(String s, boolean open) {
            OptionGroup cl = new OptionGroup(s, new String[] {
                "Mo", "\u00d0\u00f3ng"
            });
            if (!open)
                cl.setIndex(1);
            return cl;
        }
    }
