/*
 * Shows the signed-in user's study experiences as editable rows and saves the whole list back to
 * the server. initView builds one shared date picker and then loads the saved entries, and each
 * entry becomes a row built by addExperienceItem. Each row's view tag holds a bean, and text
 * watchers keep that bean in step with the row's fields. collectExperiencesJson serialises those
 * beans for saveExperiences. On a successful save, a summary of the first row is posted as an
 * event and the screen closes. Rows are found by view id when deleted, and entries already saved
 * are deleted on the server before their row goes.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.TitleHolder;
import com.cylazo.superoffer.model.BaseResponse;
import com.cylazo.superoffer.model.MExperience;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.view.SimpleTextWatcher;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.view.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_studyexperiences)
public class StudyExperiencesActivity extends BaseUserActivity {
    /**
     * One picker serves every row's start and end fields. It is built in initView before
     * loadExperiences can add any row.
     */
    private TimePickerView timePicker;

    @ViewInject(R.id.studyexperiences_content)
    private LinearLayout contentLayout;

    /**
     * Supplies the view ids of rows, and removeExperienceView finds a row by this id, so ids must
     * differ. Loading two entries gives them ids 1 and 2 and leaves the counter at 3; the add
     * button increments before use, so the next added row gets 4.
     */
    private int itemId = 1;
    /**
     * Hidden when the load request finishes, whether it succeeded or failed.
     */
    @ViewInject(R.id.studyexperiences_loading)
    private View loadingView;

    /**
     * 添加或修改学习经历
     *
     * @param json 学习经历列表的JSON
     */
    private void saveExperiences(String json) {
        OfferApi.instance.addExperience(json, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {

                LogUtil.d("添加或修改学习经历:" + data);
                // If parsing gives null, nothing happens: no toast and the screen stays open.
                BaseResponse baseResponse = JSON.parseObject(data, BaseResponse.class);
                if (baseResponse != null) {
                    if (baseResponse.code != 0) {
                        showToast(baseResponse.msg);
                    } else {
                        // The summary comes from the bean tagged on the first row. For starttime
                        // "a", endtime "b" and school "S" it is "a/b S". With no rows, the screen
                        // just finishes.
                        if (contentLayout.getChildCount() > 0) {
                            View view = contentLayout.getChildAt(0);
                            MExperience.DataBean bean = (MExperience.DataBean) view.getTag();
                            String title = bean.starttime + "/" + bean.endtime + " " + bean.school;
                            // 发送第一条学习经历的摘要
                            postEvent(new TitleHolder(title));
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }


        });
    }

    /**
     * The row v is removed only when the server answers with code 0. On any other code the message
     * is shown and the row stays.
     */
    private void deleteExperience(String ID, final View v) {
        OfferApi.instance.deleteExperience(ID, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("删除学习经历:" + data);
                BaseResponse baseResponse = JSON.parseObject(data, BaseResponse.class);
                if (baseResponse != null) {
                    if (baseResponse.code != 0) {
                        showToast(baseResponse.msg);
                    } else {
                        contentLayout.removeView(v);
                    }
                }
            }

            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }
        });
    }

    /**
     * Beans are read from the row tags, which the watchers keep current, and any bean reporting
     * isEmpty is dropped. The rest are serialised in row order.
     */
    private String collectExperiencesJson() {
        List<MExperience.DataBean> dataBeanList = new ArrayList<>();

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View v = contentLayout.getChildAt(i);
            MExperience.DataBean bean = (MExperience.DataBean) v.getTag();
            if (!bean.isEmpty()) {
                dataBeanList.add(bean);
            }
        }

        String json = JSON.toJSONString(dataBeanList);
        LogUtil.d("json:" + json);
        return json;
    }

    /**
     * 加载用户学习经历
     */
    private void loadExperiences() {
        OfferApi.instance.getExperience(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("获取学习经历:" + data);
                MExperience mExperience = JSON.parseObject(data, MExperience.class);
                if (mExperience != null) {
                    if (mExperience.code != 0) {
                        showToast(mExperience.msg);
                    } else {
                        // With no saved entries, one blank row without a delete button is shown
                        // and itemId stays at 1.
                        if (mExperience.data == null || mExperience.data.size() == 0) {
                            addExperienceItem(itemId, false, new MExperience.DataBean());
                        } else {
                            for (int i = 0; i < mExperience.data.size(); i++) {
                                // Only the first loaded row hides its delete button, so that row
                                // cannot be removed.
                                addExperienceItem(itemId, i != 0, mExperience.data.get(i));
                                itemId++;
                            }
                        }
                    }
                }

            }

            // A failed load still leaves one blank row for the user to fill in by hand.
            @Override
            public void handleFailure(String response, Integer errorCode, String throwable) {
                // 请求失败,请手动输入
                addExperienceItem(itemId, false, new MExperience.DataBean());
            }


            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }


        });
    }

    /**
     * 添加学习经历item
     *
     * @param index        item view的id
     * @param show         是否显示删除按钮
     * @param experienceVo item绑定的学习经历
     */
    public void addExperienceItem(final int index, boolean show, final MExperience.DataBean experienceVo) {
        // The row is inflated without a parent and appended, so rows keep the order of the calls.
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.offer_layout_studyexperienceitem, null);
        final TextView startValue = (TextView) v.findViewById(R.id.layout_studyexperienceitem_start_value);
        final TextView endValue = (TextView) v.findViewById(R.id.layout_studyexperienceitem_end_value);
        final EditText schoolText = (EditText) v.findViewById(R.id.layout_studyexperienceitem_name);
        final EditText majorText = (EditText) v.findViewById(R.id.layout_studyexperienceitem_major);
        final EditText recordText = (EditText) v.findViewById(R.id.layout_studyexperienceitem_record);
        View startLayout = v.findViewById(R.id.layout_studyexperienceitem_start);
        View endLayout = v.findViewById(R.id.layout_studyexperienceitem_end);

        // Fields are filled before the watchers are attached, and an empty bean field leaves the
        // layout's own text in place.
        if (!TextUtils.isEmpty(experienceVo.school)) {
            schoolText.setText(experienceVo.school);
        }
        if (!TextUtils.isEmpty(experienceVo.starttime)) {
            startValue.setText(experienceVo.starttime);
        }
        if (!TextUtils.isEmpty(experienceVo.endtime)) {
            endValue.setText(experienceVo.endtime);
        }
        if (!TextUtils.isEmpty(experienceVo.professional)) {
            majorText.setText(experienceVo.professional);
        }
        if (!TextUtils.isEmpty(experienceVo.degree)) {
            recordText.setText(experienceVo.degree);
        }
        // Each watcher writes into the same bean object that becomes the row's tag. The date
        // TextViews are changed by the picker, and their watchers pick that up too.
        startValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                experienceVo.starttime = charSequence.toString();
            }
        });
        endValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                experienceVo.endtime = charSequence.toString();
            }
        });
        schoolText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                experienceVo.school = charSequence.toString();
            }
        });
        majorText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                experienceVo.professional = charSequence.toString();
            }
        });
        recordText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                experienceVo.degree = charSequence.toString();
            }
        });
        v.setTag(experienceVo);
        // removeExperienceView matches rows against this id, so it must equal the index the delete
        // button passes.
        v.setId(index);
        final View del = v.findViewById(R.id.del);
        if (show) {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing by id, rather than removing v directly, lets rows with a saved bean
                    // go through the server delete first.
                    removeExperienceView(index);
                }
            });
        } else {
            del.setVisibility(View.GONE);
        }

        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes the shared picker the field's current text, a title and the TextView to
                // update. The end field does the same with its own title.
                DialogUtils.showDatePicker(startValue.getText().toString(), timePicker, getResString(R.string.item_start_time), startValue);
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtils.showDatePicker(endValue.getText().toString(), timePicker, getResString(R.string.item_end_time), endValue);
            }
        });
        contentLayout.addView(v);
    }

    @Event({R.id.studyexperiences_add, R.id.studyexperiences_ok})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.studyexperiences_add:
                // Incrementing first matters when the blank fallback row already used id 1 without
                // advancing the counter.
                itemId++;
                addExperienceItem(itemId, true, new MExperience.DataBean());
                break;
            case R.id.studyexperiences_ok:
                String json = collectExperiencesJson();
                // With no filled rows the JSON is "[]", which still passes this check, so the
                // request is sent.
                if (!TextUtils.isEmpty(json)) {
                    saveExperiences(json);
                }
                break;

        }
    }

    @Override
    protected void initView(Bundle bundle) {
        setTitleBar(getResString(R.string.title_studyexperiences), 0,
                R.mipmap.icon_back, 0, 0);

        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

        Calendar c = Calendar.getInstance();
        // With current year Y, the picker offers years Y-100 to Y+30.
        timePicker.setRange(c.get(Calendar.YEAR) - 100, c.get(Calendar.YEAR) + 30);

        timePicker.setDate(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        // 获取数据
        loadExperiences();
    }

    @Override
    protected boolean needsLogin() {
        return true;
    }

    public void removeExperienceView(int id) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child.getId() == id) {
                // 找到要删除的view
                MExperience.DataBean bean = (MExperience.DataBean) child.getTag();

                // Rows loaded from the server carry a bean id and are removed only after the
                // delete call succeeds. Rows added here have no id and go at once.
                if (!TextUtils.isEmpty(bean.id)) {
                    deleteExperience(bean.id, child);
                } else {
                    contentLayout.removeView(child);
                }
                // Only the first match is handled, and an unknown id leaves the list unchanged.
                return;
            }
        }

    }
}
