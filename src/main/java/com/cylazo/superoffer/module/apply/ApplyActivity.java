/*
 * Shows and submits an application form for the college whose id arrives in the intent. The load
 * runs in a fixed chain: initView calls loadBasicData, which fetches the option lists into
 * basicInfo. Only when those arrive does it show the form and call loadEditData, which either
 * sends an already-submitted application to the status screen or fills the form with the saved
 * draft. Choice fields show a label, but fillForm and collectForm convert between ids and labels
 * through the matching basicInfo list, so every choice step depends on basicInfo being loaded
 * first. Save and submit both post the collected form and close the screen on success. The country
 * comes back from CountryActivity as an event matched by requestCode.
 */
package com.cylazo.superoffer.module.apply;

import static com.cylazo.superoffer.app.AppUtilsKt.getSelectedId;
import static com.cylazo.superoffer.app.AppUtilsKt.getTagString;
import static com.cylazo.superoffer.app.AppUtilsKt.getTextString;
import static com.cylazo.superoffer.app.AppUtilsKt.setDateText;
import static com.cylazo.superoffer.app.AppUtilsKt.setSelectedById;
import static com.cylazo.superoffer.app.AppUtilsKt.setTextAndTag;
import static com.cylazo.superoffer.app.AppUtilsKt.setTextIfNotEmpty;
import static com.cylazo.superoffer.app.DialogPickerKt.showDatePicker;
import static com.cylazo.superoffer.app.DialogPickerKt.showSingleChoiceDialog;
import static com.cylazo.superoffer.app.DialogPickerKt.showYearMonthPicker;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.ApplyApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.RowItem;
import com.cylazo.superoffer.model.Apply;
import com.cylazo.superoffer.model.ApplyBasic;
import com.cylazo.superoffer.model.ApplyModel;
import com.cylazo.superoffer.model.Bean;
import com.cylazo.superoffer.module.user.CountryActivity;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_apply)
public class ApplyActivity extends BaseUserActivity {
    // type passed to CountryActivity and matched in the returned event
    final int requestCode = 10;
    /**
     * Made visible in loadBasicData only after the option lists have loaded.
     */
    @ViewInject(R.id.apply_bottom)
    View bottomBar;
    @ViewInject(R.id.apply_content)
    View contentView;
    @ViewInject(R.id.apply_last_name)
    EditText lastNameInput;
    @ViewInject(R.id.apply_first_name)
    EditText firstNameInput;
    @ViewInject(R.id.apply_value_email)
    EditText emailInput;
    @ViewInject(R.id.apply_value_phone)
    EditText phoneInput;
    @ViewInject(R.id.apply_value_field_study)
    EditText fieldStudyInput;

    /**
     * The displayed text is the country label, while the tag holds the nationality id that
     * collectForm reads back.
     */
    @ViewInject(R.id.apply_value_country)
    TextView countryValue;
    /**
     * Each choice field is written by setSelectedById and read by getSelectedId, always with the
     * same basicInfo list, so the two directions stay paired.
     */
    @ViewInject(R.id.apply_value_sex)
    TextView sexValue;
    @ViewInject(R.id.apply_value_chinese)
    TextView chineseValue;
    @ViewInject(R.id.apply_value_birth)
    TextView birthValue;
    @ViewInject(R.id.apply_value_highest_qualification)
    TextView highestQualificationValue;
    @ViewInject(R.id.apply_value_graduation)
    TextView graduationValue;
    @ViewInject(R.id.apply_value_degree_level)
    TextView degreeLevelValue;
    @ViewInject(R.id.apply_value_intended_degree)
    TextView intendedDegreeValue;
    @ViewInject(R.id.apply_value_year)
    TextView yearValue;
    @ViewInject(R.id.apply_value_location)
    TextView locationValue;
    @ViewInject(R.id.apply_value_city)
    TextView cityValue;
    @ViewInject(R.id.apply_value_living)
    TextView livingValue;
    @ViewInject(R.id.apply_value_accommodation)
    TextView accommodationValue;

    /**
     * Taken from the "college_id" extra and sent with every save or submit.
     */
    String collegeId;
    String professionalId;
    /**
     * Null until loadBasicData parses a reply. The choice cases in click read basicInfo.data
     * without a check, so they rely on the form being shown only after it has loaded.
     */
    ApplyBasic basicInfo;

