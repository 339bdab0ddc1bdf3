package com.cylazo.superoffer.utils

import java.text.SimpleDateFormat
import java.util.Locale

/** A day as the forms show and send it, e.g. "2019-05-20". */
val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

/** A month, e.g. "2019-05": seven characters, which is how AppUtils.setDateText tells the two apart. */
val monthFormat = SimpleDateFormat("yyyy-MM", Locale.US)
