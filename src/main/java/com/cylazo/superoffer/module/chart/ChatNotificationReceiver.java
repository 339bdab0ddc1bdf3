/*
 * Opens the single-chat screen when the user taps a chat notification. The constructor registers
 * the instance with JMessageClient so that onEvent receives NotificationClickEvent, and onEvent
 * then starts ConversationDetailActivity with the sender's user name as the "userName" extra.
 */
package com.cylazo.superoffer.module.chart;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

public class ChatNotificationReceiver {

    private Context context;

    public ChatNotificationReceiver(Context context) {

        this.context = context;

        JMessageClient.registerEventReceiver(this);

    }

    public void onEvent(NotificationClickEvent event) {

        if (null == event) return;

        Message message = event.getMessage();

        if (null != message) {

            //需要跳转的Activity
            // 自定义意图
            Intent notificationIntent=new Intent(context,ConversationDetailActivity.class);

            notificationIntent.putExtra("userName",message.getFromUser().getUserName());

            // NEW_TASK lets startActivity work when the held context is not an Activity. CLEAR_TOP
            // finishes any activities that sit above an existing ConversationDetailActivity in the
            // task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(notificationIntent);

            //跳转到具体单聊会话
        }

    }

}
