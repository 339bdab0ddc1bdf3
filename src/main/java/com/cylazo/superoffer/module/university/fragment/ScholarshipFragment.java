/*
 * Builds a scholarship detail view from one serialized bean passed under "obj". Each non-empty
 * text field becomes a row inflated from the same item layout, with a string resource as its title
 * and the field as its body. The rows are appended in a fixed order: content, duration, requested,
 * application time, material. A non-empty process list is added last, as a row whose body text is
 * hidden and whose list view shows the steps. Empty or null fields add no row.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.ScholarshipProcessAdapter;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.model.MScholarship;
import com.cylazo.superoffer.view.MyListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 奖学金
 */
@ContentView(R.layout.offer_fragment_scholarship)
public class ScholarshipFragment extends BaseFragment {
    /**
     * Container that receives the rows in the order they are added below.
     */
    @ViewInject(R.id.scholarship_content)
    LinearLayout contentLayout;

    @Override
    protected boolean isLazy() {
        return false;
    }

    @Override
    protected void initData() {
        try {
            // getSerializable returns null when the key is absent; a null bean then throws at the
            // first field access and is caught below, leaving the container empty.
            MScholarship.DataBean bean = (MScholarship.DataBean) getArguments().getSerializable("obj");
            View view, scholarship_title, scholarship_content;
            // TextUtils.isEmpty is true for both null and "", so missing fields are skipped
            // without separate null checks.
            if (!TextUtils.isEmpty(bean.content)) {
                // Inflated without a parent, so the layout params on the row's root are dropped;
                // addView then gives the row the container's default params.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.offer_layout_item_scholarship, null);
                scholarship_title = view.findViewById(R.id.item_scholarship_title);
                scholarship_content = view.findViewById(R.id.item_scholarship_content);
                ((TextView) scholarship_title).setText(getText(R.string.item_scholarship_content));
                ((TextView) scholarship_content).setText(bean.content);
                contentLayout.addView(view);
            }

            if (!TextUtils.isEmpty(bean.duration)) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.offer_layout_item_scholarship, null);
                scholarship_title = view.findViewById(R.id.item_scholarship_title);
                scholarship_content = view.findViewById(R.id.item_scholarship_content);
                ((TextView) scholarship_title).setText(getText(R.string.item_scholarship_duration));
                ((TextView) scholarship_content).setText(bean.duration);
                contentLayout.addView(view);
            }

            if (!TextUtils.isEmpty(bean.requested)) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.offer_layout_item_scholarship, null);
                scholarship_title = view.findViewById(R.id.item_scholarship_title);
                scholarship_content = view.findViewById(R.id.item_scholarship_content);
                ((TextView) scholarship_title).setText(getText(R.string.item_scholarship_requested));
                ((TextView) scholarship_content).setText(bean.requested);
                contentLayout.addView(view);
            }

            if (!TextUtils.isEmpty(bean.application_time)) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.offer_layout_item_scholarship, null);
                scholarship_title = view.findViewById(R.id.item_scholarship_title);
                scholarship_content = view.findViewById(R.id.item_scholarship_content);
                ((TextView) scholarship_title).setText(getText(R.string.item_scholarship_application_time));
                ((TextView) scholarship_content).setText(bean.application_time);
                contentLayout.addView(view);
            }

            if (!TextUtils.isEmpty(bean.material)) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.offer_layout_item_scholarship, null);
                scholarship_title = view.findViewById(R.id.item_scholarship_title);
                scholarship_content = view.findViewById(R.id.item_scholarship_content);
                ((TextView) scholarship_title).setText(getText(R.string.item_scholarship_material));
                ((TextView) scholarship_content).setText(bean.material);
                contentLayout.addView(view);
            }

            // All three checks are needed: the bean's process field, its inner list, and at least
            // one entry. If any is missing, the row is skipped.
            if (bean.process != null && bean.process.process != null && bean.process.process.size() > 0) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.offer_layout_item_scholarship, null);
                scholarship_title = view.findViewById(R.id.item_scholarship_title);
                scholarship_content = view.findViewById(R.id.item_scholarship_content);
                MyListView process_list = (MyListView) view.findViewById(R.id.item_scholarship_listview);
                // The item layout holds both a text body and a list; for the process row the text
                // is hidden and the list is shown.
                scholarship_content.setVisibility(View.GONE);
                process_list.setVisibility(View.VISIBLE);
                ((TextView) scholarship_title).setText(getText(R.string.item_scholarship_process));
                process_list.setAdapter(new ScholarshipProcessAdapter(getActivity(), bean.process.process));
                contentLayout.addView(view);
            }
        } catch (Exception e) {
            // Any exception stops further rows from being added; rows added before it stay, and
            // the error is only printed.
            e.printStackTrace();
        }
    }
}