    /**
     * Copies a saved draft into the views. A null draft changes nothing. Choice fields are filled
     * only when basicInfo is loaded and are otherwise left as they are.
     */
    private void fillForm(Apply data) {
        if(data == null) {
            return;
        }
        setTextIfNotEmpty(lastNameInput,data.family_name);
        setTextIfNotEmpty(firstNameInput,data.given_name);
        setTextIfNotEmpty(emailInput,data.email);
        setTextIfNotEmpty(phoneInput,data.mobile);
        setTextIfNotEmpty(fieldStudyInput,data.study_field);
        // Stores the label as text and the nationality id as tag, the same pairing that
        // onEventMainThread writes and collectForm reads.
        setTextAndTag(countryValue,data.nationality_label,data.nationality);
        setDateText(birthValue,data.birth_date);
        setDateText(graduationValue,data.graduated_date);
        // Without the option lists, no id can be matched to a label, so every choice field is
        // skipped.
        if(basicInfo != null && basicInfo.data != null) {
            setSelectedById(sexValue,basicInfo.data.gender,data.gender);
            setSelectedById(chineseValue,basicInfo.data.chineseLevel,data.chinese_level);
            setSelectedById(highestQualificationValue,basicInfo.data.highestQualification,data.highest_qualification);
            setSelectedById(degreeLevelValue,basicInfo.data.degreeLevel,data.degree_level);
            setSelectedById(intendedDegreeValue,basicInfo.data.intendedDegree,data.intended_degree);
            setSelectedById(locationValue,basicInfo.data.studyLocation,data.study_location);
            setSelectedById(cityValue,basicInfo.data.studyCity,data.study_city);
            setSelectedById(livingValue,basicInfo.data.livingCost,data.living_cost);
            setSelectedById(accommodationValue,basicInfo.data.accommodationCost,data.accommodation_cost);
            setSelectedById(yearValue,basicInfo.data.studyYear,data.study_year);
        }
    }

