/*
 * Edits the user's postal addresses: a required first address and an optional second one, each
 * made of an address, a zip code and a phone number. On start it wires the checkbox to show or
 * hide the second set of fields, then loads the saved addresses from the server and fills the
 * matching fields. Submit checks the first set, turns each set into a JAddress JSON string with
 * fastjson and sends both to the server. On a success code it posts a StringHolder with the
 * address text and closes the screen.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.StringHolder;
import com.cylazo.superoffer.model.JAddress;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MAddress;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_addressmanager)
public class AddressManagerActivity extends BaseUserActivity {
    /**
     * The "1" fields hold the first address, which submit requires. The "2" fields hold the second
     * address, which is visible only while secondAddressCheckBox is ticked.
     */
    @ViewInject(R.id.addressmanager_num1)
    EditText zipcodeEdit1;
    @ViewInject(R.id.addressmanager_num2)
    EditText zipcodeEdit2;
    @ViewInject(R.id.addressmanager_phone1)
    EditText phoneEdit1;
    @ViewInject(R.id.addressmanager_phone2)
    EditText phoneEdit2;
    @ViewInject(R.id.addressmanager_address1)
    EditText addressEdit1;
    @ViewInject(R.id.addressmanager_address2)
    EditText addressEdit2;
    @ViewInject(R.id.addressmanager_checkbox)
    CheckBox secondAddressCheckBox;

    /**
     * Handles the submit button and the row around the checkbox. Tapping that row flips the
     * checkbox, and the listener set in initView then shows or hides the second fields.
     */
    @Event({R.id.addressmanager_submit, R.id.addressmanager_checkbox_layout})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.addressmanager_checkbox_layout:
                secondAddressCheckBox.setChecked(!secondAddressCheckBox.isChecked());
                break;
            case R.id.addressmanager_submit:
                // The fields are checked in the order address, zip code, phone. The first empty
                // one shows its own toast and ends the submit, so only one message appears.
                // Because of trim(), a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(addressEdit1.getText().toString().trim())) {
                    showToastRes(R.string.msg_table_address);
                    return;
                }
                if (TextUtils.isEmpty(zipcodeEdit1.getText().toString().trim())) {
                    showToastRes(R.string.msg_table_num);
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit1.getText().toString().trim())) {
                    showToastRes(R.string.msg_table_phone);
                    return;
                }
                JAddress address1 = new JAddress(addressEdit1.getText().toString().trim(),
                        zipcodeEdit1.getText().toString().trim(),
                        phoneEdit1.getText().toString().trim());
                // If JAddress reports itself empty, address stays null, and
                // TextUtils.isEmpty(null) is true, so nothing is sent.
                String address = address1.isEmpty() ? null : JSON.toJSONString(address1);
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                // The second address is read only while the box is ticked. Text left in the hidden
                // fields is ignored, and saveAddress receives null as the second value when the
                // box is unticked or the second JAddress is empty.
                String another = null;
                if (secondAddressCheckBox.isChecked()) {
                    JAddress address2 = new JAddress(addressEdit2.getText().toString().trim(),
                            zipcodeEdit2.getText().toString().trim(),
                            phoneEdit2.getText().toString().trim());
                    another = address2.isEmpty() ? null : JSON.toJSONString(address2);
                }
                saveAddress(address, another);
                break;
        }
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_addressmanager), 0, R.mipmap.icon_back, 0, 0);
        // This listener also runs when showAddresses calls setChecked(true), so a loaded second
        // address makes its fields visible.
        secondAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final int visible = isChecked ? View.VISIBLE : View.GONE;
                addressEdit2.setVisibility(visible);
                zipcodeEdit2.setVisibility(visible);
                phoneEdit2.setVisibility(visible);
            }
        });
        // The load starts after the listener is attached, so ticking the box from loaded data also
        // reveals the second fields.
        loadAddresses();
    }

    private void loadAddresses() {
        OfferApi.instance.getAddress(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String json, int statusCode) {
                LogUtil.d("获取用户地址:" + json);
                MAddress address = JSON.parseObject(json, MAddress.class);
                if (address != null) {
                    // A non-zero code shows the server message and leaves the fields as they were.
                    // Null data leaves them unchanged as well.
                    if (address.code != 0) {
                        showToast(address.msg);
                        return;
                    }
                    if (address.data != null) {
                        showAddresses(address.data);
                    }
                }
            }
        });
    }

    /**
     * Entries of type 0 fill the first set and entries of type 1 fill the second. Null entries and
     * other types are skipped. If two entries share a type, the later one overwrites the earlier.
     */
    private void showAddresses(List<MAddress.DataBean> addresses) {
        for (MAddress.DataBean address : addresses) {
            if (address != null) {
                switch (address.type) {
                    case 0:
                        fillAddressFields(address, addressEdit1, zipcodeEdit1, phoneEdit1);
                        break;
                    case 1:
                        fillAddressFields(address, addressEdit2, zipcodeEdit2, phoneEdit2);

                        // The box is ticked only when the loaded second address text is not blank.
                        // A second entry with only a zip code or phone stays hidden.
                        if (!TextUtils.isEmpty(addressEdit2.getText().toString().trim())) {
                            secondAddressCheckBox.setChecked(true);
                        }
                        break;
                }
            }
        }
    }

    private void fillAddressFields(MAddress.DataBean address,
                                   EditText addressEdit,
                                   EditText zipcodeEdit,
                                   EditText phoneEdit) {
        addressEdit.setText(address.address);
        zipcodeEdit.setText(address.zipcode);
        phoneEdit.setText(address.telephone);

        // Puts the cursor at the end of each filled field, so typing appends to the loaded text.
        addressEdit.setSelection(addressEdit.length());
        zipcodeEdit.setSelection(zipcodeEdit.length());
        phoneEdit.setSelection(phoneEdit.length());
    }

    private void saveAddress(String address1, String address2) {
        OfferApi.instance.addAddress(address1, address2, new ApiResponseHandler() {

            @Override
            public void onRequestStarted() {
                // Any HUD still showing from an earlier request is dismissed first, so only one
                // loading indicator is visible.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void onSuccessData(String json, int statusCode) {
                LogUtil.d("添加或修改用户地址:" + json);
                M res = JSON.parseObject(json, M.class);
                if (res != null) {
                    if (res.code != 0) {
                        showToast(res.msg);
                        return;
                    }
                    // Submit required the first address to be non-empty, so the fallback to the
                    // second field applies only if the first was cleared while the request ran.
                    String address = addressEdit1.getText().toString().trim();
                    if (!TextUtils.isEmpty(address)) {
                        postEvent(new StringHolder(address));
                    } else {
                        address = addressEdit2.getText().toString().trim();
                        postEvent(new StringHolder(address));
                    }
                    // The screen closes only after a parsed response with code 0. An error code
                    // keeps it open with the entered values.
                    finish();
                }
            }
        });
    }

}
