/**
 * A quest step or a backpack item.
 */
public class $__$_$$__$ {
    /** key / id */
    public int $_$_$_$_$_;
    /** name */
    public String $$_$_$_$__;
    /** amount or progress */
    public int $_$_$_$$__;
    /** required level */
    public int $_$_$_$__$;
    /** kind */
    public byte $_$_$__$$_;
    /** usable */
    public boolean $_$_$__$_$;
    /** total */
    public int $_$_$___$$;
    /** extra value */
    public int $_$_$$__$_;

    public $__$_$$__$() {
    }

    /** Whether the item can be used now. */
    public boolean $$_$_$_$__() {
        return $_$_$__$_$;
    }
}
