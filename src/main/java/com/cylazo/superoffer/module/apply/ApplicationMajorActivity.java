/*
 * Lets the user reorder the chosen majors by dragging, then returns the new order. The majors
 * arrive as JSON in the "json" extra and back the draggable list, while a second list gets the
 * major_list labels and the number of majors. Each drop moves one item within majors and refreshes
 * the adapter. Submit numbers the majors in list order and posts them as JSON with the first name
 * in a LabelPairHolder, then closes.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.ApplicationMajorAdapter;
import com.cylazo.superoffer.adapter.MajorNameAdapter;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.LabelPairHolder;
import com.cylazo.superoffer.model.JMajor;
import com.cylazo.superoffer.view.dslv.DragSortListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_applicationmajor)
public class ApplicationMajorActivity extends BaseUserActivity {

    @ViewInject(R.id.applicationmajor_listview)
    private DragSortListView dragListView;
    @ViewInject(R.id.applicationmajor_item_layout)
    private ListView itemListView;

    private ApplicationMajorAdapter adapter;

    private List<JMajor> majors;

    /**
     * Moves the item by removing it and inserting it at the target index. For example, dropping
     * from 0 to 2 in [A,B,C] gives [B,C] after removal, then [B,C,A].
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                JMajor item = majors.get(from);
                majors.remove(item);
                majors.add(to, item);

                adapter.setItems(majors);
            }
        }
    };

    @Event({R.id.applicationmajor_submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.applicationmajor_submit:
                // Orders are 1-based and follow the current list. For [B,C,A] this gives B=1, C=2,
                // A=3.
                int i = 0;
                for (JMajor major : majors) {
                    major.order = ++i;
                }
                // With an empty list, get(0) throws. The exception is caught, so no event is
                // posted, but the screen still closes.
                try {
                    postEvent(new LabelPairHolder(JSON.toJSONString(majors), majors.get(0).name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_applicationmajor), 0, R.mipmap.icon_back, 0, 0);
        // majors must parse to a non-null list, because size() is called on it just below.
        majors = JSON.parseArray(getIntent().getStringExtra("json"), JMajor.class);

        final String[] majorsItems = getResources().getStringArray(R.array.major_list);

        MajorNameAdapter majorNameAdapter = new MajorNameAdapter(this, null,
                majorsItems, majors.size());
        itemListView.setAdapter(majorNameAdapter);

        adapter = new ApplicationMajorAdapter(this, majors);
        dragListView.setAdapter(adapter);
        dragListView.setDropListener(dropListener);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }
}
