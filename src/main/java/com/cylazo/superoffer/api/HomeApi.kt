/*
 * Loads the home screen's initial data, and fetches a page of colleges filtered by a single
 * caller-chosen key/value pair, through RequestSender.instance.getSigned.
 */
package com.cylazo.superoffer.api

import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle

object HomeApi {

    //     * 首页初始化数据
    fun getHomeIndex(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v3/home/index", params, callBack)
    }

    //     * 首页-根据key获取学校
    fun getCollegesByKey(key: String, value: String, page: Int, perPage: Int, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The parameter name comes from the caller, so this method fixes no filter name; only the
        // paging keys are fixed.
        params.put(key, value)
        params.put("page", page.toString())
        params.put("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v3/home/colleges", params, callBack)
    }
}
