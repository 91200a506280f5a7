final class UpdateAction extends $_$$_$$___ {
    private final $_$$_$$___ action;

    private $_$$___$$_ owner;

    UpdateAction($_$$___$$_ arg, String text, $_$$_$$___ action) {
        super(text);
        owner = arg;
        this.action = action;
    }

    /**
     * Calls the owner hook first, then the wrapped action. Returns true whatever the action
     * returns.
     */
    public final boolean $_$_$_$_$_() {
        $_$$___$$_.$_$_$_$_$_(owner, $_$$___$$_.$_$_$_$__$);
        if (action.$_$_$_$_$_()) {
            return true;
        }

        return true;
    }
}
