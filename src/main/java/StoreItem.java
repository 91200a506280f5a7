    final class StoreItem extends $_$$_$$___ {
        private $_$$___$$_ store;
        private final $_$$_$$___ item;

        StoreItem($_$$___$$_ uis, String s, $_$$_$$___ i) {
            super(s);
            store = uis;
            item = i;
        }

        /**
         * Always returns true. The store is still cleared and its choice reselected each time this
         * is asked.
         */
        public final boolean $_$_$_$_$_() {
            boolean ok = true;
            $_$$___$$_.$_$_$_$_$_(store);
            $_$$___$$_.$_$_$_$_$_(store, (String) null);
            $_$$___$$_.$_$_$_$_$_(store, -1L);
            if ($_$$___$$_.$$_$_$_$__(store) != null)
                $_$$___$$_.$$_$_$_$__(store).setIndex($_$$___$$_.$_$_$_$$__(store));
            if (item.$_$_$_$_$_())
                ok = true;
            else
                ok = true;
            return ok;
        }
    }
