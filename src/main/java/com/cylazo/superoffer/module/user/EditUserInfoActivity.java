/*
 * Edits a user's profile in a form where picker fields keep their id in the view tag and text
 * fields keep their own text. initView chooses one of two flows from the "isNext" extra. In the
 * next-step flow, the form is validated and then either handed to registration for a guest or
 * submitted and checked for completeness. In the plain edit flow, the form is submitted without
 * validation and the screen closes. The classify lists and the user data load at the same time,
 * and fillForm runs after each, so names appear whichever arrives last. collectForm and fillForm
 * convert between the form and a UserTable, which is used for the server update, the guest draft
 * in the local database and the registration hand-off.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.app.DialogPickerKt;
import com.cylazo.superoffer.db.SimpleModel;
import com.cylazo.superoffer.db.Type;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.holder.RowItem;
import com.cylazo.superoffer.model.BaseResponse;
import com.cylazo.superoffer.model.MClassify;
import com.cylazo.superoffer.model.MCountry;
import com.cylazo.superoffer.model.MUserInfo;
import com.cylazo.superoffer.model.UserTable;
import com.cylazo.superoffer.utils.AppConstants;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.view.pickerview.OptionPickerView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑用户页面
 */
@ContentView(R.layout.offer_activity_edituserinfo)
public class EditUserInfoActivity extends BaseUserActivity {

    /**
     * Its trimmed text becomes realname, the first field validate checks.
     */
    @ViewInject(R.id.edituserinfo_value_name)
    private EditText nameInput;
    /**
     * Shows the country name, while its tag holds the country id that collectForm reads.
     */
    @ViewInject(R.id.edituserinfo_value_country)
    private TextView countryText;
    /**
     * Its tag holds "1" or "2", shown as the first or second entry of the item_sex array.
     */
    @ViewInject(R.id.edituserinfo_value_sex)
    private TextView sexText;
    @ViewInject(R.id.edituserinfo_value_birth)
    private TextView birthText;
    @ViewInject(R.id.edituserinfo_value_email)
    private EditText emailInput;
    /**
     * Its tag holds a degree_now id taken from the degreenow list.
     */
    @ViewInject(R.id.edituserinfo_value_record)
    private TextView recordText;
    /**
     * Its tag holds a study_type id taken from the xueli list merged with feixueli.
     */
    @ViewInject(R.id.edituserinfo_value_study_class)
    private TextView studyClassText;
    @ViewInject(R.id.edituserinfo_value_chinese)
    private TextView chineseText;
    @ViewInject(R.id.edituserinfo_value_chinese_number)
    private EditText chineseScoreInput;
    @ViewInject(R.id.edituserinfo_value_english)
    private TextView englishText;
    @ViewInject(R.id.edituserinfo_value_english_number)
    private EditText englishScoreInput;
    @ViewInject(R.id.edituserinfo_value_jointime)
    private TextView jointimeText;
    /**
     * Shows btn_next in the next-step flow and btn_submit after a DividerHolder event; click
     * handles the press.
     */
    @ViewInject(R.id.edituserinfo_next)
    private Button nextButton;
    /**
     * Opens LoginActivity; it is hidden once the user is logged in.
     */
    @ViewInject(R.id.edituserinfo_login)
    private View loginView;

    /**
     * The eight tag items stay visible only in the next-step flow; initView hides all of them
     * otherwise.
     */
    @ViewInject(R.id.userinfo_item_tag1)
    private View tagItem1;
    @ViewInject(R.id.userinfo_item_tag2)
    private View tagItem2;
    @ViewInject(R.id.userinfo_item_tag3)
    private View tagItem3;
    @ViewInject(R.id.userinfo_item_tag4)
    private View tagItem4;
    @ViewInject(R.id.userinfo_item_tag5)
    private View tagItem5;
    @ViewInject(R.id.userinfo_item_tag6)
    private View tagItem6;

    @ViewInject(R.id.userinfo_item_tag7)
    private View tagItem7;
    @ViewInject(R.id.userinfo_item_tag8)
    private View tagItem8;

