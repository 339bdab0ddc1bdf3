// Stands in for the JMessage IM SDK's message content types (the constants its callers switch on).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, custom
}
