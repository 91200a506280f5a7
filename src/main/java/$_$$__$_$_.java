/**
 * Holds the name that came with the last update notice ("version|name").
 */
public final class $_$$__$_$_ {
    public static String $_$_$_$_$_;
}
