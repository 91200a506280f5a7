/**
 * Holds the download URL that came with the last update notice ("version|url").
 */
public final class UpdateInfo {
    public static String url;
}