    /**
     * Sends the form through a single API call, where submit true is a final submission and false
     * saves a draft. Both cases finish the activity on a successful reply.
     */
    private void submitApply(Apply data, final boolean submit) {
        progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
        ApplyApi.INSTANCE.submitApply(collegeId, data, submit, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("提交" + data);
                // Only a final submission parses the reply. A save just closes the screen.
                if(submit) {
                    ApplyModel json = JSON.parseObject(data, ApplyModel.class);
                    // A positive status is the same test loadEditData uses to open the status
                    // screen. For example, status 0 or a missing data object skips the status
                    // screen, and the screen only closes.
                    if (json != null && json.data != null && json.data.status > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id",json.data.id);
                        bundle.putSerializable("model",json.data);
                        openActivity(MyApplicationStatusActivity.class, bundle);
                    }
                }
                // Runs for saves and submissions alike, and also after the status screen has been
                // opened.
                finish();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Hides the progress indicator that was shown when the request started.
                progressHud.dismiss();
            }
        });
    }

    /**
     * Builds a new Apply from whatever the views hold now. When basicInfo is missing, all choice
     * fields stay unset in the result.
     */
    private Apply collectForm() {
        Apply result = new Apply();
        result.family_name = getTextString(lastNameInput);
        result.given_name = getTextString(firstNameInput);
        result.email = getTextString(emailInput);
        result.mobile = getTextString(phoneInput);
        result.study_field = getTextString(fieldStudyInput);
        result.nationality = getTagString(countryValue);
        // Dates are sent as the text shown in the view, which setDateText or the pickers wrote.
        result.birth_date = getTextString(birthValue);
        result.graduated_date = getTextString(graduationValue);
        if(basicInfo != null && basicInfo.data != null) {
            result.gender = getSelectedId(sexValue,basicInfo.data.gender);
            result.chinese_level = getSelectedId(chineseValue,basicInfo.data.chineseLevel);
            result.highest_qualification = getSelectedId(highestQualificationValue,basicInfo.data.highestQualification);
            result.degree_level = getSelectedId(degreeLevelValue,basicInfo.data.degreeLevel);
            result.intended_degree = getSelectedId(intendedDegreeValue,basicInfo.data.intendedDegree);
            result.study_location = getSelectedId(locationValue,basicInfo.data.studyLocation);
            result.study_city = getSelectedId(cityValue,basicInfo.data.studyCity);
            result.living_cost = getSelectedId(livingValue,basicInfo.data.livingCost);
            result.accommodation_cost = getSelectedId(accommodationValue,basicInfo.data.accommodationCost);
            result.study_year = getSelectedId(yearValue,basicInfo.data.studyYear);
        }
        return result;
    }

    /**
     * Handles every tappable row and button. Save and submit return at once. The date and country
     * rows open their own pickers and leave tv null. Each choice row sets tv, title and list for
     * the single dialog shown at the end.
     */
    @Event({R.id.apply_submit,R.id.apply_save,R.id.apply_item_birth,R.id.apply_item_sex,R.id.apply_graduation,R.id.apply_chinese,
            R.id.apply_highest_qualification,R.id.apply_degree_level,R.id.apply_intended_degree,R.id.apply_year,R.id.apply_location,R.id.apply_city,
            R.id.apply_living,R.id.apply_accommodation,R.id.apply_item_country})
    private void click(View v) {
        // Closes the soft keyboard before any action, including save and submit.
        KeyboardUtils.hideKeyboard(ApplyActivity.this);
        TextView tv = null;
        int title = 0;
        ArrayList<Bean> list = null;
        switch (v.getId()) {
            case R.id.apply_submit:
                submitApply(collectForm(),true);
                return;
            case R.id.apply_save:
                submitApply(collectForm(),false);
                return;
            case R.id.apply_item_birth:
                showDatePicker(this,birthValue,getString(R.string.item_birth));
                break;
            case R.id.apply_graduation:
                showYearMonthPicker(this,graduationValue,getString(R.string.item_graduation));
                break;
            // Opens the country list with type set to requestCode. The choice returns through
            // onEventMainThread and not as an activity result.
            case R.id.apply_item_country:
                Bundle bundle = new Bundle();
                bundle.putInt("type",requestCode);
                openActivity(CountryActivity.class,bundle);
                break;
            // Each choice case pairs its view with a dialog title and the option list from
            // basicInfo that setSelectedById and getSelectedId use for the same field.
            case R.id.apply_item_sex:
                tv = sexValue;
                title = R.string.item_sex;
                list = basicInfo.data.gender;
                break;
            case R.id.apply_chinese:
                tv = chineseValue;
                title = R.string.item_chinese;
                list = basicInfo.data.chineseLevel;
                break;
            case R.id.apply_highest_qualification:
                tv = highestQualificationValue;
                title = R.string.item_highest_qualification;
                list = basicInfo.data.highestQualification;
                break;
            case R.id.apply_degree_level:
                tv = degreeLevelValue;
                title = R.string.item_degree_level;
                list = basicInfo.data.degreeLevel;
                break;
            case R.id.apply_intended_degree:
                tv = intendedDegreeValue;
                title = R.string.item_intended_degree;
                list = basicInfo.data.intendedDegree;
                break;
            case R.id.apply_year:
                tv = yearValue;
                title = R.string.item_year;
                list = basicInfo.data.studyYear;
                break;
            case R.id.apply_location:
                tv = locationValue;
                title = R.string.item_location;
                list = basicInfo.data.studyLocation;
                break;
            case R.id.apply_city:
                tv = cityValue;
                title = R.string.item_city;
                list = basicInfo.data.studyCity;
                break;
            case R.id.apply_living:
                tv = livingValue;
                title = R.string.item_monthly_living_cost;
                list = basicInfo.data.livingCost;
                break;
            case R.id.apply_accommodation:
                tv = accommodationValue;
                title = R.string.item_monthly_accommodation_cost;
                list = basicInfo.data.accommodationCost;
                break;
        }
        // Stays null for the date and country rows, so only choice rows reach the dialog.
        if(tv != null) {
            showSingleChoiceDialog(this, tv, getString(title), list);
        }
    }

    /**
     * Starts the load chain. It shows the progress indicator, parses the option lists, and only
     * then requests the draft.
     */
    private void loadBasicData() {
        progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
        ApplyApi.INSTANCE.getBasicApply(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("基础数据" + data);
                // Replaces any earlier lists. If parsing yields null or no data, the form stays
                // hidden and no draft is requested.
                basicInfo = JSON.parseObject(data, ApplyBasic.class);
                if(basicInfo != null && basicInfo.data != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    // The draft is fetched only after the lists exist, so fillForm can map its ids
                    // to labels.
                    loadEditData();
                }
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                progressHud.dismiss();
            }
        });
    }

    /**
     * Fetches the user's current application. This request shows no progress indicator of its own.
     */
    private void loadEditData() {
        ApplyApi.INSTANCE.getEditApply(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("编辑" + data);
                ApplyModel json = JSON.parseObject(data, ApplyModel.class);
                if (json != null && json.data != null) {
                    // A positive status sends the user to the status screen with the id and model
                    // and closes this form. A status of zero or less fills the form as an editable
                    // draft.
                    if(json.data.status > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id",json.data.id);
                        bundle.putSerializable("model",json.data);
                        openActivity(MyApplicationStatusActivity.class, bundle);
                        finish();
                    } else {
                        fillForm(json.data);
                    }
                }
            }
        });
    }

    /**
     * Handles the country chosen in CountryActivity. The country's name is shown as the label and
     * its id is stored in the tag as the id sent with the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RowItem obj) {
        // Events carrying any other code are ignored, so country picks made for other screens do
        // not change this form.
        if (obj.code == requestCode) {
            countryValue.setText(obj.countryName);
            countryValue.setTag(obj.countryId);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the extras before loading starts, because submitApply later sends collegeId.
        collegeId = getIntent().getStringExtra("college_id");
        professionalId = getIntent().getStringExtra("professional_id");
        setTitleBar(getResString(R.string.title_application_table), 0, R.mipmap.icon_back, 0, 0);
        loadBasicData();
    }

    /**
     * Opts this screen into event delivery, which is how the chosen country arrives.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

}
