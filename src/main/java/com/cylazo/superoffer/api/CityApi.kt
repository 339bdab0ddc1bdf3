/*
 * Fetches a city's details or its photos by putting city_id into fresh RequestParams and passing
 * them to RequestSender.instance.getSigned; the two methods differ only in their endpoint.
 */
package com.cylazo.superoffer.api

import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle

object CityApi {

    //     * 城市详情
    fun getCityView(city_id: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        params.put("city_id", city_id)
        return RequestSender.instance.getSigned("https://api.example/v2/city/view", params, callBack)
    }

    //     * 城市图片
    fun getCityPhotos(city_id: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // It uses the same single city_id key as getCityView, so one id serves both calls.
        params.put("city_id", city_id)
        return RequestSender.instance.getSigned("https://api.example/v2/city/photo", params, callBack)
    }
}
