/*
 * Logs a Firebase select-content event with the click time, the given content type and origin, and
 * the item id (prefixed with "id-") and name only when they are non-null.
 */
package com.cylazo.superoffer.app

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

fun Context.logSelectContent(itemId: String?, name: String?, type: String, from: String){
    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    val bundle = Bundle()
    bundle.putLong("click_time", System.currentTimeMillis())
    if (itemId != null) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-$itemId")
    }
    if (name != null) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
    }
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
    bundle.putString("cp1", from)
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
}
