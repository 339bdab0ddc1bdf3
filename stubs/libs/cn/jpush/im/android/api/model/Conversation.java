// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.model.Conversation: a single chat with one peer,
// kept in this device's memory (no cloud).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;

import com.cylazo.superoffer.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Conversation {

    // the conversations of each chat user signed in to the app, by peer user name
    private static final Map<String, Map<String, Conversation>> stores = new HashMap<>();

    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>(); // oldest first
    private int unReadMsgCnt;

    private Conversation(String userName) {
        target = new UserInfo(userName);
    }

    /** The signed-in chat user's conversations by peer user name (the store JMessageClient reads). */
    public static synchronized Map<String, Conversation> store() {
        String me = UserSession.getString("im_username");
        Map<String, Conversation> store = stores.get(me);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(me, store);
        }
        return store;
    }

    /** The conversation with userName, created if there is none yet. */
    public static synchronized Conversation createSingleConversation(String userName) {
        Conversation conversation = store().get(userName);
        if (conversation == null) {
            conversation = new Conversation(userName);
            store().put(userName, conversation);
        }
        return conversation;
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> page = new ArrayList<>();
        for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
            page.add(messages.get(i));
        }
        return page;
    }

    public String getTitle() {
        return target.getUserName();
    }

    /** A message from the signed-in user to this conversation's peer; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        return new Message(this, JMessageClient.getMyInfo(), content);
    }

    public Object getTargetInfo() {
        return target;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized void addMessage(Message message, boolean unread) {
        messages.add(message);
        if (unread) {
            // The unread count lives only in memory here. The JMessage SDK keeps conversations in
            // its local database across restarts.
            unReadMsgCnt++;
        }
    }

    public synchronized void resetUnreadCount() {
        unReadMsgCnt = 0;
    }
}
