/*
 * Fetches news tags and a paged, tag-scoped news list through RequestSender.instance.getSigned.
 * Optional search text and filter are added only when non-empty, under "News[...]" keys.
 */
package com.cylazo.superoffer.api

import android.text.TextUtils
import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle

object NewsApi {
    //     * 资讯标签
    @JvmStatic
    fun getNewsTags(callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v3/news/tags", params, callBack)
    }

    //     * 资讯列表
    @JvmStatic
    fun getNewsIndex(tag: String, text: String?, filter: String?, page: Int, perPage: Int, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // The text is added only when it is non-null and non-empty, so a null or blank search
        // sends no News[text] key.
        if (!TextUtils.isEmpty(text))
            params.put("News[text]", text)
        // filter picks the signed-in user's own articles (MyForumActivity: "1" posts, "2" replies)
        if (!TextUtils.isEmpty(filter))
            params.put("News[filter]", filter)
        // tag is always sent, even when empty, together with the paging values.
        params.put("tag", tag)
        params.put("page", page.toString())
        params.put("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v3/news/index", params, callBack)
    }
}
