package com.cylazo.superoffer.api

import com.loopj.android.http.RequestParams
import com.loopj.android.http.n

object LetterApi {

    /**
     * Both letter endpoints use the "_2" routes.
     */
    fun getLetterList(page: Int, perPage: Int, callBack: ApiResponseHandler): n {
        val params = RequestParams()
        params.b("page", page.toString())
        params.b("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v2/user/letter_list_2", params, callBack)
    }

    /**
     * The letter is looked up by id alone.
     */
    fun getLetter(id: String, callBack: ApiResponseHandler): n {
        val params = RequestParams()
        params.b("id", id)
        return RequestSender.instance.getSigned("https://api.example/v2/user/letter_2", params, callBack)
    }
}
