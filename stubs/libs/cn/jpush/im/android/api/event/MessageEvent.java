// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.event.MessageEvent: a message has arrived.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {

    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
