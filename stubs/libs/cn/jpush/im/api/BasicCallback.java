// Stands in for the JMessage IM SDK's cn.jpush.im.api.BasicCallback: the result of a send.
package cn.jpush.im.api;

public abstract class BasicCallback {

    /** responseCode 0 is success. */
    public abstract void gotResult(int responseCode, String responseMessage);
}
