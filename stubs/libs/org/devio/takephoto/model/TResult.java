// Stands in for TakePhoto's org.devio.takephoto.model.TResult: the outcome of a pick or capture.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    /** image is null when the pick failed. */
    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
