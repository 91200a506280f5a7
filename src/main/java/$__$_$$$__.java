public final class $__$_$$$__ {
    public String $_$_$_$_$_;
    public byte $$_$_$_$__;
    public byte $_$_$_$$__;
    public byte $_$_$_$__$;
    public Object[] $_$_$__$$_;
    public Object[] $_$_$__$_$;
    public int $_$_$___$$;
    public Object[][] $_$_$$__$_;
    public $_$_$___$$[] $_$_$$___$;
    public byte $_$_$$_$__;
    public Object[][] $_$__$_$$_;

    {
        // Every instance starts with the shared default table rather than null.
        $_$_$$__$_ = GameConnection.entryTable;
    }
}
