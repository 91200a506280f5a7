final class ResetAction extends $_$$_$$___ {
    private final $_$$_$$___ action;

    private $_$$___$$_ owner;

    ResetAction($_$$___$$_ owner, String text, $_$$_$$___ action) {
        super(text);
        this.owner = owner;
        this.action = action;
    }

    /**
     * Passes the owner, then null, then -1L to the owner's static calls before running the wrapped
     * action. Always returns true.
     */
    public final boolean $_$_$_$_$_() {
        $_$$___$$_.$_$_$_$_$_(owner);
        $_$$___$$_.$_$_$_$_$_(owner, (String) null);
        $_$$___$$_.$_$_$_$_$_(owner, -1L);
        // Skipped when this accessor yields null.
        if ($_$$___$$_.$$_$_$_$__(owner) != null) {
            $_$$___$$_.$$_$_$_$__(owner)
                    .setIndex($_$$___$$_.$_$_$_$$__(owner));
        }

        if (action.$_$_$_$_$_()) {
            return true;
        }

        return true;
    }
}
