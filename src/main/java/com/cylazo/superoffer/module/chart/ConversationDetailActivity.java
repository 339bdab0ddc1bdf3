/*
 * Shows one single chat with the user passed as the "userName" extra. It loads history page by
 * page from the JMessage conversation and sends text and image messages. initView loads the newest
 * page, makes pull-to-refresh prepend older pages, and sets up the send button and the
 * image-picker panel. Text goes straight through sendContent. A picked photo goes through
 * uploadFile first, and only after the server returns a file record does sendContent build a
 * custom image message from it. Each outgoing message is added to the list before JMessageClient
 * sends it, and incoming messages from the peer arrive through onEventMainThread.
 */
package com.cylazo.superoffer.module.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BasePhotoActivity;
import com.cylazo.superoffer.model.FileUpload;
import com.cylazo.superoffer.module.chart.adapter.MessageAdapter;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_conversation_detail)
public class ConversationDetailActivity extends BasePhotoActivity {
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.content)
    EditText inputEditText;
    @ViewInject(R.id.send)
    TextView sendButton;
    @ViewInject(R.id.sendFile)
    ImageView sendFileButton;
    @ViewInject(R.id.selectImageLayout)
    View selectImageLayout;
    @ViewInject(R.id.selectImageView)
    View selectImageView;
    @ViewInject(R.id.selectImageCamera)
    View selectImageCamera;
    /**
     * The three origin ids come from the intent. sendContent puts them on the first outgoing
     * message it builds and then nulls them, so only that first message and its reportMessage call
     * carry them.
     */
    String userName, from_college_id, professional_id, from_apply_id;
    Conversation conversation;
    MessageAdapter messageAdapter;
    /**
     * Holds the pending upload request. It is cancelled when a new upload starts and in onDestroy.
     */
    private RequestHandle uploadHandle;
    /**
     * Offset only for the first page and stays 0. Later pages use the adapter's item count as
     * their offset.
     */
    int messageOffset = 0;
    int pageSize = 15;
    /**
     * True while an upload is in flight, so onPhotoPicked ignores further picks until
     * onRequestFinished resets it.
     */
    private boolean uploading = false;
    /**
     * Becomes false once a page comes back empty. After that, refresh no longer queries and
     * pull-to-refresh is disabled.
     */
    boolean hasMoreMessages = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("name");
        userName = getIntent().getStringExtra("userName");

        from_college_id = getIntent().getStringExtra("from_college_id");
        professional_id = getIntent().getStringExtra("professional_id");
        from_apply_id = getIntent().getStringExtra("from_apply_id");

        // Paired with exitConversation in onDestroy.
        JMessageClient.enterSingleConversation(userName);
        messageAdapter = new MessageAdapter(this, new ArrayList<Message>());
        listView.setAdapter(messageAdapter);
        // Any scroll state change hides the keyboard and closes the image-picker panel.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                KeyboardUtils.hideKeyboard(ConversationDetailActivity.this);
                if (selectImageLayout.getVisibility() == View.VISIBLE) {
                    selectImageLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (hasMoreMessages && conversation != null) {
                    // The number of rows already shown is used as the offset from the newest
                    // message. For example, with 15 rows shown and pageSize 15, this fetches the
                    // 16th to 30th newest messages, newest first.
                    List<Message> list = conversation.getMessagesFromNewest(messageAdapter.getCount(), pageSize);
                    // The page is reversed to oldest-first so that inserting it at position 0
                    // keeps the whole list in chronological order.
                    Collections.reverse(list);
                    hasMoreMessages = list.size() > 0;
                    if (hasMoreMessages) {
                        messageAdapter.insertItems(list, 0);
                        // Selecting index list.size() keeps the row that was on top before the
                        // insert in view. With 15 rows inserted, that row is now at index 15.
                        listView.setSelection(list.size());
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
                // The spinner is stopped on every path, including when there is no conversation or
                // no more history.
                refreshLayout.setRefreshing(false);
            }
        });
        // The result is null when no chat with this user exists yet. The title then falls back to
        // the "name" extra or an empty string, and sendContent creates the conversation on first
        // send.
        conversation = JMessageClient.getSingleConversation(userName);
        if (conversation == null) {
            if (TextUtils.isEmpty(name)) {
                setTitleBar("", 0, R.mipmap.icon_back, 0, 0);
            } else {
                setTitleBar(name, 0, R.mipmap.icon_back, 0, 0);
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                setTitleBar(conversation.getTitle(), 0, R.mipmap.icon_back, 0, 0);
            } else {
                setTitleBar(name, 0, R.mipmap.icon_back, 0, 0);
            }
            // The first page is reversed to oldest-first, and the last row is selected so the
            // newest message shows.
            List<Message> list = conversation.getMessagesFromNewest(messageOffset, pageSize);
            Collections.reverse(list);
            hasMoreMessages = list.size() > 0;
            messageAdapter.setItems(list);
            listView.setSelection(messageAdapter.getCount() - 1);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(ConversationDetailActivity.this);
                sendContent(1, null, null);
            }
        });
        sendFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(ConversationDetailActivity.this);
                if (selectImageLayout.getVisibility() == View.VISIBLE) {
                    selectImageLayout.setVisibility(View.GONE);
                } else {
                    selectImageLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        selectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTakePhoto().onPickFromGallery();
            }
        });
        selectImageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTakePhoto().onPickFromCapture(createTempImageUri());
            }
        });
    }

    /**
     * The type code selects the content. 1 is the trimmed text from the input box, 2 is an
     * ImageContent built from a local file, and 3 is custom content built from an uploaded file
     * record. Any other code, or a failed build, leaves content null and nothing is sent.
     */
    private void sendContent(int type, File imageFile, FileUpload.DataBean fileBean) {

        //判断是否创建了会话
        if (conversation == null) {
            conversation = Conversation.createSingleConversation(userName);
        }
        MessageContent content = null;
        switch (type) {
            case 1:
                String text = inputEditText.getText().toString().trim();
                // The input is cleared before the empty check, so whitespace-only text is wiped
                // and nothing is sent.
                inputEditText.setText("");
                if (TextUtils.isEmpty(text)) return;
                content = new TextContent(text);
                // reportMessage runs before the origin ids are nulled below. This is why the
                // report for the first message still carries them.
                reportMessage("text", text, null);
                break;
            case 2:
                try {
                    // A missing file leaves content null, so nothing is sent or shown.
                    content = new ImageContent(imageFile);
                } catch (FileNotFoundException exception) {
                    exception.printStackTrace();
                }
                break;
            case 3:
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "image");
                    map.put("url", fileBean.url);
                    map.put("path", fileBean.path);
                    map.put("thumb", fileBean.thumb);
                    // The image is sent as key/value custom content holding the server's url, path
                    // and thumb, not as JMessage image content.
                    content = new CustomContent();
                    ((CustomContent) content).setAllValues(map);
                    reportMessage("image", null, fileBean.path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Each origin id is attached at most once and then cleared, so later messages in this
        // screen go out without them.
        if (content != null) {
            if (!TextUtils.isEmpty(from_college_id)) {
                content.setStringExtra("from_college_id", from_college_id);
                from_college_id = null;
            }
            if (!TextUtils.isEmpty(professional_id)) {
                content.setStringExtra("from_professional_id", professional_id);
                professional_id = null;
            }
            if (!TextUtils.isEmpty(from_apply_id)) {
                content.setStringExtra("from_apply_id", from_apply_id);
                from_apply_id = null;
            }
            Message msg = conversation.createSendMessage(content);
            dispatchMessage(msg);
        }
    }

    /**
     * The message is appended and scrolled to before sending, so it appears at once whatever the
     * send result is. The completion callback only logs the result and fetches the conversation if
     * the field is still null.
     */
    private void dispatchMessage(final Message msg) {
        //刷新列表
        messageAdapter.addItem(msg);
        listView.setSelection(messageAdapter.getCount() - 1);
        //发送
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                Log.d("JMessageClient", responseCode + ":" + responseMessage);
                if (conversation == null) {
                    conversation = JMessageClient.getSingleConversation(userName);
                }
            }
        });
        JMessageClient.sendMessage(msg);
    }

    /**
     * Sets uploading, cancels any earlier request, and posts the file through CommonApi. On
     * success it parses the response as FileUpload, and code 0 leads to sendContent(3) with its
     * data.
     */
    private void uploadFile(File file_path, String type) {
        uploading = true;
        try {
            if (uploadHandle != null) {
                uploadHandle.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadHandle = CommonApi.INSTANCE.uploadFile(file_path, type, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("上传文件:" + data);
                // A response that parses to null shows the error status. A nonzero code shows the
                // server's msg as a toast instead.
                FileUpload fileUpload = JSON.parseObject(data, FileUpload.class);
                if (fileUpload != null) {
                    if (fileUpload.code != 0) {
                        showToast(fileUpload.msg);
                    } else {
                        sendContent(3, null, fileUpload.data);
                        progressHud.showSuccessWithStatus(getResString(R.string.offer_dialog_upload_success));
                    }
                } else {
                    progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_upload_error));
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer statusCode, @Nullable String message) {
                LogUtil.e(data);
                progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_upload_error));
            }

            @Override
            public void onRequestFinished() {
                try {
                    uploading = false;
                    progressHud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestStarted() {
                // Any HUD already shown is dismissed first so the uploading status replaces it.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_uploading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }
        });
    }

    /**
     * Posts the message record to OfferApi. The record holds the current origin ids, the own user
     * name from JMessageClient.getMyInfo, the peer userName, the type, and either the text or the
     * uploaded path. The response only gets the base handler's default handling.
     */
    private void reportMessage(String type, String message, String path) {
        OfferApi.instance.sendImMessage(from_college_id, professional_id, from_apply_id, JMessageClient.getMyInfo().getUserName(), userName, type, message, path, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                super.onSuccessData(data, statusCode);
            }
        });
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void onPhotoPicked(String photoPath) {
        if (uploading) return;
        // Every pick is uploaded with the image/jpeg type.
        uploadFile(new File(photoPath), "image/jpeg");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The in-flight upload is cancelled so its callbacks do not keep driving this screen's HUD
        // after it is gone.
        if (uploadHandle != null) {
            uploadHandle.cancel(true);
        }
        JMessageClient.exitConversation();
    }

    public void onEventMainThread(MessageEvent event) {
        Message msg = event.getMessage();
        // Only messages from this chat's peer are appended. Events from any other sender are
        // ignored.
        if (msg.getFromUser().getUserName().equals(userName)) {
            messageAdapter.addItem(msg);
            listView.setSelection(messageAdapter.getCount() - 1);
        }
    }
}
