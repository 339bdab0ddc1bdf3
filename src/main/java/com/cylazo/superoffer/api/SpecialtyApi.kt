/*
 * Lists a college's specialties a page at a time, and shows one specialty, through
 * RequestSender.instance.getSigned. The list request turns the caller's selected MTag.DataBean
 * entries into extra query keys before adding the fixed ones.
 */
package com.cylazo.superoffer.api

import android.text.TextUtils
import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle
import com.cylazo.superoffer.model.MTag

object SpecialtyApi {

    //    获取专业列表
    fun getSpecialties(page: Int,
                       perPage: Int,
                       college_id: String,
                       academic_type: String,
                       list: List<MTag.DataBean>?,
                       callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // A null list adds nothing; otherwise each entry with a non-empty selectId adds
        // key=selectId, so an entry with key "degree" and selectId "3" adds degree=3, and entries
        // with no selection are skipped.
        if (list != null) {
            for (bean in list) {
                if (!TextUtils.isEmpty(bean.selectId)) {
                    params.put(bean.key, bean.selectId)
                }
            }
        }
        // The fixed keys are added after the tag entries.
        params.put("college_id", college_id)
        params.put("academic_type", academic_type)
        params.put("page", page.toString())
        params.put("per-page", perPage.toString())
        return RequestSender.instance.getSigned("https://api.example/v2/college/specialties", params, callBack)
    }

    //    专业详情
    fun getSpecialtyView(specialty_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Only specialty_id is needed, with no college_id.
        params.put("specialty_id", specialty_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/specialty_view", params, callBack)
    }
}
