// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.event.NotificationClickEvent: the user tapped a message's notification.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {

    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
