/*
 * Binds chat messages to rows that each contain a left and a right bubble. Messages sent by the
 * signed-in user use the right side, all others use the left, and the unused side is hidden. A
 * time header appears above a message only when its minute-level time text differs from that of
 * the message before it. bindMessage then fills the chosen side by content type and wires image
 * clicks to the image viewer. It also loads the sender's avatar. The row holder is injected once
 * for each inflated view and reused through the view tag.
 */
package com.cylazo.superoffer.module.chart.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.AppUtilsKt;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.view.CircleImageView;
import com.cylazo.superoffer.view.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageAdapter extends BaseListAdapter<Message> {
    /**
     * Holder of the row bound last; it is reassigned on every getView call.
     */
    private MessageViewHolder viewHolder;
    /**
     * Minute precision decides the grouping: two neighbouring messages share one header only when
     * this text, which has no seconds, is equal.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm");
    /**
     * Read once, when the adapter is created, from JMessageClient's signed-in user. getView
     * compares every sender against it to pick a bubble side.
     */
    String myUserName = JMessageClient.getMyInfo().getUserName();

    public MessageAdapter(Context context, List<Message> items) {
        super(context, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_conversation_detail, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        try {
            Message message = items.get(position);
            // The first message always shows its time, since there is no earlier message to
            // compare with.
            if (position == 0) {
                viewHolder.timeText.setText(timeFormat.format(message.getCreateTime()));
                viewHolder.timeText.setVisibility(View.VISIBLE);
            } else {
                Message preMsg = items.get(position - 1);
                String currentTime = timeFormat.format(message.getCreateTime());
                String preTime = timeFormat.format(preMsg.getCreateTime());
                // For example, messages at 10:15:02 and 10:15:48 on the same day both format to
                // the same 10:15 text, so the second one hides its header. A message at 10:16:00
                // gets a new header.
                if (currentTime.equals(preTime)) {
                    viewHolder.timeText.setVisibility(View.GONE);
                } else {
                    viewHolder.timeText.setText(currentTime);
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                }
            }
            View view = null;
            TextView textView = null;
            RoundedImageView imageView = null;
            CircleImageView circleImageView = null;
            // The sender's user name decides the side. Both sides have their visibility set
            // explicitly because a recycled row may have shown the other side. The chosen side's
            // views go to bindMessage so it can fill either side in the same way.
            if (message.getFromUser().getUserName().equals(myUserName)) {
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                view = viewHolder.rightLayout;
                textView = viewHolder.rightContent;
                imageView = viewHolder.rightImage;
                circleImageView = viewHolder.rightAvatar;
            } else {
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                view = viewHolder.leftLayout;
                textView = viewHolder.leftContent;
                imageView = viewHolder.leftImage;
                circleImageView = viewHolder.leftAvatar;
            }
            bindMessage(message, view, textView, imageView, circleImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Row holder with a shared time header and a parallel set of views for each side, filled by
     * xUtils from the annotated ids.
     */
    private static class MessageViewHolder {
        @ViewInject(R.id.time)
        TextView timeText;
        @ViewInject(R.id.leftLayout)
        View leftLayout;
        @ViewInject(R.id.leftContent)
        TextView leftContent;
        @ViewInject(R.id.leftImage)
        RoundedImageView leftImage;
        @ViewInject(R.id.leftAvatar)
        CircleImageView leftAvatar;
        @ViewInject(R.id.rightLayout)
        View rightLayout;
        @ViewInject(R.id.rightContent)
        TextView rightContent;
        @ViewInject(R.id.rightImage)
        RoundedImageView rightImage;
        @ViewInject(R.id.rightAvatar)
        CircleImageView rightAvatar;
    }


    /**
     * Fills one bubble side by content type. Each branch sets the visibility of the text, the
     * image and the whole side, because a recycled row may still carry another message's state.
     * The avatar is loaded after the switch for every type, including types whose side is hidden.
     */
    private void bindMessage(Message message, View msgView, TextView textView, ImageView imageView, CircleImageView avatarView) {
        switch (message.getContentType()) {
            case text:
                // The text is parsed as HTML, so markup in a message is rendered as styling rather
                // than shown as literal tags.
                textView.setText(Html.fromHtml(((TextContent) message.getContent()).getText()));
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                msgView.setVisibility(View.VISIBLE);
                break;
            case image:
                final ImageContent imageContent = (ImageContent) message.getContent();
                // Loads the thumbnail from its local path; a click opens that same local path in
                // the image viewer.
                loadImage(imageContent.getLocalThumbnailPath(), imageView);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                msgView.setVisibility(View.VISIBLE);
                View.OnClickListener imageListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The image view is passed along with the path so the viewer is
                            // started from the tapped bubble.
                            AppUtilsKt.startImageActivity(context, imageContent.getLocalThumbnailPath(), imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                imageView.setOnClickListener(imageListener);
                break;
            case custom:
                final CustomContent customContent = (CustomContent) message.getContent();
                String type = customContent.getStringValue("type");
                // Custom image messages carry a "url" key for the full picture and an optional
                // "thumb" key for the preview.
                final String url = customContent.getStringValue("url");
                String thumb = customContent.getStringValue("thumb");
                // When no thumbnail is given, the full url is shown in the bubble; a click always
                // opens the full url.
                if (TextUtils.isEmpty(thumb))
                    thumb = url;
                // A custom message whose type is not "image" hides the whole side, as the default
                // case does.
                if ("image".equals(type)) {
                    loadImage(thumb, imageView);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    msgView.setVisibility(View.VISIBLE);
                    View.OnClickListener customListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                AppUtilsKt.startImageActivity(context, url, imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The listener is replaced on every bind, so a recycled image view never opens
                    // an earlier message's picture.
                    imageView.setOnClickListener(customListener);
                } else {
                    msgView.setVisibility(View.GONE);
                }
                break;
            default:
                // Other content types hide this side. The opposite side was already hidden in
                // getView, so the row shows at most the time header.
                msgView.setVisibility(View.GONE);
                break;
        }
        String userName = message.getFromUser().getUserName();
        // The avatar address is built from the sender's user name and loaded asynchronously
        // through the base adapter.
        loadImageAsync("http://chat-api.example/v3/im/avatar?u=" + userName, avatarView);

    }
}
