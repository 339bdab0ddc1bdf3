package com.cylazo.superoffer.api

import com.loopj.android.http.RequestParams
import com.loopj.android.http.n

object CityApi {

    //     * 城市详情
    fun getCityView(city_id: String, callBack: ApiResponseHandler): n? {
        val params = RequestParams()
        params.b("city_id", city_id)
        return RequestSender.instance.getSigned("https://api.example/v2/city/view", params, callBack)
    }

    //     * 城市图片
    fun getCityPhotos(city_id: String, callBack: ApiResponseHandler): n? {
        val params = RequestParams()
        params.b("city_id", city_id)
        return RequestSender.instance.getSigned("https://api.example/v2/city/photo", params, callBack)
    }
}
