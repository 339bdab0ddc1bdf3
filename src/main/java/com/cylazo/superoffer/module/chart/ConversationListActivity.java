/*
 * Lists the user's JMessage conversations and opens ConversationDetailActivity for the tapped row.
 * The list is fetched again in onStart, and again on each MessageEvent that arrives while the
 * activity is resumed. The resumed flag is set in onResume and cleared in onStop, and it gates
 * those event-driven reloads.
 */
package com.cylazo.superoffer.module.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.module.chart.adapter.ConversationAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_conversation_list)
public class ConversationListActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    ListView listView;
    List<Conversation> conversations;
    ConversationAdapter adapter;
    /**
     * True between onResume and onStop. It decides whether onEventMainThread reloads the list.
     */
    boolean resumed = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.menu_myoffer_consult), 0, R.mipmap.icon_back, 0, 0);
        // Built before any list is loaded. onStart and onEventMainThread supply the rows through
        // setItems.
        adapter = new ConversationAdapter(this, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Only a UserInfo target puts a "userName" in the bundle. Any other target opens
                // the detail screen without one.
                Object targetInfo = conversations.get(position).getTargetInfo();
                if (targetInfo instanceof UserInfo) {
                    bundle.putString("userName", ((UserInfo) targetInfo).getUserName());
                }
                openActivity(ConversationDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    public void onEventMainThread(MessageEvent event) {
        // Events arriving while stopped are skipped, because onStart reloads the whole list on
        // return.
        if (resumed) {
            // The field is replaced along with the adapter's items, so click positions index the
            // same list the adapter shows.
            conversations = JMessageClient.getConversationList();
            adapter.setItems(conversations);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared in onStop rather than onPause, so events that arrive between pause
        // and stop still reload the list.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This reload runs every time the activity becomes visible, which covers changes made
        // while it was stopped.
        conversations = JMessageClient.getConversationList();
        adapter.setItems(conversations);
    }
}
