// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.content.CustomContent: a message of named values.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {

    private final Map<String, Object> values = new HashMap<>();

    public CustomContent() {
        super(ContentType.custom);
    }

    public void setAllValues(Map<String, ?> map) {
        values.putAll(map);
    }

    /** The value under key when it is a string, otherwise null. */
    public String getStringValue(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
