// Stands in for the Kotlin Android Extensions synthetic properties of layout adapter_city_banner
// (kotlinx.android.synthetic.main.adapter_city_banner.view): today's Kotlin has no such plugin, so each view
// is looked up by its id.
package kotlinx.android.synthetic.main.adapter_city_banner.view

import android.view.View
import android.widget.ImageView
import com.cylazo.superoffer.R

val View.imageView: ImageView
    get() = findViewById<ImageView>(R.id.imageView)!!
