    /**
     * Text-labelled entry with optional data; select returns false unless overridden, and hashing
     * follows the text.
     */
    public class Item {
        public String text = "";
        public Object data;

        public Item(String s) {
            text = s;
        }

        public boolean select() {
            return false;
        }

        public int hashCode() {
            return text.hashCode();
        }
    }
