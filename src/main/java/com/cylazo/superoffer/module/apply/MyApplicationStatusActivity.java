/*
 * Shows the status of one application: progress, applicant name and number, creation time, a list
 * of log entries and a row of action buttons sent by the server. The Apply record comes either
 * from the launching intent's "model" extra or from ApplyApi.getApplyView, and every successful
 * load or transition replaces the apply field and redraws everything through showApply. Each
 * action button dispatches on its action string to payment, a dialog with the program URL, or a
 * confirmation flow that fetches the plan text once and then posts a transition carrying
 * apply.ver. Pull-to-refresh, the error view and two event-bus events all reload the record.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.ApplyLogAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.ApplyApi;
import com.cylazo.superoffer.api.RequestSender;
import com.cylazo.superoffer.app.BasePayActivity;
import com.cylazo.superoffer.holder.EmptyHolder;
import com.cylazo.superoffer.holder.ResetHolder;
import com.cylazo.superoffer.model.Apply;
import com.cylazo.superoffer.model.ApplyModel;
import com.cylazo.superoffer.model.Payment;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.view.MyListView;
import com.cylazo.superoffer.view.MySeekBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_myapplicationstatus)
public class MyApplicationStatusActivity extends BasePayActivity {

    @ViewInject(R.id.myapplicationstatus_scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.myapplicationstatus_actions)
    private LinearLayout actionsLayout;
    @ViewInject(R.id.myapplicationstatus_refershLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.myapplicationstatus_listview1)
    private MyListView listView;

    @ViewInject(R.id.myapplicationstatus_app_name)
    private TextView appNameText;
    @ViewInject(R.id.myapplicationstatus_app_given_name)
    private TextView givenNameText;
    @ViewInject(R.id.myapplicationstatus_app_time)
    private TextView timeText;
    @ViewInject(R.id.myapplicationstatus_app_num)
    private TextView numberText;

    @ViewInject(R.id.myapplicationstatus_seekbar)
    private MySeekBar progressBar;
    @ViewInject(R.id.myapplicationstatus_progress_txt)
    private TextView progressText;

    @ViewInject(R.id.myapplicationstatus_loading)
    private View loadingView;
    @ViewInject(R.id.myapplicationstatus_load_error)
    private View errorView;
    @ViewInject(R.id.icon_right)
    private ImageView chatIcon;

    private ApplyLogAdapter logAdapter;

    /**
     * Starts as the "id" extra but is overwritten by showApply with apply.id, so later loads and
     * transitions use the id of the record on screen.
     */
    private String applyId;
    /**
     * Sent with getApplyView and forwarded to startChat; professionalId below is only forwarded to
     * startChat.
     */
    private String collegeId;
    private String professionalId;
    /**
     * Null until the intent or a load supplies it; replaced whole on each successful response and
     * never edited in place.
     */
    private Apply apply;

    /**
     * Raw response body of getProgramView; it is only assigned in loadProgramPlan, so once fetched
     * it is reused by every later confirmProgram click, across reloads too.
     */
    private String programPlan;

    @Event({R.id.myapplicationstatus_load_error})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.myapplicationstatus_load_error:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadApply();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        applyId = getIntent().getStringExtra("id");
        collegeId = getIntent().getStringExtra("college_id");

        professionalId = getIntent().getStringExtra("professional_id");

        setTitleBar(getResString(R.string.offer_title_myapplicationstatus), 0, R.mipmap.icon_back, 0, 0);
        if (getIntent().getSerializableExtra("model") != null) {
            apply = (Apply) getIntent().getSerializableExtra("model");
            showApply();
        } else {
            progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            loadApply();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadApply();
            }
        });
    }

    /**
     * Returns early when apply is null, so a response without data leaves the previous screen in
     * place. Any exception is printed and the remaining steps are skipped.
     */
    private void showApply() {
        try {
            if (apply == null) {
                return;
            }
            applyId = apply.id;
            progressBar.setProgress(apply.progress);
            // For a progress of 40 the bar is set to 40 and the text reads "40%".
            progressText.setText(apply.progress + "%");

            numberText.setText(getResString(R.string.msg_application_num) + " " + apply.number);
            appNameText.setText(getResString(R.string.msg_application_family_name) + " " + apply.family_name);
            givenNameText.setText(getResString(R.string.msg_application_given_name) + " " + apply.given_name);
            timeText.setText(getResString(R.string.application_time) + " " + apply.created_at_label);

            // A new adapter is built on each redraw rather than updating the old one with the new
            // logs.
            logAdapter = new ApplyLogAdapter(this, apply.logs);
            listView.setAdapter(logAdapter);

            loadActions();
            scrollView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            // The chat icon is shown only when an adviser is set. The click handler reads the
            // apply field when tapped, so after a reload it uses the adviser and id of the newest
            // record.
            if (apply.adviser != null) {
                chatIcon.setVisibility(View.VISIBLE);
                chatIcon.setImageResource(R.mipmap.icon_im_white);
                chatIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChat(apply.adviser.username, apply.adviser.nickname, collegeId, professionalId, apply.id);
                    }
                });
            } else {
                chatIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadActions() {
        // Old buttons are removed first so that repeated redraws do not stack duplicates; with no
        // actions the row stays empty.
        actionsLayout.removeAllViews();
        if (apply.actions != null) {
            // Signed request parameters, appended to the action URLs
            RequestParams params = new RequestParams();
            // The parameters are signed once and their string form is shared by every button in
            // this pass.
            RequestSender.instance.signParams(params);
            String query = params.toString();
            for (Apply.Action action : apply.actions) {
                // Inflated with no parent and then added, so the layout parameters of the row are
                // applied on addView.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_btn_action, null);
                actionsLayout.addView(view);
                TextView btnAction = (TextView) view.findViewById(R.id.action);
                btnAction.setText(action.label);
                bindActionButton(action.action, btnAction, action.url, query, action.payments);
            }
        }
    }

    private void loadApply() {
        // On success the body is parsed into ApplyModel and its data is drawn; a null parse result
        // leaves the screen unchanged. Failure reveals the error view.
        ApplyApi.INSTANCE.getApplyView(applyId, collegeId, new ApiResponseHandler() {

            @Override
            public void onSuccessData(String content, int status) {
                LogUtil.d("" + content);
                ApplyModel model = JSON.parseObject(content, ApplyModel.class);
                if (model != null) {
                    apply = model.data;
                    showApply();
                }
            }

            @Override
            public void handleFailure(String content, Integer status, String error) {
                errorView.setVisibility(View.VISIBLE);
                super.handleFailure(content, status, error);
            }

            @Override
            public void onRequestFinished() {
                // Clears all three busy indicators whichever path started the load: the initial
                // HUD, the retry loading view or the pull-to-refresh spinner.
                progressHud.dismiss();
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }

        });
    }

    /**
     * Parameters are final so the click handler can capture them; an action string matching no
     * case does nothing when clicked.
     */
    public void bindActionButton(final String action, final TextView button, final String apiUrl, final String apiParams, final ArrayList<Payment> payments) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (action) {

                    case "pay":
                        // Passes the button's label and the action's payment list to the inherited
                        // showPayment.
                        showPayment(button.getText().toString(), payments);
                        break;

                    case "viewProgram":
                        // Needs both the URL and the signed query. The joiner is "&" when the URL
                        // already holds "?", so "plan?a=1" becomes "plan?a=1&" plus the query, and
                        // "plan" becomes "plan?" plus the query.
                        if (!TextUtils.isEmpty(apiUrl) && !TextUtils.isEmpty(apiParams)) {
                            DialogUtils.showMessageDialog(MyApplicationStatusActivity.this, apiUrl + (apiUrl.contains("?") ? "&" : "?") + apiParams, null);
                        }
                        break;

                    case "confirmProgram":
                        // The first click fetches the plan and opens the dialog from the response;
                        // later clicks open it straight from the cache.
                        if (TextUtils.isEmpty(programPlan)) {
                            loadProgramPlan(action);
                        } else {
                            showConfirmDialog(action);
                        }
                        break;

                    default:
                        break;
                }
            }

        });
    }

    private void loadProgramPlan(final String action) {
        // Only success is handled here; the raw body is stored as the plan text before the dialog
        // opens, so showConfirmDialog reads the new value.
        ApplyApi.INSTANCE.getProgramView(applyId, new ApiResponseHandler() {

            @Override
            public void onSuccessData(String content, int status) {
                LogUtil.d("查看留学方案:" + content);
                programPlan = content;
                showConfirmDialog(action);
            }

        });
    }

    private void showConfirmDialog(final String action) {
        // Any selection in the dialog submits the confirmation; the index is ignored.
        DialogUtils.showMessageDialog(this, programPlan, new DialogUtils.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                submitProgramConfirmation(action);
            }

        });
    }

    private void submitProgramConfirmation(final String action) {
        // An empty action aborts before the HUD is shown.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);

        // Sends the current record's ver with the transition; a successful response replaces apply
        // and redraws, which also rebuilds the action buttons.
        ApplyApi.INSTANCE.transitionApply(applyId, action, apply.ver, new ApiResponseHandler() {

            @Override
            public void onSuccessData(String content, int status) {
                LogUtil.d("" + content);
                ApplyModel model = JSON.parseObject(content, ApplyModel.class);
                if (model != null) {
                    apply = model.data;
                    showApply();
                }
            }

            @Override
            public void onRequestFinished() {
                // The base handling runs first, then the HUD shown above is dismissed.
                super.onRequestFinished();
                progressHud.dismiss();
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder holder) {
        loadApply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetHolder holder) {
        loadApply();
    }

    @Override
    protected boolean needsLogin() {
        return true;
    }

}
