// Stands in for TakePhoto's org.devio.takephoto.compress.CompressConfig: the size photos are compressed to.
package org.devio.takephoto.compress;

public class CompressConfig {

    private final int maxSize;

    private CompressConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    /** In bytes. */
    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        /**
         * Left unset, no photo is ever compressed. TakePhoto's own CompressConfig defaults to 100
         * KB.
         */
        private int maxSize = Integer.MAX_VALUE;

        /** The largest size in bytes. */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxSize);
        }
    }
}
