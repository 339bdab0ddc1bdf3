/*
 * Groups shared endpoints for lookup lists, file upload, feedback, usage statistics, countries,
 * the version check, the about page and aliases. Each method builds fresh RequestParams and hands
 * them to RequestSender.instance. Reads use getSigned, feedback and statistics use postSigned, and
 * uploads use postWithTimeout. The statistics report sets its own leaving time at the moment it is
 * called.
 */
package com.cylazo.superoffer.api

import com.loopj.android.http.RequestParams
import com.loopj.android.http.RequestHandle
import java.io.File
import java.io.FileNotFoundException

object CommonApi {

    //    拉取固定字段列表
    fun getClassifyFields(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // All requested field names travel as one comma-separated string in a single "fields"
        // parameter, so adding a list means appending a name to this string.
        params.put("fields", "chineselevel,englishlevel,xueli,feixueli,degreenow,religion,sex,marriage")
        return RequestSender.instance.getSigned("https://api.example/v2/common/classify", params, callBack)
    }

    fun uploadFile(file: File, fileType: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        try {
            // If put throws FileNotFoundException, the error is printed and swallowed, and the
            // request is still posted without the "file" part.
            params.put("file", file, fileType)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // Uploads go through postWithTimeout rather than postSigned.
        return RequestSender.instance.postWithTimeout(
                "https://api.example/v3/upload/file",
                params,
                callBack
        )
    }

    fun getScholarshipCondition(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/scholarship_condition", params, callBack)
    }

    fun sendFeedback(content: String, remark: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        // Both strings are posted as given, with no empty checks.
        params.put("content", content)
        params.put("remark", remark)
        return RequestSender.instance.postSigned("https://api.example/v2/common/feedback", params, callBack)
    }

    /**
     * 上报统计-进入时间、离开时间（离开时间取当前时间，单位秒）
     *
     * @param event         事件
     * @param increment_id  对象id
     * @param entertime     进入时间
     */
    fun reportStatistics(event: String, increment_id: String, entertime: String, callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        params.put("event", event)
        params.put("increment_id", increment_id)
        params.put("entertime", entertime)
        // quittime is the current epoch time in whole seconds, using integer division of
        // milliseconds, so 1700000123456 ms is sent as "1700000123"; entertime is taken from the
        // caller unchanged.
        params.put("quittime", (System.currentTimeMillis() / 1000).toString())
        return RequestSender.instance.postSigned("https://api.example/v2/statistics/multiple", params, callBack)
    }

    fun getCountries(callBack: ApiResponseHandler): RequestHandle? {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v2/common/countrys", params, callBack)
    }

    fun getRequirementCondition(college_id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("college_id", college_id)
        return RequestSender.instance.getSigned("https://api.example/v2/college/requirement_condition", params, callBack)
    }

    fun getVersionAndroid(version_code: String, version_name: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The version code and version name arrive as strings and are sent unchanged.
        params.put("version_code", version_code)
        params.put("version_name", version_name)
        return RequestSender.instance.getSigned("https://api.example/v2/common/version_android", params, callBack)
    }

    //    关于我们
    fun getAboutUs(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v2/common/about_us", params, callBack)
    }

    //     * 获取别名
    fun getAliases(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v3/basic/aliases", params, callBack)
    }
}
