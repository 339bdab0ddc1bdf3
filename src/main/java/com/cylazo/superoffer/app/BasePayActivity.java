/*
 * Fee payment runs in one chain. showPayment lists the payments' titles, and a tap passes the
 * matching Payment to pay. PaymentProvider's Result is read at once, and only a paid result goes
 * on to ApplyApi.verifyFee with all of its fields. A reply with code 0 posts ResetHolder; any
 * other code shows its message.
 */
package com.cylazo.superoffer.app;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.ApplyApi;
import com.cylazo.superoffer.holder.ResetHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.Payment;

import java.util.ArrayList;

import billing.PaymentProvider;

/**
 * Base of the screens that take a fee: the user picks one of the payments, the provider takes it, and
 * a paid answer is verified with the server (ApplyApi.verifyFee); then ResetHolder reloads the screen.
 */
public class BasePayActivity extends BaseUserActivity {

    public void showPayment(String title, final ArrayList<Payment> payments) {
        // With nothing to choose, no dialog is shown.
        if (payments == null || payments.isEmpty()) {
            return;
        }
        // Titles keep the list order, so the dialog's `which` index picks the same Payment.
        String[] names = new String[payments.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = payments.get(i).title;
        }
        new AlertDialog.Builder(this).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pay(payments.get(which));
            }
        }).show();
    }

    private void pay(Payment payment) {
        PaymentProvider.Result result = PaymentProvider.pay(this, payment.payment, payment.request);
        // An unpaid result ends here with a toast and no server call.
        if (!result.paid) {
            showToastRes(R.string.msg_pay_unpaid);
            return;
        }
        // The provider's data, sign, sign type, payment id and environment go to the server, so it
        // can check the payment itself.
        ApplyApi.INSTANCE.verifyFee(payment.payment, result.data, result.sign, result.signType, result.paymentId, result.environment, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                M m = JSON.parseObject(data, M.class);
                // A reply that cannot be parsed shows nothing.
                if (m != null && m.code == 0) {
                    postEvent(new ResetHolder());
                } else if (m != null) {
                    showToast(m.msg);
                }
            }
        });
    }
}
