/*
 * Extension helpers for colors, TextView reading and writing, link routing and event posting. A
 * TextView's tag acts as shared state. setSelectedById and showSingleChoiceDialog store an Int
 * index into a Bean list, which getSelectedId turns back into an id. setDateText stores a
 * Calendar, which the picker dialogs start from. setTextAndTag stores a String, which getTagString
 * reads. openLink sends a link either to a web screen or, by URI host, to a matching activity,
 * passing ids as String extras.
 */
package com.cylazo.superoffer.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cylazo.superoffer.R
import com.cylazo.superoffer.model.Bean
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity
import com.cylazo.superoffer.module.chart.ConversationDetailActivity
import com.cylazo.superoffer.module.city.CityInfoActivity
import com.cylazo.superoffer.module.main.WebActivity
import com.cylazo.superoffer.module.main.WebAlphaActivity
import com.cylazo.superoffer.module.university.UniversityInfoActivity
import com.cylazo.superoffer.module.university.UniversityListActivity
import com.cylazo.superoffer.utils.dateFormat
import com.cylazo.superoffer.utils.monthFormat
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

/**
 * Falls back to white when the fragment has no context, such as when it is not attached.
 */
fun Fragment.getColorFromFragment(colorId: Int): Int {
    return if (context != null) {
        context!!.getColorRes(colorId)
    }else{
        Color.WHITE
    }
}

fun Context.getColorRes(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

fun TextView.getTextString(): String {
    return text.toString()
}

fun TextView.getTagString(): String {
    return if (tag == null) "" else tag.toString()
}

/**
 * The tag must be an Int index into this same list. An empty string means nothing was selected.
 */
fun TextView.getSelectedId(list: ArrayList<Bean>): String {
    return if (tag == null) "" else list[tag as Int].id
}

fun Context.startActivityWithExtra(clazz: Class<*>, key: String, value: String?){
    val intent = Intent(this, clazz)
    intent.putExtra(key, value)
    startActivity(intent)
}

fun Context.openLink(url: String?){
    if (url == null) return
    if (url.startsWith("http")){
        startActivityWithExtra(WebActivity::class.java, "url", url)
    }else{
        val uri = Uri.parse(url)
        if (uri.host == null) return
        when(uri.host){
            "college" ->{
                startActivityWithExtra(UniversityInfoActivity::class.java, "college_id", uri.getQueryParameter("id"))
            }
            "city"->{
                startActivityWithExtra(CityInfoActivity::class.java, "id", uri.getQueryParameter("id"))
            }
            "browse"->{
                startActivityWithExtra(WebAlphaActivity::class.java, "url", uri.getQueryParameter("url"))
            }
            "applydetails"->{
                startActivityWithExtra(MyApplicationStatusActivity::class.java, "id", uri.getQueryParameter("id"))
            }
            "professional"->{
                val intent = Intent(this, UniversityListActivity::class.java)
                intent.putExtra("title", getString(R.string.home_item_title3))
                intent.putExtra("id", uri.getQueryParameter("id"))
                // The activity starts only when tabs are available. The loop does not break, so
                // the last tab whose field matches is the one passed as "bean".
                if (AppConfigHolder.getTabs() != null) {
                    for (bean in AppConfigHolder.getTabs()!!){
                        if ("CollegeSearch[hot]" == bean.field){
                            intent.putExtra("bean", bean)
                        }
                    }
                    startActivity(intent)
                }
            }
            "chat"->{
                startActivityWithExtra(ConversationDetailActivity::class.java, "userName", uri.getQueryParameter("userName"))
            }

        }

    }
}

fun Context.startImageActivity(image: String, view: View){
    val intent = Intent(this, ImageViewActivity::class.java)
    intent.putExtra("image", image)
    // The receiver must be a BaseActivity. The view is shared with the new screen under the
    // transition name "big_image".
    val option = ActivityOptionsCompat.makeSceneTransitionAnimation(this as BaseActivity, Pair(view, "big_image")).toBundle()
    ActivityCompat.startActivity(this, intent, option)
}

fun TextView.setTextIfNotEmpty(str: String?){
    if (TextUtils.isEmpty(str)) return
    text = str
}

fun TextView.setTextAndTag(str: String?, str2: String?){
    // An empty str leaves both text and tag untouched, even when str2 has a value.
    if (TextUtils.isEmpty(str)) return
    text = str
    tag = str2
}

fun TextView.setSelectedById(list: ArrayList<Bean>, str: String?){
    if (TextUtils.isEmpty(str)) return
    // Uses the first Bean whose id matches. With no match, the text and tag stay as they were.
    list.forEachIndexed { index, it ->
        if (it.id == str){
            tag = index
            text = it.name
            return
        }
    }
}

// a value longer than seven characters is parsed as a full date
fun TextView.setDateText(str: String?){
    if (TextUtils.isEmpty(str)) return
    try {
        val calendar = Calendar.getInstance()
        // The Calendar stored in the tag is what showDatePicker and showYearMonthPicker open on.
        calendar.time = if (str.toString().length > 7) dateFormat.parse(str) else monthFormat.parse(str)
        tag = calendar
    }catch (ex: Exception){
        ex.printStackTrace()
    }
    // The text is set even when parsing failed. In that case the tag keeps its earlier value.
    text = str
}

fun postEvent(any: Any){
    EventBus.getDefault().post(any)
}