    /**
     * Stays null until loadClassify gets a response with code 0; until then, pickers that need it
     * start a new load instead of opening.
     */
    private MClassify classifyData;
    /**
     * Set from "isNext"; it decides validation, the registration hand-off and what follows a
     * successful submit.
     */
    private boolean nextFlow = false;
    /**
     * Sent to CountryActivity as "type" and compared with RowItem.code, so only picks meant for
     * this screen are applied.
     */
    private int countryType = 2;
    /**
     * One picker shared by sex and the classify lists; it is created at the end of initView.
     */
    private OptionPickerView optionPicker;
    /**
     * Database handle with the default config, used for country lookups and the guest draft.
     */
    private DbManager db = x.getDb(new DbManager.DaoConfig());

    /**
     * Copies a UserTable into the form. Picker fields keep the stored id in the view tag and show
     * its display name. If the id has no match in the loaded lists, or the lists are not loaded
     * yet, the tag is still set and the previous text stays; loadClassify fills the form again
     * from those tags once the lists arrive.
     */
    private void fillForm(UserTable table) {
        // An empty realname clears the field; a non-empty one also updates the session's realname
        // when logged in.
        if (!TextUtils.isEmpty(table.realname)) {
            nameInput.setText(table.realname);
            if(UserSession.isLoggedIn())
                UserSession.putString("realname",table.realname);
        } else {
            nameInput.setText("");
        }
        if (!TextUtils.isEmpty(table.sex)) {
            // "1" maps to index 0 and "2" to index 1; any other value leaves the shown text
            // unchanged, but it is still stored in the tag.
            String[] sexKeys = getResources().getStringArray(R.array.item_sex);
            switch (table.sex) {
                case "1":
                    sexText.setText(sexKeys[0]);
                    break;
                case "2":
                    sexText.setText(sexKeys[1]);
                    break;
            }
            sexText.setTag(table.sex);
        } else {
            sexText.setTag(null);
            sexText.setText("");
        }
        if (!TextUtils.isEmpty(table.citizenship)) {
            // The country name is looked up by id in the local database; if nothing is found or
            // the query throws, the old text stays while the tag is still set below.
            try {
                MCountry.DataBean.CountrysBean countryBean =
                        db.selector(MCountry.DataBean.CountrysBean.class)
                                .where("id", "=", table.citizenship)
                                .findFirst();
                if (countryBean != null) {
                    countryText.setText(countryBean.name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            countryText.setTag(table.citizenship);
        } else {
            countryText.setTag(null);
            countryText.setText("");
        }
        // Null or empty birthday and email both become an empty field.
        birthText.setText(!TextUtils.isEmpty(table.birthday) ? table.birthday : "");
        emailInput.setText(!TextUtils.isEmpty(table.email) ? table.email : "");
        if (!TextUtils.isEmpty(table.degree_now)) {
            // The classify lists come from loadClassify, which runs in parallel with the user info;
            // whichever answer comes second shows the names.
            if (classifyData != null && classifyData.data != null && classifyData.data.degreenow != null) {
                for (MClassify.DataBean.Bean item : classifyData.data.degreenow) {
                    if (item.id.equals(table.degree_now)) {
                        recordText.setText(item.name);
                        break;
                    }
                }
            }
            recordText.setTag(table.degree_now);
        } else {
            recordText.setTag(null);
            recordText.setText("");
        }
        if (!TextUtils.isEmpty(table.study_type)) {
            if (classifyData != null && classifyData.data != null && classifyData.data.xueli != null) {
                List<MClassify.DataBean.Bean> beanList = classifyData.data.xueli;
                // Removing the feixueli items before adding them leaves one copy of each at the
                // end, even after repeated calls; the merge is made on the xueli list itself, so
                // later users of that list see it merged.
                beanList.removeAll(classifyData.data.feixueli);
                beanList.addAll(classifyData.data.feixueli);
                for (MClassify.DataBean.Bean item : beanList) {
                    if (item.id.equals(table.study_type)) {
                        studyClassText.setText(item.name);
                        break;
                    }
                }
            }
            studyClassText.setTag(table.study_type);
        } else {
            studyClassText.setTag(null);
            studyClassText.setText("");
        }
        if (!TextUtils.isEmpty(table.hsk)) {
            if (classifyData != null && classifyData.data != null && classifyData.data.chineselevel != null) {
                for (MClassify.DataBean.Bean item : classifyData.data.chineselevel) {
                    if (item.id.equals(table.hsk)) {
                        chineseText.setText(item.name);
                        break;
                    }
                }
            }
            chineseText.setTag(table.hsk);
        } else {
            chineseText.setTag(null);
            chineseText.setText("");
        }
        // The score is shown as stored; nothing ties it to the chosen hsk level.
        chineseScoreInput.setText(!TextUtils.isEmpty(table.hsk_score) ? table.hsk_score : "");
        if (!TextUtils.isEmpty(table.english_level)) {
            if (classifyData != null && classifyData.data != null && classifyData.data.englishlevel != null) {
                for (MClassify.DataBean.Bean item : classifyData.data.englishlevel) {
                    if (item.id.equals(table.english_level)) {
                        englishText.setText(item.name);
                        break;
                    }
                }
            }
            englishText.setTag(table.english_level);
        } else {
            englishText.setTag(null);
            englishText.setText("");
        }
        englishScoreInput.setText(!TextUtils.isEmpty(table.english_score) ? table.english_score : "");
        // desired_time lives only in the text, with no tag, and collectForm reads it back from
        // there.
        if (!TextUtils.isEmpty(table.desired_time)) {
            jointimeText.setText(table.desired_time);
        } else {
            jointimeText.setText("");
        }
    }

    /**
     * Checks fields in a fixed order and toasts only the first failure: realname, sex,
     * citizenship, birthday, email, email format, degree_now, study_type, desired_time. The hsk
     * and English fields are never checked.
     */
    private boolean validate(UserTable table) {
        // -1 means no failure yet; resource ids are positive, so resId > 0 marks a failed check.
        int resId = -1;
        if (TextUtils.isEmpty(table.realname)) {
            resId = R.string.msg_table_realname;
        } else if (TextUtils.isEmpty(table.sex)) {
            resId = R.string.msg_table_sex;
        } else if (TextUtils.isEmpty(table.citizenship) || "0".equals(table.citizenship)) {
            resId = R.string.msg_table_citizenship;
        } else if (TextUtils.isEmpty(table.birthday)) {
            resId = R.string.msg_table_birthday;
        } else if (TextUtils.isEmpty(table.email)) {
            resId = R.string.msg_table_email;
        } else {
            Pattern pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
            Matcher matcher = pattern.matcher(table.email);
            if (!matcher.matches()) {
                resId = R.string.msg_email_error;
            } else if (TextUtils.isEmpty(table.degree_now) || "0".equals(table.degree_now)) {
                resId = R.string.msg_table_degree_now;
            } else if (TextUtils.isEmpty(table.study_type) || "0".equals(table.study_type)) {
                resId = R.string.msg_table_study_type;
            } else if (TextUtils.isEmpty(table.desired_time)) {
                resId = R.string.msg_table_start;
            }
        }
        if (resId > 0) {
            showToastRes(resId);
            return false;
        }
        return true;
    }

    private void saveDraft() {
        // Only guests keep a draft; for logged-in users this returns before touching the database.
        if (UserSession.isLoggedIn()) return;
        try {
            // The guest draft is the single SimpleModel row with type 6. It is updated in place,
            // so there is never more than one. initView reads the same type back.
            SimpleModel simpleModel =
                    db.selector(SimpleModel.class)
                            .where("type", "=", Type.USERTABLE)
                            .findFirst();
            // The draft holds the current form as JSON, which initView parses back into a
            // UserTable.
            String value = JSON.toJSONString(collectForm());
            if (simpleModel != null) {
                simpleModel.setValue(value);
                db.update(simpleModel);
            } else {
                simpleModel = new SimpleModel(Type.USERTABLE, value);
                db.save(simpleModel);
            }
        } catch (Exception e) {
            // A failed query or write is only printed, and no draft is stored.
            e.printStackTrace();
        }
    }

    private void submit(UserTable table) {
        // Sends the table to the server, showing a loading HUD while the request runs.
        OfferApi.instance.updateUser(table, new ApiResponseHandler() {
            @Override
            public void onRequestStarted() {
                // Any HUD still showing, such as the one from loadUserInfo, is dismissed before
                // the loading one appears.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void onSuccessData(String responseStr, int statusCode) {
                LogUtil.d("更新用户信息:" + responseStr);
                BaseResponse response = JSON.parseObject(responseStr, BaseResponse.class);
                if (response != null) {
                    // On code 0, the next-step flow lets the completeness check decide whether to
                    // close, while the edit flow closes at once. Other codes show the server's
                    // msg, and a null parse result does nothing.
                    if (response.code == 0) {
                        if (nextFlow) {
                            checkProfileComplete();
                        } else {
                            finish();
                        }
                    } else {
                        showToast(response.msg);
                    }
                }
            }
        });
    }

    /**
     * Handles taps on the picker rows, the next button and the login entry; any exception is
     * printed, and the tap then has no further effect.
     */
    @Event({
            R.id.edituserinfo_item_country,
            R.id.edituserinfo_item_sex,
            R.id.edituserinfo_item_birth,
            R.id.edituserinfo_item_record,
            R.id.edituserinfo_item_study_class,
            R.id.edituserinfo_item_chinese,
            R.id.edituserinfo_item_english,
            R.id.edituserinfo_item_jointime,
            R.id.edituserinfo_next,
            R.id.edituserinfo_login
    })
    private void click(View v) {
        try {
            // Making the tapped view focusable, taking focus and dropping focusability again pulls
            // focus away from the EditText inputs before the keyboard is hidden.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
            v.requestFocus();
            KeyboardUtils.hideKeyboard(this);
            switch (v.getId()) {
                // CountryActivity receives countryType, and its choice comes back as a RowItem
                // event.
                case R.id.edituserinfo_item_country: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", countryType);
                    openActivity(CountryActivity.class, bundle);
                    break;
                }
                case R.id.edituserinfo_item_sex: {
                    // A tag of "2" preselects the second entry; "1", null or any other tag
                    // preselects the first.
                    int position = "2".equals(sexText.getTag()) ? 1 : 0;
                    DialogUtils.showStringPicker(position, optionPicker, getResArray(R.array.item_sex), getResString(R.string.item_sex), sexText);
                    break;
                }
                case R.id.edituserinfo_item_birth: {
                    DialogPickerKt.showDatePicker(this, birthText, getString(R.string.item_birth));
                    break;
                }
                case R.id.edituserinfo_item_record: {
                    // Without loaded lists the picker does not open and a fresh load starts, so
                    // the user has to tap again after it arrives.
                    if (classifyData != null && classifyData.data != null) {
                        int position = 0;
                        // The last matching index wins, and no match, as with a null tag, keeps 0;
                        // a tag equal to the id at index 3 opens the picker at 3.
                        for (int i = 0; i < classifyData.data.degreenow.size(); i++) {
                            if (classifyData.data.degreenow.get(i).id.equals(recordText.getTag())) {
                                position = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(position, optionPicker, classifyData.data.degreenow, getResString(R.string.item_record), recordText);
                    } else {
                        loadClassify();
                    }
                    break;
                }
                case R.id.edituserinfo_item_study_class: {
                    if (classifyData != null && classifyData.data != null) {
                        // Uses the same merged list as fillForm, so picker positions line up with
                        // the stored ids.
                        List<MClassify.DataBean.Bean> beanList = classifyData.data.xueli;
                        beanList.removeAll(classifyData.data.feixueli);
                        beanList.addAll(classifyData.data.feixueli);
                        int position = 0;
                        for (int i = 0; i < beanList.size(); i++) {
                            if (beanList.get(i).id.equals(studyClassText.getTag())) {
                                position = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(position, optionPicker, beanList, getResString(R.string.item_degree_level), studyClassText);
                    } else {
                        loadClassify();
                    }
                    break;
                }
                case R.id.edituserinfo_item_chinese: {
                    if (classifyData != null && classifyData.data != null) {
                        int position = 0;
                        for (int i = 0; i < classifyData.data.chineselevel.size(); i++) {
                            if (classifyData.data.chineselevel.get(i).id.equals(chineseText.getTag())) {
                                position = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(position, optionPicker, classifyData.data.chineselevel, getResString(R.string.item_chinese), chineseText);
                    } else {
                        loadClassify();
                    }
                    break;
                }
                case R.id.edituserinfo_item_english: {
                    if (classifyData != null && classifyData.data != null) {
                        int position = 0;
                        for (int i = 0; i < classifyData.data.englishlevel.size(); i++) {
                            if (classifyData.data.englishlevel.get(i).id.equals(englishText.getTag())) {
                                position = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(position, optionPicker, classifyData.data.englishlevel, getResString(R.string.item_english), englishText);
                    } else {
                        loadClassify();
                    }
                    break;
                }
                case R.id.edituserinfo_item_jointime: {
                    DialogPickerKt.showYearMonthPicker(this, jointimeText, getString(R.string.item_jointime));
                    break;
                }
                case R.id.edituserinfo_next: {
                    UserTable table;
                    if (nextFlow) {
                        // Validates a freshly collected form; on failure validate has already
                        // shown the toast.
                        if (!validate(collectForm())) {
                            return;
                        }
                        // A guest's form is saved as a draft and passed as "obj", with showMsg
                        // true, to RegisterActivity; nothing is sent to the server.
                        if (!UserSession.isLoggedIn()) {
                            saveDraft();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("showMsg", true);
                            bundle.putSerializable("obj", collectForm());
                            openActivity(RegisterActivity.class, bundle);
                            return;
                        }
                        table = collectForm();
                    } else {
                        // In the edit flow guests return silently, and logged-in users submit
                        // without validation.
                        if (!UserSession.isLoggedIn()) return;
                        table = collectForm();
                    }
                    submit(table);
                    break;
                }
                case R.id.edituserinfo_login: {
                    openActivity(LoginActivity.class, null);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new UserTable from the form, reading picker fields from tags and the rest from
     * text. A null tag leaves its field unassigned, and birthday is the only text that is not
     * trimmed.
     */
    private UserTable collectForm() {
        UserTable table = new UserTable();
        table.realname = nameInput.getText().toString().trim();
        if (sexText.getTag() != null) {
            table.sex = sexText.getTag().toString();
        }
        if (countryText.getTag() != null) {
            table.citizenship = countryText.getTag().toString();
        }
        table.birthday = birthText.getText().toString();
        table.email = emailInput.getText().toString().trim();
        if (recordText.getTag() != null) {
            table.degree_now = recordText.getTag().toString();
        }
        if (studyClassText.getTag() != null) {
            table.study_type = studyClassText.getTag().toString();
        }
        if (chineseText.getTag() != null) {
            table.hsk = chineseText.getTag().toString();
        }
        table.hsk_score = chineseScoreInput.getText().toString().trim();
        if (englishText.getTag() != null) {
            table.english_level = englishText.getTag().toString();
        }
        table.english_score = englishScoreInput.getText().toString().trim();
        table.desired_time = jointimeText.getText().toString().trim();
        return table;
    }

    /**
     * Fetches the classify lists. On code 0 they are stored and the form is redrawn, so ids
     * already in tags now show their names; other outcomes leave classifyData as it was.
     */
    private void loadClassify() {
        CommonApi.INSTANCE.getClassifyFields(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseStr, int statusCode) {
                LogUtil.d("获取筛选名称:" + responseStr);
                MClassify response = JSON.parseObject(responseStr, MClassify.class);
                if (response != null) {
                    if (response.code == 0) {
                        classifyData = response;
                        // The collectForm to fillForm round trip keeps the user's edits, because
                        // fillForm writes back what collectForm just read and only fills in names
                        // for tagged ids.
                        fillForm(collectForm());
                    }
                }
            }
        });
    }

    private void loadUserInfo() {
        // Loads the user's details from the server, with the same HUD handling as submit.
        OfferApi.instance.getUserDetails(false, new ApiResponseHandler() {
            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void onSuccessData(String responseStr, int statusCode) {
                LogUtil.d("用户信息:" + responseStr);
                MUserInfo response = JSON.parseObject(responseStr, MUserInfo.class);
                if (response != null) {
                    if (response.code == 0) {
                        // In the next-step flow the completeness check starts before the form is
                        // filled, and a complete profile closes the screen.
                        if (nextFlow) {
                            checkProfileComplete();
                        }
                        // Null data leaves the form as it is.
                        if (response.data != null) {
                            fillForm(response.data);
                        }
                    } else {
                        showToast(response.msg);
                    }
                }
            }
        });
    }

    /**
     * A code of 0 means the profile is complete and the screen closes. The result is also written
     * to AppConstants.isProfileComplete.
     */
    private void checkProfileComplete() {
        OfferApi.instance.isUserFull(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseStr, int statusCode) {
                LogUtil.d("资料是否完善:" + responseStr);
                BaseResponse response = JSON.parseObject(responseStr, BaseResponse.class);
                if (response != null) {
                    AppConstants.isProfileComplete = response.code == 0;
                    if (response.code == 0) {
                        finish();
                    } else {
                        onResponseError();
                    }
                }
            }
        });
    }

    @Override
    protected void initView(Bundle saveInstance) {
        setTitleBar(getResString(R.string.title_edituserinfo), 0, R.mipmap.icon_back, 0, 0);
        // A missing extra reads as false, which selects the edit flow.
        nextFlow = getIntent().getBooleanExtra("isNext", false);
        if (nextFlow) {
            nextButton.setText(getResString(R.string.btn_next));
        } else {
            tagItem1.setVisibility(View.GONE);
            tagItem2.setVisibility(View.GONE);
            tagItem3.setVisibility(View.GONE);
            tagItem4.setVisibility(View.GONE);
            tagItem5.setVisibility(View.GONE);
            tagItem6.setVisibility(View.GONE);
            tagItem7.setVisibility(View.GONE);
            tagItem8.setVisibility(View.GONE);
        }
        // The lists load whether or not the user is logged in.
        loadClassify();
        if (UserSession.isLoggedIn()) {
            loginView.setVisibility(View.GONE);
            loadUserInfo();
        } else {
            try {
                // A guest's saved draft, if any, refills the form; a query or parse failure is
                // printed and the form stays empty.
                SimpleModel simpleModel =
                        db.selector(SimpleModel.class)
                                .where("type", "=", Type.USERTABLE)
                                .findFirst();
                if (simpleModel != null) {
                    UserTable userTable = JSON.parseObject(simpleModel.getValue(), UserTable.class);
                    fillForm(userTable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The picker is created after the form is filled; only the click handlers use it.
        optionPicker = new OptionPickerView<>(this);
        optionPicker.setCancelable(true);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every close stores a guest's form as the draft; saveDraft returns at once for logged-in
        // users.
        saveDraft();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RowItem row) {
        // Only country picks posted with this screen's countryType (2) are applied. The country's
        // id is kept as the tag, and its name is shown.
        if (row.code == countryType) {
            countryText.setText(row.countryName);
            countryText.setTag(row.countryId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DividerHolder divider) {
        // Any DividerHolder event switches the screen to its logged-in look and reloads user data
        // from the server; nextFlow is unchanged, so the current flow continues.
        loginView.setVisibility(View.GONE);
        nextButton.setText(getResString(R.string.btn_submit));
        loadUserInfo();
    }

}
