package com.cylazo.superoffer.api

import android.os.Looper
import com.cylazo.superoffer.app.App
import com.cylazo.superoffer.utils.UserSession
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.RequestParams
import cz.msebera.android.httpclient.Header

/**
 * Sends the app's requests. The code's own addresses (https://api.example, http://chat-api.example,
 * and the college feature pages' https://api.campus.example)
 * go to the base address set in the system property "superoffer.api" when it is set (the stub server
 * on this machine), else they stay as they are.
 */
class RequestSender private constructor() {

    companion object {
        @JvmField
        val instance = RequestSender()

        private val HOSTS = arrayOf("https://api.example", "http://chat-api.example", "https://api.campus.example")

        /**
         * 60 * 1000 = 60000 ms, one minute. It applies only to uploadClient, and client keeps the
         * library's default.
         */
        private const val UPLOAD_TIMEOUT = 60 * 1000
    }

    private val client = AsyncHttpClient()
    private val uploadClient = AsyncHttpClient().apply { setTimeout(UPLOAD_TIMEOUT) }

    fun mapUrl(url: String): String {
        val base = System.getProperty("superoffer.api") ?: return url
        for (host in HOSTS) {
            // The first host that the url starts with wins, and only its prefix is swapped.
            if (url.startsWith(host)) return base + url.substring(host.length)
        }
        return url
    }

    /** Adds what identifies the caller: language, device key, user, token and app version. */
    fun signParams(params: RequestParams) {
        // The key names must match those the session store was written with.
        params.put("lang", UserSession.getDeviceString("LAUNAGE"))
        params.put("apkey", UserSession.getDeviceString("APKEY"))
        params.put("uid", UserSession.getString("uid"))
        params.put("access_token", UserSession.getString("access_token"))
        params.put("productid", "SuperOffer-android-" + App.versionName)
    }

    fun getSigned(url: String, params: RequestParams, handler: ApiResponseHandler): RequestHandle {
        // Signing adds to the caller's own params object.
        signParams(params)
        return client.get(mapUrl(url), params, wrap(handler))
    }

    fun postSigned(url: String, params: RequestParams, handler: ApiResponseHandler): RequestHandle {
        signParams(params)
        return client.post(mapUrl(url), params, wrap(handler))
    }

    /** A signed POST with a longer timeout, for uploads. */
    fun postWithTimeout(url: String, params: RequestParams, handler: ApiResponseHandler): RequestHandle {
        signParams(params)
        return uploadClient.post(mapUrl(url), params, wrap(handler))
    }

    /** A plain GET answered to a loopj handler of the caller's (a file download). */
    fun getWithHandler(url: String, handler: AsyncHttpResponseHandler): RequestHandle {
        // Not signed and not wrapped, so the caller's handler gets the raw loopj callbacks.
        return client.get(mapUrl(url), handler)
    }

    /**
     * The main looper lets the callbacks touch views, whichever thread sent the request.
     */
    private fun wrap(handler: ApiResponseHandler) = object : AsyncHttpResponseHandler(Looper.getMainLooper()) {

        override fun onStart() = handler.onRequestStarted()

        override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) {
            // A missing body becomes "", so onSuccessData never gets null.
            val body = String(responseBody ?: ByteArray(0), Charsets.UTF_8)
            val page = header(headers, "X-Pagination-Current-Page")
            val pageCount = header(headers, "X-Pagination-Page-Count")
            handler.onSuccessData(body, statusCode)
            // Page 2 of 5 gives hasMore true, and page 5 of 5 gives false. With neither header the
            // check is 0 < 0, which is false. onSuccessData always runs first.
            handler.onPageData(body, pageCount, page < pageCount)
        }

        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
            val body = responseBody?.let { String(it, Charsets.UTF_8) }
            // A status of 0 means no answer came, so the handler gets null instead of 0.
            handler.handleFailure(body, if (statusCode == 0) null else statusCode, error?.toString())
        }

        override fun onFinish() = handler.onRequestFinished()
    }

    private fun header(headers: Array<Header>?, name: String): Int =
            headers?.firstOrNull { it.name.equals(name, true) }?.value?.toIntOrNull() ?: 0
}
