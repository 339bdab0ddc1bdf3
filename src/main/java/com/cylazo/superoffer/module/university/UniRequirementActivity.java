/*
 * Shows a college's admission requirements for one degree type, picked from a popup under the top
 * bar. initView reads "college_id" and calls loadCondition, which fetches the degree types into
 * condition, selects the first one and chains into loadRequirement. That second request fills the
 * ListView through RequirementAdapter. Choosing a row in showDegreePopup sets a new degreeId and
 * reloads only the requirements, while tapping the error view restarts from the degree types.
 * loadRequirement needs collegeId and degreeId set first, and the condition step and the picker
 * are what set them.
 */
package com.cylazo.superoffer.module.university;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.DegreeAdapter;
import com.cylazo.superoffer.adapter.RequirementAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MCondition;
import com.cylazo.superoffer.model.MRequirement;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_unirequirement)
public class UniRequirementActivity extends BaseActivity {

    @ViewInject(R.id.topbar)
    View topBar;

    @ViewInject(android.support.v4.R.id.title)
    TextView titleView;

    @ViewInject(R.id.unirequirement_loading)
    View loadingView;

    @ViewInject(R.id.unirequirement_load_error)
    View errorView;

    @ViewInject(R.id.unirequirement_listview)
    ListView listView;

    /**
     * Read from the "college_id" extra in initView; both requests send it.
     */
    String collegeId;
    /**
     * The degree_id of the selected type. It is sent to getRequirement and passed to DegreeAdapter
     * along with the list.
     */
    String degreeId;
    String degreeName;
    /**
     * The last parsed degree-type reply. The title click and the popup read its data list, and
     * popup rows map to its entries by position.
     */
    MCondition condition;
    MRequirement requirement;

    @Event({R.id.title_layout, R.id.unirequirement_load_error})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.title_layout:
                // without degree types yet, fetch them instead of showing the picker
                if (condition == null || condition.data == null || condition.data.size() <= 0) {
                    loadCondition();
                    return;
                }
                showDegreePopup();
                break;
            // The retry restarts from the degree types rather than only the requirements, because
            // degreeId comes from them.
            case R.id.unirequirement_load_error:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadCondition();
                break;
        }
    }


    private void loadCondition() {
        CommonApi.INSTANCE.getRequirementCondition(collegeId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int code) {
                LogUtil.d("入学要求类型:" + data);
                // This is assigned before the null check, so a reply that parses to null also
                // clears the old list, and the next title tap fetches the types again.
                condition = JSON.parseObject(data, MCondition.class);
                if (condition == null) return;
                if (condition.code != 0) {
                    showToast(condition.msg);
                    // This handler overrides no onRequestFinished, so each branch here hides the
                    // loading view itself.
                    errorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                } else {
                    // With no degree types there is nothing to request, so loading stops and the
                    // content stays hidden without an error.
                    if (condition.data == null || condition.data.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    // The first entry becomes the default selection. For types [A, B], the title
                    // shows A's name and degreeId becomes A's degree_id.
                    titleView.setText(condition.data.get(0).name);
                    degreeId = condition.data.get(0).degree_id;
                    degreeName = condition.data.get(0).name;
                    loadRequirement();
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String msg) {
                super.handleFailure(data, code, msg);
                errorView.setVisibility(View.VISIBLE);
                // The loading view is hidden here for the same reason as above: there is no
                // onRequestFinished override in this handler.
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    private void loadRequirement() {
        CollegeApi.INSTANCE.getRequirement(collegeId, degreeId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int code) {
                LogUtil.d("入学要求:" + data);
                requirement = JSON.parseObject(data, MRequirement.class);
                if (requirement == null) return;
                if (requirement.code != 0) {
                    // A non-zero code only toasts: the error view stays hidden and the list keeps
                    // its previous adapter.
                    showToast(requirement.msg);
                } else {
                    // Each successful reply replaces the whole list with a new adapter, so
                    // changing degree never mixes old and new rows.
                    listView.setAdapter(new RequirementAdapter(UniRequirementActivity.this, requirement.data));
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String msg) {
                super.handleFailure(data, code, msg);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                // The requirement step's loading view is hidden here, whatever branch the reply
                // took.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        collegeId = getIntent().getStringExtra("college_id");
        loadCondition();
    }


    public void showDegreePopup() {
        try {
            // The popup content and window are built anew on every title tap.
            View degreeContentView = LayoutInflater.from(this).inflate(R.layout.offer_layout_liuxuetype, null);
            final PopupWindow popupWindow = new PopupWindow(degreeContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            ListView listView = (ListView) degreeContentView.findViewById(R.id.liuxuetype_listview);
            // The adapter receives the current degreeId, with the third argument null; the
            // scholarship screen fills the opposite slot.
            listView.setAdapter(new DegreeAdapter(this, condition.data, null, degreeId));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The loading view is not shown again here, so the old list stays visible
                        // until the new reply arrives.
                        popupWindow.dismiss();
                        titleView.setText(condition.data.get(i).name);
                        degreeId = condition.data.get(i).degree_id;
                        degreeName = condition.data.get(i).name;
                        loadRequirement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.setTouchable(true);
            // A background drawable is set so that the focusable popup closes on outside touches
            // and back presses.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Drops down directly below the top bar.
            popupWindow.showAsDropDown(topBar);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
