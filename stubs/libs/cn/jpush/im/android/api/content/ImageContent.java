// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.content.ImageContent: an image file on this device.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MessageContent {

    private final File file;

    public ImageContent(File file) throws FileNotFoundException {
        super(ContentType.image);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        this.file = file;
    }

    /** The image is shown from its own local file. */
    public String getLocalThumbnailPath() {
        return file.getAbsolutePath();
    }
}
