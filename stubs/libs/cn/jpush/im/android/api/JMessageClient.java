// Stands in for the JMessage IM SDK's cn.jpush.im.android.api.JMessageClient: a local message store, no cloud.
// The chat user is the one signed in to the app (UserSession "im_username"). Sent messages are stored and
// reported as sent; an adviser's messages come in through receiveMessage, which raises MessageEvent.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.cylazo.superoffer.utils.UserSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JMessageClient {

    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    // the peer of the conversation on screen; its incoming messages are read at once
    private static String enteredUserName;

    /** The chat user signed in to the app, or null when nobody is signed in. */
    public static UserInfo getMyInfo() {
        String userName = UserSession.getString("im_username");
        return TextUtils.isEmpty(userName) ? null : new UserInfo(userName);
    }

    public static Conversation getSingleConversation(String userName) {
        return Conversation.store().get(userName);
    }

    /** The conversations, the one with the newest message first. */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(Conversation.store().values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(latestTime(b), latestTime(a));
            }
        });
        return list;
    }

    private static long latestTime(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    public static int getAllUnReadMsgCount() {
        int count = 0;
        for (Conversation conversation : Conversation.store().values()) {
            count += conversation.getUnReadMsgCnt();
        }
        return count;
    }

    /** The conversation with userName is on screen: its messages count as read. */
    public static void enterSingleConversation(String userName) {
        enteredUserName = userName;
        Conversation conversation = getSingleConversation(userName);
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
    }

    public static void exitConversation() {
        enteredUserName = null;
    }

    /** Stores the message in its conversation and reports it sent. */
    public static void sendMessage(Message message) {
        message.getConversation().addMessage(message, false);
        if (message.getOnSendCompleteCallback() != null) {
            // The callback runs at once on the sending thread with code 0. The JMessage SDK
            // reports only after the send has gone over the network, and the code may be an error.
            message.getOnSendCompleteCallback().gotResult(0, "Success");
        }
    }

    /** A message from fromUserName (an adviser) arrives: it is stored, unread unless its conversation is on screen. */
    public static Message receiveMessage(String fromUserName, MessageContent content) {
        Conversation conversation = Conversation.createSingleConversation(fromUserName);
        Message message = new Message(conversation, new UserInfo(fromUserName), content);
        conversation.addMessage(message, !fromUserName.equals(enteredUserName));
        postEvent(new MessageEvent(message));
        return message;
    }

    /** The user tapped the notification of a received message (this stand-in shows none of its own). */
    public static void clickNotification(Message message) {
        postEvent(new NotificationClickEvent(message));
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Calls each receiver's onEvent(event) at once and its onEventMainThread(event) on the main thread. */
    private static void postEvent(final Object event) {
        for (final Object receiver : receivers) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1 || !types[0].isInstance(event)) {
                    continue;
                }
                if (method.getName().equals("onEvent")) {
                    // onEvent runs here on the thread that posted the event. The JMessage SDK
                    // calls onEvent on a background thread.
                    invoke(method, receiver, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (receivers.contains(receiver)) {
                                invoke(method, receiver, event);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
