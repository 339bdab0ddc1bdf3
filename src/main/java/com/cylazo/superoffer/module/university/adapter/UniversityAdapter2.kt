/*
 * Shows a list of suggested university entries as rows, each with a badge image and two lines of
 * text. onCreateViewHolder inflates the row layout and stores its views in a UniversityViewHolder.
 * onBindViewHolder casts to that holder and fills it from the bean at the position, loading the
 * badge through ImageLoader and ordering the texts by a stored language setting. Tapping a row
 * logs the selection and opens the bean's action.
 */
package com.cylazo.superoffer.module.university.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cylazo.superoffer.R
import com.cylazo.superoffer.app.logSelectContent
import com.cylazo.superoffer.app.openLink
import com.cylazo.superoffer.model.Home
import com.cylazo.superoffer.utils.ImageLoader
import com.cylazo.superoffer.utils.ImageUtils
import com.cylazo.superoffer.utils.UserSession

class UniversityAdapter2(val context: Context, private val beans: List<Home.DataBean.SuggestBean.Bean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() :Int{
        // A null list gives zero rows, so binding is never asked for.
        return beans?.size?:0
    }

    fun createUniversityViewHolder(parent: ViewGroup, viewType: Int): UniversityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_university, null)
        val image = view.findViewById<ImageView>(R.id.university_badge)
        val chinese= view.findViewById<TextView>(R.id.university_name)  //find name
        val english = view.findViewById<TextView>(R.id.university_subtitle)  //find englishName
        return UniversityViewHolder(view = view, img = image, chinese = chinese, english = english)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateViewHolder only returns UniversityViewHolder.
        bindViewHolder(holder as UniversityViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createUniversityViewHolder(parent, viewType)
    }

    fun bindViewHolder(holderView: UniversityViewHolder, position: Int) {
        // Any exception here is printed and swallowed, so a recycled row keeps whatever it showed
        // before.
        try {
            val bean=beans!![position]
            val imgUrl = ImageUtils.getFullUrl(bean.badge)
            loadImage(imgUrl,holderView.img)
            // With "zh" the name goes in the upper view; otherwise the two are swapped, so the
            // view named chinese shows the English text.
            if(UserSession.getDeviceString("LAUNAGE")=="zh"){
                holderView.chinese.text=bean.name
                holderView.english.text=bean.english
            }else{
                holderView.chinese.text=bean.english
                holderView.english.text=bean.name
            }

            //点击事件
            holderView.view.setOnClickListener {
                context.logSelectContent(bean.id,bean.name,"学校","首页")
                context.openLink(bean.action)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadImage(url:String,image: ImageView?){
        ImageLoader.getInstance().displayImage(context,url,image)
    }

    /**
     * Keeps the views found once at creation, so binding skips repeated lookups.
     */
    class UniversityViewHolder(
        val view: View,
        val img: ImageView,
        val chinese: TextView,
        val english: TextView
    ) :
        RecyclerView.ViewHolder(view)
}
