/*
 * Wraps college endpoints, plus favorites and adviser lookup, and each method fills a fresh
 * RequestParams and hands it with the callback to RequestSender.instance. Reads use getSigned, and
 * addFavorite and cancelFavorite use postSigned. Every method declares a non-null RequestHandle
 * return, unlike ApplyApi. Keys mostly repeat the caller's argument names, but getCollegeView and
 * getCollegeImages rename them.
 */
package com.cylazo.superoffer.api

import android.text.TextUtils
import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle
import com.cylazo.superoffer.model.MAlbums

object CollegeApi {
    //    获取收藏的学校列表
    fun getFavorites(page: Int, perPage: Int, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Paging values go out as decimal strings under "page" and "per-page".
        params.put("page", page.toString())
        params.put("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v2/user/favorites", params, callBack)
    }

    fun getCollegeImages(page: Int, perPage: Int, bean: MAlbums.DataBean, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("page", page.toString())
        params.put("per-page", perPage.toString())
        // The album fields are read from the bean's album_id and album_name but sent under the
        // keys "albums_id" and "albums_name".
        params.put("college_id", bean.college_id)
        params.put("albums_id", bean.album_id)
        params.put("albums_name", bean.album_name)
        return RequestSender.instance.getSigned("https://api.example/v2/college/images_v2", params, callBack)
    }

    fun getCollegeCondition(is_xueli: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // is_city is fixed at "1" on every call, so only is_xueli varies.
        params.put("is_city", "1")
        params.put("is_xueli", is_xueli)
        return RequestSender.instance.getSigned("https://api.example/v2/college/condition", params, callBack)
    }

    fun getAdviser(college_id: String, id: String?, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        // id is optional and is added only when it is non-null and non-empty, while college_id is
        // always sent.
        if (!TextUtils.isEmpty(id))
            params.put("id", id)
        return RequestSender.instance.getSigned("https://api.example/v3/im/adviser", params, callBack)
    }

    //     * 获取学校奖学金
    fun getScholarship(college_id: String, type: String, degree: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The three values are sent as given, with no empty checks.
        params.put("college_id", college_id)
        params.put("type", type)
        params.put("degree", degree)
        return RequestSender.instance.getSigned("https://api.example/v2/college/scholarship", params, callBack)
    }

    //     * 添加收藏
    fun addFavorite(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // addFavorite and cancelFavorite post the same single college_id key and differ only in
        // their endpoint.
        params.put("college_id", college_id)
        return RequestSender.instance.postSigned("https://api.example/v2/user/add_favorite", params, callBack)
    }

    fun getRequirement(college_id: String, degree_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        // Both ids are required arguments and are put as given.
        params.put("degree_id", degree_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/requirement", params, callBack)
    }

    //     * 删除收藏
    fun cancelFavorite(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        return RequestSender.instance.postSigned("https://api.example/v2/user/cancel_favorite", params, callBack)
    }

    //    学校详情
    fun getCollegeView(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The college_id argument is sent under the key "id", unlike the other methods here, which
        // use "college_id".
        params.put("id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v3/college/view", params, callBack)
    }

    //    获取学校相册
    fun getCollegeAlbums(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The album list request needs only college_id; its paging is handled by getCollegeImages.
        params.put("college_id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/albums", params, callBack)
    }

    fun getDistribute(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // getDistribute, getLocation and getAccommodation share this shape, one college_id key and
        // a GET, and differ only in their endpoint.
        params.put("college_id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/distribute", params, callBack)
    }

    //     * 位置
    fun getLocation(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/location", params, callBack)
    }

    fun getAccommodation(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/accommodation", params, callBack)
    }
}
