/*
 * Builds request parameters for the application endpoints and passes them, with the caller's
 * ApiResponseHandler, to RequestSender.instance, returning whatever RequestHandle that call gives
 * back. Reads go through getSigned, while submitApply and verifyFee go through postSigned.
 * submitApply turns an Apply object into "UserApply[name]" keys by reflection, and its submit flag
 * picks the endpoint. No state is kept between calls, because each method builds a fresh
 * RequestParams.
 */
package com.cylazo.superoffer.api

import android.text.TextUtils
import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle
import com.cylazo.superoffer.model.Apply
import com.cylazo.superoffer.utils.BeanUtils

object ApplyApi {

    //     * 申请列表
    fun getApplyList(page: Int, perPage: Int, callBack: ApiResponseHandler): RequestHandle? {
        // page and perPage are sent as decimal strings under "page" and "per-page" with no range
        // check, so zero or negative values reach the server as written.
        val params = RequestParams()
        params.put("page", page.toString())
        params.put("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v3/apply/index", params, callBack)
    }

    //     * 基础信息申请
    fun getBasicApply(callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // The empty RequestParams is still passed, so the request carries no fields of its own.
        return RequestSender.instance.getSigned("https://api.example/v3/basic/apply", params, callBack)
    }

    //     * 申请详情
    fun getProgramView(id: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        params.put("id", id)
        return RequestSender.instance.getSigned("https://api.example/v3/apply/program-view", params, callBack)
    }

    //     * 提交或保存申请
    fun submitApply(collegeId: String?, apply: Apply, submit: Boolean, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // college_id is added even when null, so its handling rests on RequestParams.put.
        params.put("college_id", collegeId)
        // Java's declaredFields covers only fields declared on Apply's own class, not inherited
        // ones, and in no guaranteed order, so inherited properties are never sent.
        val fields = apply.javaClass.declaredFields
        for (field in fields) {
            try {
                val name = field.name
                // Each value is read by field name; if reading one field throws, the catch below
                // prints the error and the loop carries on with the remaining fields.
                val o = BeanUtils.getPropertyValue(name, apply)
                if (o != null) {
                    val text = o.toString()
                    // Null values and values whose text is empty are skipped, so a field "city"
                    // holding "abc" becomes UserApply[city]=abc, while one holding "" is left out.
                    if (!TextUtils.isEmpty(text)) {
                        params.put("UserApply[$name]", text)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Both endpoints get the same parameters; true posts to submit and false posts to save.
        val url = if (submit) "https://api.example/v3/apply/submit" else "https://api.example/v3/apply/save"
        return RequestSender.instance.postSigned(url, params, callBack)
    }

    //     * 申请详情
    fun getApplyView(id: String?, collegeId: String?, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // id is added only when it is neither null nor empty, while college_id is always added.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id)
        }
        params.put("college_id", collegeId)
        return RequestSender.instance.getSigned("https://api.example/v3/apply/view", params, callBack)
    }

    //      * 申请状态
    fun transitionApply(apply_id: String, apply_action: String, apply_ver: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // All three values are sent as given, with no empty checks.
        params.put("apply_id", apply_id)
        params.put("apply_action", apply_action)
        params.put("apply_ver", apply_ver)
        return RequestSender.instance.getSigned("https://api.example/v3/apply/transition", params, callBack)
    }

    //     * 申请费支付验证
    fun verifyFee(payment: String, data: String?, sign: String?, signType: String?, paymentId: String?, environment: String?, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // payment is always sent, but each of the other five values is added only when it is
        // non-null and non-empty; with data null and sign "x", only payment and sign are posted.
        params.put("payment", payment)
        if (!TextUtils.isEmpty(data)) {
            params.put("data", data)
        }
        if (!TextUtils.isEmpty(sign))
            params.put("sign", sign)
        if (!TextUtils.isEmpty(signType))
            params.put("sign_type", signType)
        if (!TextUtils.isEmpty(paymentId))
            params.put("paymentId", paymentId)
        if (!TextUtils.isEmpty(environment))
            params.put("environment", environment)
        return RequestSender.instance.postSigned("https://api.example/v3/apply/fee-verify", params, callBack)
    }

    //     * 获取修改申请的数据
    fun getEditApply(callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // Like getBasicApply, the request carries no parameters.
        return RequestSender.instance.getSigned("https://api.example/v3/apply/edit", params, callBack)
    }
}
