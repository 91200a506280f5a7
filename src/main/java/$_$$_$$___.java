    public class $_$$_$$___ {
        public String $_$_$_$_$_ = "";
        public Object $$_$_$_$__;

        public $_$$_$$___(String s) {
            $_$_$_$_$_ = s;
        }

        public boolean $_$_$_$_$_() {
            return false;
        }

        /**
         * The hash depends only on text, so a null text makes this throw.
         */
        public int hashCode() {
            return $_$_$_$_$_.hashCode();
        }
    }
