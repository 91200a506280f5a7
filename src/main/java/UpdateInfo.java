/**
 * Holds the name that came with the last update notice ("version|name").
 */
public final class UpdateInfo {
    public static String url;
}
