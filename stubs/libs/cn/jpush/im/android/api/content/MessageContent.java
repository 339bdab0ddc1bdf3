// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.content.MessageContent: what a message holds.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {

    private final ContentType contentType;
    private final Map<String, String> stringExtras = new HashMap<>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** Extra values stored with the message. */
    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }
}
