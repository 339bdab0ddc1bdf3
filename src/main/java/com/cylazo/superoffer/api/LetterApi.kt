/*
 * Lists letters a page at a time and fetches one letter by id, each through
 * RequestSender.instance.getSigned with a fresh RequestParams.
 */
package com.cylazo.superoffer.api

import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle

object LetterApi {

    fun getLetterList(page: Int, perPage: Int, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("page", page.toString())
        // Paging values are sent as decimal strings.
        params.put("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v2/user/letter_list_2", params, callBack)
    }

    fun getLetter(id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("id", id)
        return RequestSender.instance.getSigned("https://api.example/v2/user/letter_2", params, callBack)
    }
}
