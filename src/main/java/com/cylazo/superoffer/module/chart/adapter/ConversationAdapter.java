/*
 * Binds each conversation to a reused list row, showing its title, a preview and time of the
 * latest message, the avatar and an unread badge. A holder of five views is injected once for each
 * inflated row and kept in the row's tag. Recycled rows take that holder back, so each value is
 * reset or set again for every position. The preview depends on the message content type, and
 * image messages show a bracketed placeholder. Any exception while binding is printed, and the
 * partly bound row is still returned.
 */
package com.cylazo.superoffer.module.chart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConversationAdapter extends BaseListAdapter<Conversation> {

    /**
     * Holder of the row bound last. getView reassigns it on every call, so it carries no state
     * from one row to the next.
     */
    private ConversationHolder holder;
    /**
     * Two-digit month and day, then a 24-hour time with seconds, used for the latest message's
     * creation time.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

    public ConversationAdapter(Context context, List<Conversation> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and injects the holder's annotated views once. A recycled
        // row reads the holder back from its tag, so it skips inflation and injection.
        if (convertView == null) {
            holder = new ConversationHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_conversation_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConversationHolder) convertView.getTag();
        }
        try {
            Conversation conversation = items.get(position);
            // A conversation without messages yet has no latest message: its preview and time stay
            // empty.
            Message message = conversation.getLatestMessage();

            holder.title.setText(conversation.getTitle());
            // Cleared first because a recycled row may still show the previous conversation's
            // preview and time.
            holder.content.setText("");
            holder.time.setText("");
            if (message != null) {
                switch (message.getContentType()) {
                    case text:
                        TextContent textContent = (TextContent) message.getContent();
                        holder.content.setText(textContent.getText());
                        break;
                    case image:
                        holder.content.setText("[image]");
                        break;
                    case custom:
                        // Custom content carries string values; only its "type" key is read here
                        // to choose the preview.
                        CustomContent customContent = (CustomContent) message.getContent();
                        String type = customContent.getStringValue("type");
                        // A custom message that is not an image keeps the empty preview set above.
                        if ("image".equals(type)) {
                            holder.content.setText("[image]");
                        }
                        break;
                    default:
                        holder.content.setText("");
                        break;
                }
                // The time is set only inside this branch, so for a conversation with no messages
                // it stays cleared.
                holder.time.setText(timeFormat.format(conversation.getLatestMessage().getCreateTime()));
            }
            // Only a single-user conversation has a user's avatar; any other target type shows the
            // default picture.
            Object target = conversation.getTargetInfo();
            String url = target instanceof UserInfo ? "http://chat-api.example/v3/im/avatar?u=" + ((UserInfo) target).getUserName() : null;
            loadImageAsync(url, holder.avatar);
            // The badge shows the unread count and is hidden at zero. Hiding it also removes a
            // badge left visible by the conversation a recycled row showed before.
            if (conversation.getUnReadMsgCnt() > 0) {
                holder.unRead.setText(String.valueOf(conversation.getUnReadMsgCnt()));
                holder.unRead.setVisibility(View.VISIBLE);
            } else {
                holder.unRead.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Row holder whose fields xUtils fills by finding each annotated id in the inflated row view.
     */
    private static class ConversationHolder {
        @ViewInject(android.support.v4.R.id.title)
        TextView title;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.unRead)
        TextView unRead;
        @ViewInject(R.id.avatar)
        CircleImageView avatar;
    }
}
