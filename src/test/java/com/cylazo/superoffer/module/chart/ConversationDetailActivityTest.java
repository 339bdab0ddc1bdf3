/*
 * Robolectric tests of the chat screen opened for an adviser: sending text, showing an answer
 * injected with JMessageClient.receiveMessage, sending images from the gallery and the camera, and
 * refusing a blank message. Each message the app sends is checked on screen and in the stub
 * server's im_messages array, whose last entry lastReport returns. On screen, row() builds the
 * adapter's view for a position, so the newest message is at count minus one. openChat starts the
 * stub server, signs in the existing student and builds the activity with the adviser's userName,
 * a display name and a college id. photo() writes a small JPEG into the cache directory, which
 * stands in for the picked or captured image.
 */
package com.cylazo.superoffer.module.chart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationDetailActivityTest {

    @Test
    public void aTextAndAnImageAreSentAndShownAndTheAdvisersAnswerShowsAsItArrives() throws Exception {
        Activity chat = openChat("adviser_12");
        ListView messages = chat.findViewById(R.id.listView);
        send(chat, "Which scholarships can I get?");
        // The last position is the message just sent, shown on the right side as the user's own.
        View mine = row(messages, messages.getCount() - 1);
        assertEquals("Which scholarships can I get?", ((TextView) mine.findViewById(R.id.rightContent)).getText().toString());
        // The app also reports the message to the server as type text with the same wording.
        assertEquals("text", lastReport().getString("type"));
        assertEquals("Which scholarships can I get?", lastReport().getString("message"));

        // A message injected from the adviser must arrive as a new last row on the left side.
        JMessageClient.receiveMessage("adviser_12", new TextContent("The government scholarship fits you."));
        Launch.settle();
        View answer = row(messages, messages.getCount() - 1);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.leftLayout).getVisibility());
        assertEquals("The government scholarship fits you.", ((TextView) answer.findViewById(R.id.leftContent)).getText().toString());

        // an image from the gallery: uploaded, then sent and shown
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file button shows the image choices, and the gallery choice starts ACTION_PICK for a
        // result.
        chat.findViewById(R.id.sendFile).performClick();
        chat.findViewById(R.id.selectImageView).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a file URI for the generated photo.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(chat))));
        Launch.settle();
        // An image row shows the right-hand image and hides the text view. Its report carries a
        // path under "upload/", so the file went to the server before the message was sent.
        View image = row(messages, messages.getCount() - 1);
        assertEquals(View.VISIBLE, image.findViewById(R.id.rightImage).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.rightContent).getVisibility());
        assertEquals("image", lastReport().getString("type"));
        assertTrue(lastReport().getString("path").startsWith("upload/"));

        // a photo from the camera, which writes the file it was given and answers with no intent
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cache is a static field, so it outlives a single test in the same process.
        // Reflection is used to reach it.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // the storage roots of an earlier test's run
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        chat.findViewById(R.id.selectImageCamera).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent only names its output URI. The test writes the photo under external
        // storage at temp/ with that URI's last segment as the file name, in place of a camera.
        Files.copy(photo(chat).toPath(), new File(Environment.getExternalStorageDirectory(), "temp/" + output.getLastPathSegment()).toPath());
        int shown = messages.getCount();
        // The camera answers with a null intent, so the screen must find the image from the output
        // it handed out. Success shows as exactly one more row.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        Launch.settle();
        assertEquals(shown + 1, messages.getCount());
        assertEquals("image", lastReport().getString("type"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Activity chat = openChat("adviser_12");
        ListView messages = chat.findViewById(R.id.listView);
        int shown = messages.getCount();
        int reported = StubServer.get().data.getJSONArray("im_messages").size();
        // Only spaces: no row is added, the input is emptied, and nothing is reported to the
        // server.
        send(chat, "   ");
        assertEquals(shown, messages.getCount());
        assertEquals("", ((EditText) chat.findViewById(R.id.content)).getText().toString());
        assertEquals(reported, StubServer.get().data.getJSONArray("im_messages").size());
    }

    /** Signed in, the chat with an adviser opened as BaseActivity.startChat opens it. */
    private static Activity openChat(String adviser) throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        Intent intent = new Intent().putExtra("userName", adviser).putExtra("name", "Zhang Wei").putExtra("from_college_id", "1");
        return Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
    }

    private static void send(Activity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.content)).setText(text);
        chat.findViewById(R.id.send).performClick();
        Launch.settle();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view for the position, whatever the
        // list has laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static JSONObject lastReport() {
        JSONArray reports = StubServer.get().data.getJSONArray("im_messages");
        return reports.getJSONObject(reports.size() - 1);
    }

    private static File photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "photo.jpg");
        // A 40 by 30 bitmap filled with one colour and compressed at JPEG quality 90 is enough to
        // be a valid image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
