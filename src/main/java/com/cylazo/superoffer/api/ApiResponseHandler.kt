package com.cylazo.superoffer.api

import org.xutils.common.util.LogUtil

/**
 * What a caller hears about one request; it overrides the callbacks it needs. All of them run on
 * the main looper after the sending call has returned: onRequestStarted, then onSuccessData and
 * onPageData for an HTTP 2xx answer (the {code, msg, data} envelope as text, whatever its code),
 * or handleFailure for an HTTP error or no answer at all, then onRequestFinished.
 */
open class ApiResponseHandler {

    open fun onRequestStarted() {}

    /**
     * statusCode is the HTTP status only. The envelope's own code has to be read from data.
     */
    open fun onSuccessData(data: String, statusCode: Int) {}

    /**
     * The same answer for a paged list: totalPage and hasMore come from the server's
     * X-Pagination-Page-Count and X-Pagination-Current-Page headers (0 and false without them).
     */
    open fun onPageData(data: String, totalPage: Int, hasMore: Boolean) {}

    /** data and statusCode are the error answer's body and status, both null when none came. */
    open fun handleFailure(data: String?, statusCode: Int?, error: String?) {
        // By default a failure is only logged. With no answer at all, this logs "null" for both
        // the status and the body.
        LogUtil.e("request failed: $statusCode $error $data")
    }

    open fun onRequestFinished() {}
}
