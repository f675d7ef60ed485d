// Stand-in for OkGo 3.x's Progress model (the library is not served by the Maven registry):
// how far an upload has got.
package com.lzy.okgo.model;

public class Progress {

    /** Bytes written so far. */
    public long currentSize;
    /** Total bytes to write, or -1 when unknown. */
    public long totalSize;
    /** currentSize / totalSize, from 0 to 1. */
    public float fraction;

    public Progress(long currentSize, long totalSize, float fraction) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = fraction;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public float getFraction() {
        return fraction;
    }

    @Override
    public String toString() {
        return "Progress{" + currentSize + "/" + totalSize + ", " + fraction + "}";
    }
}
