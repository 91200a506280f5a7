/**
 * A dotted version such as "1.0.2". Missing parts count as 0, so "1.2" equals "1.2.0".
 */
public final class Version {
    private final String text;

    private final int[] parts;

    public Version(String text) {
        this.text = text;
        String[] items = BaseMidlet.split(text.trim(), ".");
        parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            parts[i] = Integer.parseInt(items[i].trim());
        }
    }

    /**
     * True when this version is newer than other.
     */
    public boolean isNewerThan(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    public String toString() {
        return text;
    }
}
