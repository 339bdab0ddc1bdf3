// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.model.Message: one chat message.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

public class Message {

    private final Conversation conversation;
    private final UserInfo fromUser;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();
    private BasicCallback onSendCompleteCallback;

    public Message(Conversation conversation, UserInfo fromUser, MessageContent content) {
        this.conversation = conversation;
        this.fromUser = fromUser;
        this.content = content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /** The conversation the message belongs to. */
    public Conversation getConversation() {
        return conversation;
    }

    public void setOnSendCompleteCallback(BasicCallback onSendCompleteCallback) {
        this.onSendCompleteCallback = onSendCompleteCallback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendCompleteCallback;
    }
}
