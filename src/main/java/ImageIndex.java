    /**
     * Holds an image number, shown as text such as image[3].
     */
    final class ImageIndex {
        int index = -1;

        public ImageIndex(int i) {
            index = i;
        }

        public final String toString() {
            return new StringBuffer("image[").append(index).append("]").toString();
        }
    }
