// Stands in for TakePhoto's org.devio.takephoto.model.TImage: the photo's local file and its compressed copy.
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
