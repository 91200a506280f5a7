    public interface $_$$$___$_ {
        /**
         * Called with the item that the action applies to.
         */
        public abstract void $_$_$_$_$_($_$$_$$___ item);
    }
