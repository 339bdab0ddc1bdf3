/*
 * Runs the study-application form for one college and its chosen majors. Selectable fields are
 * filled from a classify list, taken from the local database when cached or else fetched from the
 * server. When the user is logged in, the form is prefilled from their profile. Child screens send
 * their picks back as EventBus events. Each pick TextView keeps the chosen id in its tag and the
 * display name as its text. buildTable reads those views into a UserTable, which is either saved
 * to the profile or validated and submitted with the intent's college and major data, with the
 * submitting flag blocking a second submit while a request is in flight.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.holder.BaseHolder;
import com.cylazo.superoffer.holder.ChoiceHolder;
import com.cylazo.superoffer.holder.LabelPairHolder;
import com.cylazo.superoffer.holder.PairHolder;
import com.cylazo.superoffer.holder.RowItem;
import com.cylazo.superoffer.holder.StringHolder;
import com.cylazo.superoffer.holder.TitleHolder;
import com.cylazo.superoffer.db.SimpleModel;
import com.cylazo.superoffer.db.Type;
import com.cylazo.superoffer.model.JMajor;
import com.cylazo.superoffer.model.BaseResponse;
import com.cylazo.superoffer.model.MAddApp;
import com.cylazo.superoffer.model.MClassify;
import com.cylazo.superoffer.model.MCountry;
import com.cylazo.superoffer.model.MUserInfo;
import com.cylazo.superoffer.model.UserTable;
import com.cylazo.superoffer.module.user.CountryActivity;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.view.pickerview.OptionPickerView;
import com.cylazo.superoffer.view.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
 * 申请表
 */
