/*
 * Robolectric tests of the conversation list and the unread badge on the main screen. Messages are
 * injected with JMessageClient.receiveMessage, and notification clicks are made with
 * JMessageClient.clickNotification. The screens are moved through ActivityController lifecycle
 * calls so that the main, list and chat screens pause, stop and resume in the order a user would
 * cause. next() turns the intent a context last started into a controller that has been set up and
 * settled. Each test starts the stub server and signs in the same existing student.
 */
package com.cylazo.superoffer.module.chart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

    @Test
    public void anIncomingMessageRaisesTheBadgeAndTheListsCountBothClearedOnOpening() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.menu_message_count);
        // The student may already have unread messages, so the badge is checked against this
        // baseline plus one.
        int unread = JMessageClient.getAllUnReadMsgCount();

        JMessageClient.receiveMessage("adviser_13", new TextContent("Your papers have arrived."));
        Launch.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(unread + 1), badge.getText().toString());

        // The fourth menu tab, then its consult entry, opens the conversation list.
        main.get().findViewById(R.id.menu_main_4).performClick();
        Launch.settle();
        main.get().findViewById(R.id.myoffer_consult).performClick();
        ActivityController<?> list = next(main.get());
        ListView conversations = list.get().findViewById(R.id.listView);
        // The newest conversation is first in the list, with its last message as the preview and
        // one unread message.
        View row = conversations.getChildAt(0);
        assertEquals("adviser_13", text(row, R.id.title));
        assertEquals("Your papers have arrived.", text(row, R.id.content));
        assertEquals("1", text(row, R.id.unRead));

        // The main screen is stopped, as it would be behind the list, so its badge must be
        // refreshed when it returns.
        main.pause().stop();
        // Opening the row shows the chat with its single message, and reading it there marks it
        // read.
        conversations.performItemClick(row, 0, 0);
        list.pause().stop();
        ActivityController<?> chat = next(list.get());
        ListView messages = chat.get().findViewById(R.id.listView);
        assertEquals(1, messages.getCount());
        // The chat is destroyed and the list comes back through restart, start and resume; the
        // row's unread count must now be hidden.
        chat.pause().stop().destroy();
        list.restart().start().resume();
        Launch.settle();
        row = conversations.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.unRead).getVisibility());
        main.restart().resume();
        // Back to the baseline: hidden when there were no earlier unread messages, otherwise still
        // shown.
        assertEquals(unread == 0 ? View.GONE : View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void theListFollowsMessagesWhilePausedAndARowWithoutMessagesShowsNoPreview() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        // a chat opened and a blank message sent: the conversation exists, with no message in it
        ActivityController<ConversationDetailActivity> empty = Robolectric.buildActivity(ConversationDetailActivity.class,
                new Intent().putExtra("userName", "adviser_21")).setup();
        empty.get().findViewById(R.id.send).performClick();
        empty.pause().stop().destroy();
        JMessageClient.receiveMessage("adviser_11", new TextContent("See you on Monday."));
        ActivityController<ConversationListActivity> list = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ListView conversations = list.get().findViewById(R.id.listView);
        // The conversation that just received a message is first in the list.
        assertEquals("See you on Monday.", text(conversations.getChildAt(0), R.id.content));

        // a row scrolled out is bound again to the conversation without messages
        int position = 0;
        while (!"adviser_21".equals(((Conversation) conversations.getItemAtPosition(position)).getTitle())) position++;
        // Passing the first child as convertView reuses a view that showed a message. Binding it
        // to the empty conversation must clear the preview and the time to empty text rather than
        // keep the old values.
        View recycled = conversations.getAdapter().getView(position, conversations.getChildAt(0), conversations);
        assertEquals("adviser_21", text(recycled, R.id.title));
        assertEquals("", text(recycled, R.id.content));
        assertEquals("", text(recycled, R.id.time));

        // paused behind a screen that does not cover it, the list still follows what arrives
        list.pause();
        JMessageClient.receiveMessage("adviser_11", new TextContent("Bring your passport."));
        Launch.settle();
        list.resume();
        Launch.settle();
        assertEquals("Bring your passport.", text(conversations.getChildAt(0), R.id.content));
        list.pause().stop().destroy();
    }

    @Test
    public void aNotificationClickOpensTheConversation() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        Message message = JMessageClient.receiveMessage("adviser_11", new TextContent("Shall we talk?"));
        JMessageClient.clickNotification(message);
        // The notification starts the chat from the application, not from an activity, so next()
        // reads the application's started intents.
        ActivityController<?> chat = next(RuntimeEnvironment.getApplication());
        assertEquals("adviser_11", ((TextView) chat.get().findViewById(R.id.title_text)).getText().toString());
        chat.pause().stop().destroy();
    }

    private static ActivityController<?> next(android.content.Context from) throws Exception {
        // Activity and Application have different shadows, and each keeps its own record of
        // started intents.
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        // asSubclass throws a ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Launch.settle();
        return controller;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
