/*
 * Lists the user's saved study intentions in two lists, academic and unacademic, loaded from
 * OfferApi.getIntentions, and lets the user select majors from them. On submit it checks for a
 * login, a non-empty selection and a single shared degree, then opens ApplicationTableActivity
 * with the selection as JSON plus the college id, academic flag, name and first major. That
 * context comes only from IntentChangedEvent, which also clears selections in both adapters. The
 * submit button stays hidden while the session's "is_enroll" value is "1", and a BaseHolder event
 * closes the screen.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.MajorAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.BaseHolder;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.holder.IntentChangedEvent;
import com.cylazo.superoffer.model.JMajor;
import com.cylazo.superoffer.model.MMyIntent;
import com.cylazo.superoffer.module.user.LoginActivity;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_myintent)
public class MyIntentActivity extends BaseUserActivity {

    @ViewInject(R.id.myintent_listview1)
    private MyListView academicList;
    @ViewInject(R.id.myintent_listview2)
    private MyListView unacademicList;
    @ViewInject(R.id.myintent_scroll)
    private View scrollView;
    @ViewInject(R.id.myintent_submit)
    private View submitButton;

    @ViewInject(R.id.myintent_t1)
    private View academicTitle;
    @ViewInject(R.id.myintent_t2)
    private View unacademicTitle;

    @ViewInject(R.id.myintent_loading)
    private View loadingView;
    @ViewInject(R.id.myintent_load_error)
    private View errorView;
    @ViewInject(R.id.myintent_empty)
    private View emptyView;

    /**
     * Each adapter stays null until its list has data, and getAllMajors skips a null one.
     */
    private MajorAdapter academicAdapter;
    private MajorAdapter unacademicAdapter;

    /**
     * collegeId, academic and name are set only by IntentChangedEvent, so they are null in the
     * bundle if no event has arrived.
     */
    private String collegeId;
    private String academic;
    private String name;
    /**
     * Set at submit time to the name of the first selected major.
     */
    private String major;

    @Event({R.id.myintent_submit, R.id.myintent_load_error})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.myintent_submit:
                try {
                    // Login is checked again before submitting; without a session the login screen
                    // opens and nothing is sent.
                    if (!UserSession.isLoggedIn()) {
                        openActivity(LoginActivity.class, null);
                        return;
                    }
                    List<JMajor> data = getAllMajors();
                    if (data.size() == 0) {
                        showToast(getResString(R.string.msg_toast_addintent));
                        return;
                    }
                    try {
                        // Comparing neighbours is enough because equal degrees chain: for A, A, B
                        // the check at index 1 sees A against B and stops. With one item the loop
                        // runs zero times. A null degree throws, and the catch treats it as a
                        // mismatch.
                        for (int i = 0; i < data.size() - 1; i++) {
                            String degree = data.get(i).degree;
                            String nextDegree = data.get(i + 1).degree;
                            if (!degree.equals(nextDegree)) {
                                showToast(getResString(R.string.msg_toast_addsameintent));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResString(R.string.msg_toast_addsameintent));
                        return;
                    }
                    // Taken from index 0, so the academic selections, added first by getAllMajors,
                    // win when present.
                    major = data.get(0).name;
                    // The whole selection list is serialized, not only the first major.
                    String json = JSON.toJSONString(data);
                    LogUtil.d("json:" + json);
                    Bundle bundle = new Bundle();
                    bundle.putString("json", json);
                    bundle.putString("college_id", collegeId);
                    bundle.putString("academic", academic);
                    bundle.putString("name", name);
                    bundle.putString("major", major);
                    bundle.putString("academic", academic);
                    openActivity(ApplicationTableActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.myintent_load_error:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadIntents();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_myintent), 0, R.mipmap.icon_back, 0, 0);
        // The enrolment flag is checked before loading so an enrolled user never sees the button
        // during the request.
        if ("1".equals(UserSession.getString("is_enroll"))) {
            submitButton.setVisibility(View.GONE);
        }
        loadIntents();
    }

    private void loadIntents() {

        // Hidden before each load so a retry does not keep the empty view of an earlier result.
        emptyView.setVisibility(View.GONE);
        OfferApi.instance.getIntentions(new ApiResponseHandler() {

            @Override
            public void onSuccessData(String content, int status) {
                LogUtil.d("" + content);
                MMyIntent model = JSON.parseObject(content, MMyIntent.class);
                if (model != null) {
                    // A non-zero code only shows the server message; the lists stay as they were.
                    if (model.code != 0) {
                        showToast(model.msg);
                    } else {
                        if (model.data != null) {
                            if (model.data.academic != null && model.data.academic.size() > 0) {
                                // The academic adapter gets 1 as its third argument and the
                                // unacademic adapter 0.
                                academicAdapter = new MajorAdapter(MyIntentActivity.this, model.data.academic, 1);
                                academicList.setAdapter(academicAdapter);
                                academicTitle.setVisibility(View.VISIBLE);
                                academicList.setVisibility(View.VISIBLE);
                                if (!"1".equals(UserSession.getString("is_enroll"))) {
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                            }

                            if (model.data.unacademic != null && model.data.unacademic.size() > 0) {
                                unacademicAdapter = new MajorAdapter(MyIntentActivity.this, model.data.unacademic, 0);
                                unacademicList.setAdapter(unacademicAdapter);
                                unacademicTitle.setVisibility(View.VISIBLE);
                                unacademicList.setVisibility(View.VISIBLE);
                                if (!"1".equals(UserSession.getString("is_enroll"))) {
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        // Judged from the lists' visibility, so a list made visible by an earlier
                        // load still counts as non-empty.
                        if (academicList.getVisibility() == View.GONE && unacademicList.getVisibility() == View.GONE) {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                }
                // The scroll view is revealed for any parsed response, including a non-zero code.
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void handleFailure(String content, Integer status, String error) {
                errorView.setVisibility(View.VISIBLE);
                super.handleFailure(content, status, error);
            }

            @Override
            public void onRequestFinished() {
                // Hides the loading view whether the request succeeded or failed.
                loadingView.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Collects academic selections before unacademic ones; that order decides which major is sent
     * as "major".
     */
    private List<JMajor> getAllMajors() {
        List<JMajor> datas = new ArrayList<>();
        if (academicAdapter != null) {
            datas.addAll(academicAdapter.getSelectedMajors());
        }
        if (unacademicAdapter != null) {
            datas.addAll(unacademicAdapter.getSelectedMajors());
        }
        return datas;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseHolder holder) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DividerHolder holder) {
        if ("1".equals(UserSession.getString("is_enroll"))) {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntentChangedEvent event) {
        collegeId = event.collegeId;
        name = event.name;
        academic = String.valueOf(event.academic);

        if (academicAdapter != null) {
            academicAdapter.clearSelection(event.academic, event.selected);
        }

        if (unacademicAdapter != null) {
            unacademicAdapter.clearSelection(event.academic, event.selected);
        }

    }

    @Override
    protected boolean needsLogin() {
        return true;
    }

}