@ContentView(R.layout.offer_activity_applicationtable)
public class ApplicationTableActivity extends BaseUserActivity {
    /**
     * Built with a default DaoConfig. It is used both for the cached classify JSON (a SimpleModel
     * row of type CLASSIFY) and for the country rows that turn a citizenship id into a name.
     */
    private DbManager db = x.getDb(new DbManager.DaoConfig());

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Order matters here: the pickers are built first, then the classify options are loaded, and
     * only then is the profile requested, because fillUserInfo uses classify to turn stored ids
     * into names. If classify is still null when the profile arrives, those fields get their id
     * tag but no text.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_application_table), 0, R.mipmap.icon_back, 0, 0);

        Calendar calendar = Calendar.getInstance();
        birthPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // For a current year Y, the wheels run from Y-100 to Y+30. The same range is used for
        // birth date and, because that case reuses this picker, for passport date too.
        birthPicker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 30);
        birthPicker.setDate(new Date());
        birthPicker.setCyclic(false);
        birthPicker.setCancelable(true);
        // Month-precision picker used only for the desired start of study.
        studyStartPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        studyStartPicker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 30);
        studyStartPicker.setDate(new Date());
        studyStartPicker.setCyclic(false);
        studyStartPicker.setCancelable(true);

        // One option picker is shared by sex and every classify-backed list. Each open passes in
        // its own items, title and target TextView.
        optionPicker = new OptionPickerView<>(this);
        optionPicker.setCancelable(true);

        // A missing row or a JSON parse failure leaves classify null, which triggers the network
        // load below.
        try {
            SimpleModel simpleModel = db.selector(SimpleModel.class).where("type", "=", Type.CLASSIFY).findFirst();
            if (simpleModel != null) {
                classify = JSON.parseObject(simpleModel.getValue(), MClassify.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (classify == null) {
            loadClassify();
        }
        // Without a login there is no profile to prefill, so the form starts empty.
        if (UserSession.isLoggedIn()) {
            loadUserInfo();
        }
        // The extras set the application context. majorJson is a JSON array of JMajor entries, and
        // collegeId, academic and fileJson travel with it on submit.
        majorJson = getIntent().getStringExtra("json");
        collegeId = getIntent().getStringExtra("college_id");
        academic = getIntent().getStringExtra("academic");
        collegeName = getIntent().getStringExtra("name");
        majorName = getIntent().getStringExtra("major");
        majorText.setText(getResString(R.string.msg_applicationtable_first_major) + " " + majorName);
        // academic must parse as an integer. 0 and 1 pick which suffix follows the base message,
        // and any other value leaves msgText as the layout set it.
        switch (Integer.valueOf(academic)) {
            case 0:
                msgText.setText(getResString(R.string.msg_applicationtable) + getResString(R.string.msg_applicationtable_unacademic));
                break;
            case 1:
                msgText.setText(getResString(R.string.msg_applicationtable) + getResString(R.string.msg_applicationtable_academic));
                break;
        }


    }

    /**
     * Only the text is kept. validateTable checks this TextView directly, because no address field
     * goes into the UserTable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder holder) {
        abroadAddressText.setText(holder.text);
    }

    /**
     * Only RowItem events whose code matches countryType are taken as the citizenship choice. The
     * country's name is shown and its id is kept in the tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RowItem item) {
        if (item.code == countryType) {
            countryText.setText(item.countryName);
            // buildTable sends this tag, not the shown name, as citizenship.
            countryText.setTag(item.countryId);
        }
    }

    /**
     * The shown experience is for display only and is not copied into the UserTable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TitleHolder holder) {
        studyExperiencesText.setText(holder.value);
    }

    /**
     * label is kept as the file selection JSON that is sent on submit, and value is shown as its
     * summary. validateTable needs fileJson to be non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PairHolder pair) {
        fileJson = pair.label;
        applicationFileText.setText(pair.value);
    }

    /**
     * Replaces the major selection. The new majorJson is what submit sends and what the file
     * screen turns into specialty ids, so a stale value here would send the old majors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelPairHolder pair) {
        majorJson = pair.label;
        majorName = pair.value;
        majorText.setText(getResString(R.string.msg_applicationtable_first_major) + " " + majorName);
    }

    /**
     * Shows or hides the free-text religion box. Its text is still sent with any religion tag,
     * whether or not it is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChoiceHolder holder) {
        religionEditLayout.setVisibility(holder.flag ? View.VISIBLE : View.GONE);
    }

    @ViewInject(R.id.applicationtable_msg)
    private TextView msgText;
    @ViewInject(R.id.applicationtable_value_realname)
    private EditText realnameEdit;
    @ViewInject(R.id.applicationtable_value_sex)
    private TextView sexText;
    @ViewInject(R.id.applicationtable_value_marriage)
    private TextView marriageText;
    /**
     * Sent to CountryActivity and compared against incoming RowItem codes, so only replies of this
     * type set citizenship.
     */
    private int countryType = 1;
    @ViewInject(R.id.applicationtable_value_country)
    private TextView countryText;
    @ViewInject(R.id.applicationtable_value_passport_number)
    private EditText passportNumberEdit;
    @ViewInject(R.id.applicationtable_value_passport_time)
    private TextView passportTimeText;
    @ViewInject(R.id.applicationtable_value_birth)
    private TextView birthText;
    @ViewInject(R.id.applicationtable_value_email)
    private EditText emailEdit;
    @ViewInject(R.id.applicationtable_value_religion)
    private TextView religionText;
    @ViewInject(R.id.applicationtable_value_religion_edit_layout)
    private View religionEditLayout;
    @ViewInject(R.id.applicationtable_value_religion_edit)
    private EditText religionEditText;
    @ViewInject(R.id.applicationtable_value_record)
    private TextView recordText;

    @ViewInject(R.id.applicationtable_value_abroad_address)
    private TextView abroadAddressText;

    @ViewInject(R.id.applicationtable_value_study_experiences)
    private TextView studyExperiencesText;

    @ViewInject(R.id.applicationtable_value_chinese)
    private TextView chineseLevelText;
    @ViewInject(R.id.applicationtable_value_english)
    private TextView englishLevelText;
    @ViewInject(R.id.applicationtable_value_english_score)
    private EditText englishScoreEdit;
    @ViewInject(R.id.applicationtable_value_chinese_score)
    private EditText chineseScoreEdit;

    @ViewInject(R.id.applicationtable_value_major)
    private TextView majorText;
    @ViewInject(R.id.applicationtable_value_study_start)
    private TextView studyStartText;
    @ViewInject(R.id.applicationtable_value_application_file)
    private TextView applicationFileText;

    /**
     * These five strings come from the intent. majorName and majorJson are later overwritten by
     * LabelPairHolder events.
     */
    private String collegeId;
    private String academic;
    private String majorJson;
    private String collegeName;
    private String majorName;
    /**
     * Null until a PairHolder event arrives. Submit is refused while it is empty.
     */
    private String fileJson;
    private TimePickerView birthPicker;
    private TimePickerView studyStartPicker;
    private OptionPickerView optionPicker;

    /**
     * May be null until loadClassify succeeds. Every list click and every id-to-name lookup checks
     * it first.
     */
    MClassify classify;

    /**
     * Each non-empty profile field is copied into its view. For id fields, the tag is set even
     * when no classify entry matches, so the id is still sent back. Empty fields leave the view as
     * it is, except degree_now, which is cleared.
     */
    private void fillUserInfo(MUserInfo.DataBean data) {
        if (!TextUtils.isEmpty(data.realname)) {
            realnameEdit.setText(data.realname);
            if (UserSession.isLoggedIn()) {
                // Keeps the real name in device storage as well as in the form.
                UserSession.putDeviceString("realname", data.realname);
            }
        }
        if (!TextUtils.isEmpty(data.birthday)) {
            birthText.setText(data.birthday);
        }
        if (!TextUtils.isEmpty(data.sex)) {
            String[] sexArray = getResources().getStringArray(R.array.item_sex);
            // "1" shows the first item_sex entry and "2" the second. Any other value shows
            // nothing, but it is still stored as the tag.
            switch (data.sex) {
                case "1":
                    sexText.setText(sexArray[0]);
                    break;
                case "2":
                    sexText.setText(sexArray[1]);
                    break;
            }
            sexText.setTag(data.sex);
        }
        if (!TextUtils.isEmpty(data.marriage)) {
            if (classify != null && classify.data != null && classify.data.marriage != null) {
                for (MClassify.DataBean.Bean bean : classify.data.marriage) {
                    if (bean.id.equals(data.marriage)) {
                        marriageText.setText(bean.name);
                        break;
                    }
                }
            }
            marriageText.setTag(data.marriage);
        }
        if (!TextUtils.isEmpty(data.citizenship)) {
            try {
                // Country names come from locally stored country rows. If none matches, the tag
                // holds the id and the text stays unchanged.
                MCountry.DataBean.CountrysBean countrysBean = db.selector(MCountry.DataBean.CountrysBean.class).where("id", "=", data.citizenship).findFirst();
                if (countrysBean != null) {
                    countryText.setText(countrysBean.name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            countryText.setTag(data.citizenship);
        }
        if (!TextUtils.isEmpty(data.email)) {
            emailEdit.setText(data.email);
        }
        if (!TextUtils.isEmpty(data.religion)) {
            religionText.setTag(data.religion);
            if (classify != null && classify.data != null && classify.data.religion != null) {
                for (MClassify.DataBean.Bean bean : classify.data.religion) {
                    if (bean.id.equals(data.religion)) {
                        religionText.setText(bean.name);
                        break;
                    }
                }
            }
            // Only this religion id opens the free-text box and fills it with religion_other.
            if ("113".equals(data.religion)) {
                religionEditLayout.setVisibility(View.VISIBLE);
                religionEditText.setText(data.religion_other);

            }
        }
        if (!TextUtils.isEmpty(data.degree_now)) {
            if (classify != null && classify.data != null && classify.data.degreenow != null) {
                for (MClassify.DataBean.Bean bean : classify.data.degreenow) {
                    if (bean.id.equals(data.degree_now)) {
                        recordText.setText(bean.name);
                        break;
                    }
                }
            }
            recordText.setTag(data.degree_now);
        } else {
            // Unlike the other fields, an empty degree clears both tag and text, so buildTable
            // sends no degree_now.
            recordText.setTag(null);
            recordText.setText("");
        }
        // Fills the free-text box even when the layout stays hidden, so buildTable can send it
        // back unchanged.
        if (!TextUtils.isEmpty(data.religion_other)) {
            religionEditText.setText(data.religion_other);
        }
        if (!TextUtils.isEmpty(data.passport_number)) {
            passportNumberEdit.setText(data.passport_number);
        }
        // Only the first address and, below, the first study experience are shown.
        if (data.address != null && data.address.size() > 0) {
            abroadAddressText.setText(data.address.get(0).address);
        }
        if (!TextUtils.isEmpty(data.effective_date)) {
            passportTimeText.setText(data.effective_date);
        }
        if (!TextUtils.isEmpty(data.hsk)) {
            if (classify != null && classify.data != null && classify.data.chineselevel != null) {
                for (MClassify.DataBean.Bean bean : classify.data.chineselevel) {
                    if (bean.id.equals(data.hsk)) {
                        chineseLevelText.setText(bean.name);
                        break;
                    }
                }
            }
            chineseLevelText.setTag(data.hsk);
        }
        if (!TextUtils.isEmpty(data.hsk_score)) {
            chineseScoreEdit.setText(data.hsk_score);
        }
        if (!TextUtils.isEmpty(data.english_level)) {
            if (classify != null && classify.data != null && classify.data.englishlevel != null) {
                for (MClassify.DataBean.Bean bean : classify.data.englishlevel) {
                    if (bean.id.equals(data.english_level)) {
                        englishLevelText.setText(bean.name);
                        break;
                    }
                }
            }
            englishLevelText.setTag(data.english_level);
        }
        if (!TextUtils.isEmpty(data.english_score)) {
            englishScoreEdit.setText(data.english_score);
        }
        if (data.experience != null && data.experience.size() > 0) {
            MUserInfo.DataBean.ExperienceBean experienceBean = data.experience.get(0);
            if (experienceBean != null) {
                // Shown as start/end school, for example starttime S, endtime E and school N give
                // "S/E N".
                studyExperiencesText.setText(experienceBean.starttime + "/" + experienceBean.endtime + " " + experienceBean.school);
            }
        }
        if (!TextUtils.isEmpty(data.desired_time)) {
            studyStartText.setText(data.desired_time);
        }

    }

    @Event({R.id.applicationtable_item_country, R.id.applicationtable_item_sex, R.id.applicationtable_item_marriage, R.id.applicationtable_item_birth, R.id.applicationtable_item_religion, R.id.applicationtable_item_record, R.id.applicationtable_item_abroad_address, R.id.applicationtable_item_study_experiences, R.id.applicationtable_item_chinese, R.id.applicationtable_item_english, R.id.applicationtable_item_study_start, R.id.applicationtable_item_major, R.id.applicationtable_item_application_file, R.id.applicationtable_item_passport_time, R.id.applicationtable_save, R.id.applicationtable_submit})
    private void click(View view) {
        try {
            // Briefly making the tapped row focusable and requesting focus pulls focus away from
            // any EditText. Focusability is then removed again before the keyboard is hidden.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.requestFocus();
            KeyboardUtils.hideKeyboard(this);
            switch (view.getId()) {
                // 国籍
                case R.id.applicationtable_item_country:
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", countryType);
                    openActivity(CountryActivity.class, bundle);
                    break;
                // 性别
                case R.id.applicationtable_item_sex:
                    // The wheel opens on the second entry when the tag is "2", and on the first
                    // entry otherwise, including when nothing is picked yet.
                    DialogUtils.showStringPicker(
                            "2".equals(sexText.getTag()) ? 1 : 0,
                            optionPicker,
                            getResArray(R.array.item_sex),
                            getResString(R.string.item_sex), sexText
                    );
                    break;
                // 婚姻
                case R.id.applicationtable_item_marriage:
                    // With no options yet, the tap only starts a load, so the user has to tap
                    // again once it has arrived.
                    if (classify == null || classify.data == null) {
                        loadClassify();
                    } else {
                        int selected = 0;
                        // Finds the wheel position of the current id. For tag "5" and ids
                        // "3","5","7", selected becomes 1. With no match it stays 0, and if ids
                        // repeat the last match wins.
                        for (int i = 0; i < classify.data.marriage.size(); i++) {
                            if (classify.data.marriage.get(i).id.equals(marriageText.getTag())) {
                                selected = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(
                                selected,
                                optionPicker,
                                classify.data.marriage,
                                getResString(R.string.item_marriage),
                                marriageText
                        );
                    }
                    break;
                // 出生日期
                case R.id.applicationtable_item_birth:
                    DialogUtils.showDatePicker(
                            birthText.getText().toString(),
                            birthPicker,
                            getResString(R.string.item_birth), birthText
                    );
                    break;
                // 护照日期
                case R.id.applicationtable_item_passport_time:
                    // Shares birthPicker with the birth date, so both use its range and last
                    // position.
                    DialogUtils.showDatePicker(
                            passportTimeText.getText().toString(),
                            birthPicker,
                            getResString(R.string.item_passport_time), passportTimeText
                    );
                    break;
                // 宗教
                case R.id.applicationtable_item_religion:
                    if (classify == null || classify.data == null) {
                        loadClassify();
                    } else {
                        int selected = 0;
                        for (int i = 0; i < classify.data.religion.size(); i++) {
                            if (classify.data.religion.get(i).id.equals(religionText.getTag())) {
                                selected = i;
                            }
                        }
                        // Religion is the only list opened through the notifying variant, which
                        // pairs with the ChoiceHolder handler that toggles the free-text box.
                        DialogUtils.showClassifyPickerAndNotify(
                                selected,
                                optionPicker,
                                classify.data.religion,
                                getResString(R.string.item_religion),
                                religionText
                        );
                    }
                    break;
                // 学历
                case R.id.applicationtable_item_record:
                    if (classify == null || classify.data == null) {
                        loadClassify();
                    } else {
                        int selected = 0;
                        for (int i = 0; i < classify.data.degreenow.size(); i++) {
                            if (classify.data.degreenow.get(i).id.equals(recordText.getTag())) {
                                selected = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(
                                selected,
                                optionPicker,
                                classify.data.degreenow,
                                getResString(R.string.item_record),
                                recordText
                        );
                    }
                    break;
                // 汉语水平
                case R.id.applicationtable_item_chinese:
                    if (classify == null || classify.data == null) {
                        loadClassify();
                    } else {
                        int selected = 0;
                        for (int i = 0; i < classify.data.chineselevel.size(); i++) {
                            if (classify.data.chineselevel.get(i).id.equals(chineseLevelText.getTag())) {
                                selected = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(
                                selected,
                                optionPicker,
                                classify.data.chineselevel,
                                getResString(R.string.item_chinese),
                                chineseLevelText
                        );
                    }
                    break;
                // 英语水平
                case R.id.applicationtable_item_english:
                    if (classify == null || classify.data == null) {
                        loadClassify();
                    } else {
                        int selected = 0;
                        for (int i = 0; i < classify.data.englishlevel.size(); i++) {
                            if (classify.data.englishlevel.get(i).id.equals(englishLevelText.getTag())) {
                                selected = i;
                            }
                        }
                        DialogUtils.showClassifyPicker(
                                selected, optionPicker,
                                classify.data.englishlevel,
                                getResString(R.string.item_english),
                                englishLevelText
                        );
                    }
                    break;
                // 入学时间
                case R.id.applicationtable_item_study_start:
                    DialogUtils.showMonthPicker(
                            studyStartText.getText().toString(),
                            studyStartPicker,
                            getResString(R.string.item_jointime), studyStartText
                    );
                    break;
                // 正在申请的文书种类
                case R.id.applicationtable_item_application_file:
                    try {
                        Bundle bundle2 = new Bundle();
                        // Turns majorJson into a JSON array of integer specialty ids, for example
                        // entries with specialty_id "12" and "30" become [12,30]. A parse or
                        // number error is caught, and the file screen is not opened.
                        List<JMajor> majorList = JSON.parseArray(majorJson, JMajor.class);
                        List<Integer> ids = new ArrayList<Integer>();
                        for (JMajor major : majorList) {
                            ids.add(Integer.valueOf(major.specialty_id));
                        }
                        bundle2.putString("specialty_ids", JSON.toJSONString(ids));
                        bundle2.putString("name", collegeName);
                        // Passes the current file selection so the next screen can start from it.
                        bundle2.putString("fileJson", fileJson);
                        openActivity(ApplicationFileClassActivity.class, bundle2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.applicationtable_item_abroad_address:
                    openActivity(AddressManagerActivity.class, null);
                    break;
                case R.id.applicationtable_item_study_experiences:
                    openActivity(StudyExperiencesActivity.class, null);
                    break;
                case R.id.applicationtable_item_major:
                    // Reassigns the bundle variable declared in the country case, since all cases
                    // of the switch share one scope.
                    bundle = new Bundle();
                    bundle.putString("json", majorJson);
                    openActivity(ApplicationMajorActivity.class, bundle);
                    break;
                case R.id.applicationtable_save:
                    // Saving checks nothing in the form and only runs for a logged-in user.
                    if (UserSession.isLoggedIn()) {
                        UserTable table = buildTable();
                        saveUserInfo(table);
                    }
                    break;
                case R.id.applicationtable_submit: {
                    // While an addApplication request is pending, further submit taps are ignored.
                    // The flag is cleared in onRequestFinished.
                    if (submitting) {
                        break;
                    }
                    UserTable table = buildTable();
                    if (validateTable(table)) {
                        submitApplication(table);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches classify options. Only a parsed response with code 0 is used. Its raw body replaces
     * the cached row, or is inserted if none exists, and classify is then set even if the database
     * write threw. Other responses are ignored without a message.
     */
    private void loadClassify() {
        CommonApi.INSTANCE.getClassifyFields(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseBody, int serviceID) {
                LogUtil.d("获取筛选名称:" + responseBody);
                MClassify bean = JSON.parseObject(responseBody, MClassify.class);
                if (bean != null && bean.code == 0) {
                    try {
                        SimpleModel model = db.selector(SimpleModel.class).where("type", "=", Type.CLASSIFY).findFirst();
                        if (model != null) {
                            model.setValue(responseBody);
                            db.update(model);
                        } else {
                            db.save(new SimpleModel(Type.CLASSIFY, responseBody));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    classify = bean;
                }
            }

        });
    }


    /**
     * Fetches the profile with a loading overlay. A non-zero code shows the server message, and
     * code 0 with data fills the form.
     */
    private void loadUserInfo() {
        OfferApi.instance.getUserDetails(true, new ApiResponseHandler() {
            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void onRequestStarted() {
                // The previous overlay is dismissed before a new one is shown, so repeated
                // requests do not stack overlays.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }


            @Override
            public void onSuccessData(String responseBody, int serviceID) {
                LogUtil.d("用户信息:" + responseBody);
                MUserInfo bean = JSON.parseObject(responseBody, MUserInfo.class);
                if (bean != null) {
                    if (bean.code != 0) {
                        showToast(bean.msg);
                    } else {
                        if (bean.data != null) {
                            fillUserInfo(bean.data);
                        }
                    }
                }
            }

        });
    }

    /**
     * Reads the form into a new UserTable. Id fields come from view tags and stay null when no tag
     * is set. Typed fields are trimmed, and date fields are taken as shown. religion_other is only
     * copied when a religion is picked. An exception stops filling but still returns the partly
     * filled table.
     */
    private UserTable buildTable() {
        UserTable table = new UserTable();
        try {
            table.realname = realnameEdit.getText().toString().trim();
            if (sexText.getTag() != null) {
                table.sex = sexText.getTag().toString();
            }
            if (marriageText.getTag() != null) {
                table.marriage = marriageText.getTag().toString();
            }
            if (countryText.getTag() != null) {
                table.citizenship = countryText.getTag().toString();
            }
            table.passport_number = passportNumberEdit.getText().toString().trim();
            table.effective_date = passportTimeText.getText().toString();
            table.birthday = birthText.getText().toString();
            table.email = emailEdit.getText().toString().trim();
            if (religionText.getTag() != null) {
                table.religion = religionText.getTag().toString();
                table.religion_other = religionEditText.getText().toString().trim();
            }
            if (recordText.getTag() != null) {
                table.degree_now = recordText.getTag().toString();
            }
            if (chineseLevelText.getTag() != null) {
                table.hsk = chineseLevelText.getTag().toString();
            }
            table.hsk_score = chineseScoreEdit.getText().toString().trim();
            if (englishLevelText.getTag() != null) {
                table.english_level = englishLevelText.getTag().toString();
            }
            table.english_score = englishScoreEdit.getText().toString().trim();
            table.desired_time = studyStartText.getText().toString();
            LogUtil.d(table.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * Sends the form as a profile update and shows either the server message or a save-success
     * toast.
     */
    private void saveUserInfo(UserTable table) {
        OfferApi.instance.updateUser(table, new ApiResponseHandler() {
            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }


            @Override
            public void onSuccessData(String responseBody, int serviceID) {
                LogUtil.d("更新用户信息:" + responseBody);
                BaseResponse bean = JSON.parseObject(responseBody, BaseResponse.class);
                if (bean != null) {
                    if (bean.code != 0) {
                        showToast(bean.msg);
                    } else {
                        showToastRes(R.string.msg_save_success);
                    }
                }
            }

        });
    }

    /**
     * Guards submit: set before the request and cleared when it finishes.
     */
    private boolean submitting = false;

    /**
     * Sends the application. On code 0 it shows success, posts a BaseHolder event, closes this
     * screen and opens the applications list. A non-zero code shows the server message and leaves
     * the form open.
     */
    private void submitApplication(UserTable table) {
        submitting = true;
        OfferApi.instance.addApplication(collegeId, majorJson, academic, fileJson, table, new ApiResponseHandler() {
            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
                submitting = false;
            }

            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }


            @Override
            public void onSuccessData(String responseBody, int serviceID) {
                LogUtil.d("加入申请:" + responseBody);
                MAddApp bean = JSON.parseObject(responseBody, MAddApp.class);
                if (bean != null) {
                    if (bean.code != 0) {
                        showToast(bean.msg);
                    } else {
                        showToastRes(R.string.msg_submit_success);
                        postEvent(new BaseHolder());
                        finish();
                        openActivity(MyApplicationActivity.class, null);
                    }
                }
            }

        });
    }

    private boolean validateTable(UserTable table) {
        int errorResId = 0;
        if (TextUtils.isEmpty(table.realname)) {
            errorResId = R.string.msg_table_realname;
        } else if (TextUtils.isEmpty(table.sex)) {
            errorResId = R.string.msg_table_sex;
        } else if (TextUtils.isEmpty(table.marriage)) {
            errorResId = R.string.msg_table_marriage;
        } else if (TextUtils.isEmpty(table.citizenship) || "0".equals(table.citizenship)) {
            errorResId = R.string.msg_table_citizenship;
        } else if (TextUtils.isEmpty(table.passport_number)) {
            errorResId = R.string.msg_table_passport_number;
        } else if (TextUtils.isEmpty(table.effective_date)) {
            errorResId = R.string.msg_table_effective_date;
        } else if (TextUtils.isEmpty(table.birthday)) {
            errorResId = R.string.msg_table_birthday;
        } else if (TextUtils.isEmpty(table.email)) {
            errorResId = R.string.msg_table_email;
        } else {
            // Reached only when email is non-empty, so the pattern never sees an empty string.
            Pattern pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
            if (!pattern.matcher(table.email).matches()) {
                errorResId = R.string.msg_email_error;
            } else if (TextUtils.isEmpty(abroadAddressText.getText().toString())) {
                errorResId = R.string.msg_table_address;
            } else if (TextUtils.isEmpty(table.religion) || "0".equals(table.religion)) {
                errorResId = R.string.msg_table_religion;
            } else if (TextUtils.isEmpty(table.degree_now) || "0".equals(table.degree_now)) {
                errorResId = R.string.msg_table_degree_now;
            } else if (TextUtils.isEmpty(table.desired_time)) {
                errorResId = R.string.msg_table_start;
            } else if (TextUtils.isEmpty(fileJson)) {
                errorResId = R.string.msg_table_files;
            } else {
                return true;
            }
        }
        // Every path to this point has set a message id, so a failure always shows a toast.
        showToastRes(errorResId);
        return false;
    }

}
