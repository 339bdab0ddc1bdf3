/*
 * Dialogs that fill a TextView and record the choice in its tag. The date and year-month pickers
 * start from a Calendar in the tag, or from now. On confirm they change that same Calendar in
 * place and show it through dateFormat or monthFormat. The single-choice dialog stores the chosen
 * list index, which getSelectedId resolves back to a Bean id.
 */
package com.cylazo.superoffer.app

import android.app.DatePickerDialog
import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylazo.superoffer.model.Bean
import com.cylazo.superoffer.utils.dateFormat
import com.cylazo.superoffer.utils.monthFormat
import java.util.ArrayList
import java.util.Calendar

fun Context.showDatePicker(textView: TextView, title: String) {
    // A non-null tag must be a Calendar, such as one stored by setDateText or an earlier pick. The
    // listener writes into this same object.
    var calendar = if (textView.tag != null) textView.tag as Calendar else Calendar.getInstance()
    var year = calendar.get(Calendar.YEAR)
    // Calendar months are zero-based, and DatePickerDialog takes and returns them the same way, so
    // no offset is applied.
    var month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val dialog = DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT,
            DatePickerDialog.OnDateSetListener { _, y, m, d ->
                calendar.set(Calendar.YEAR, y)
                calendar.set(Calendar.MONTH, m)
                calendar.set(Calendar.DAY_OF_MONTH, d)
                textView.tag = calendar
                textView.text = dateFormat.format(calendar.time)
            }, year, month, day)
    dialog.setTitle(title)
    dialog.show()
}

fun Context.showYearMonthPicker(textView: TextView, title: String) {
    var calendar = if (textView.tag != null) textView.tag as Calendar else Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val dialog = DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT,
            DatePickerDialog.OnDateSetListener { _, y, m, d ->
                calendar.set(Calendar.YEAR, y)
                calendar.set(Calendar.MONTH, m)
                calendar.set(Calendar.DAY_OF_MONTH, d)
                textView.tag = calendar
                textView.text = monthFormat.format(calendar.time)
            }, year, month, day)
    dialog.setTitle(title)
    dialog.show()
    // Hides the third child of the picker's first nested row to narrow the visible fields. This
    // depends on the spinner view layout, and any cast or lookup failure is only printed, leaving
    // the full picker shown.
    try {
        val dialogPicker = dialog.datePicker
        if (dialogPicker != null) {
            val mSpinners = dialogPicker.getChildAt(0) as ViewGroup
            val mSpinner = mSpinners.getChildAt(0) as ViewGroup
            val mSpinner2 = mSpinner.getChildAt(2)
            mSpinner2.visibility = View.GONE
        }
    }catch (ex: Exception){
        ex.printStackTrace()
    }
}

fun Context.showSingleChoiceDialog(textView: TextView, title: String, list: ArrayList<Bean>?){
    // A null list shows no dialog.
    if (list == null) return
    try {
        var dialog: AlertDialog? = null
        var selected: Int? = 0
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)

        // A tag that is not an Int gives null here, so the first item is preselected.
        selected = textView.tag as? Int
        var data = list.map {
            it.name
        }.toTypedArray()
        builder.setSingleChoiceItems(data, selected ?: 0){ _, i ->
            textView.tag = i
            textView.text = data[i]
            // dialog is assigned after this listener is created, so dismiss goes through the
            // variable captured at click time.
            dialog?.dismiss()
        }
        dialog = builder.create()
        dialog.show()
    }catch (ex: Exception){
        ex.printStackTrace()
    }
}
