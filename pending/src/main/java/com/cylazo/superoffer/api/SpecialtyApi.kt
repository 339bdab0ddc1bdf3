package com.cylazo.superoffer.api

import android.text.TextUtils
import com.loopj.android.http.RequestParams
import com.loopj.android.http.n
import com.cylazo.superoffer.model.MTag

object SpecialtyApi {

    //    获取专业列表
    fun getSpecialties(page: Int,
                       perPage: Int,
                       college_id: String,
                       academic_type: String,
                       list: List<MTag.DataBean>?,
                       callBack: ApiResponseHandler): n {
        // Tag filters go in first, each under its own key and only when a selection exists; a null
        // list adds none.
        val params = RequestParams()
        if (list != null) {
            for (bean in list) {
                if (!TextUtils.isEmpty(bean.selectId)) {
                    params.b(bean.key, bean.selectId)
                }
            }
        }
        // Fixed keys are added after the tag filters.
        params.b("college_id", college_id)
        params.b("academic_type", academic_type)
        params.b("page", page.toString())
        params.b("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v2/college/specialties", params, callBack)
    }

    //    专业详情
    fun getSpecialtyView(specialty_id: String, callBack: ApiResponseHandler): n {
        val params = RequestParams()
        params.b("specialty_id", specialty_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/specialty_view", params, callBack)
    }
}
