package com.cylazo.superoffer.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.holder.ChoiceHolder;
import com.cylazo.superoffer.holder.CountHolder;
import com.cylazo.superoffer.holder.SpacerHolder;
import com.cylazo.superoffer.holder.ToggleHolder;
import com.cylazo.superoffer.model.MClassify;
import com.cylazo.superoffer.view.pickerview.OptionPickerView;
import com.cylazo.superoffer.view.pickerview.TimePickerView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's dialogs and pickers. Their answers go back through EventBus holders, a listener or
 * the TextView they fill (the chosen text, and the chosen code as its tag).
 */
public class DialogUtils {

    /**
     * What index means depends on the dialog that calls it.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /** The religion id that asks for the free-text field (see ApplicationTableActivity). */
    private static final String RELIGION_OTHER = "113";

    /**
     * Update posts ToggleHolder(false) and MainActivity downloads the new apk. The second button
     * only closes an optional update (cancelable), and posts ToggleHolder(true), i.e. exit, for a
     * forced one.
     */
    public static void showVersionDialog(Activity activity, final boolean cancelable, String description, String secondButtonText) {
        // When not cancelable, back and taps outside do not close the dialog, so a forced update
        // is left only with its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.offer_dialog_version_title)
                .setMessage(description)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.offer_dialog_version_update, (dialog, which) -> EventBus.getDefault().post(new ToggleHolder(false)))
                .setNegativeButton(secondButtonText, (dialog, which) -> {
                    // An optional update's second button only closes the dialog.
                    if (!cancelable) {
                        EventBus.getDefault().post(new ToggleHolder(true));
                    }
                })
                .show();
    }

    /**
     * With a listener, OK calls onItemSelected(0) and cancel only closes; without one there is
     * just OK, and the web addresses in the message are links that open in the browser.
     */
    public static void showMessageDialog(Context context, String message, final OnItemSelectedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (listener != null) {
            // The index is always 0 here; only OK calls the listener.
            builder.setPositiveButton(R.string.offer_btn_ok, (dialog, which) -> listener.onItemSelected(0))
                    .setNegativeButton(R.string.btn_cancel, null);
        } else {
            builder.setPositiveButton(R.string.offer_btn_ok, null);
        }
        // The dialog's message view exists only after show(), so the links are added afterwards.
        AlertDialog dialog = builder.show();
        if (listener == null) {
            Linkify.addLinks((TextView) dialog.findViewById(android.R.id.message), Linkify.WEB_URLS);
        }
    }

    /**
     * Asks whether to clear the cache; OK empties the app's cache folder and shows doneMessage.
     */
    public static void showYesNoDialog(final Context context, String question, final String doneMessage) {
        new AlertDialog.Builder(context)
                .setMessage(question)
                .setPositiveButton(R.string.offer_btn_ok, (dialog, which) -> {
                    // listFiles is null when the folder cannot be read; then only the toast shows.
                    // The cache folder itself is kept and only its contents go.
                    File[] files = context.getCacheDir().listFiles();
                    if (files != null) {
                        for (File file : files) {
                            delete(file);
                        }
                    }
                    // Shown even if some files could not be deleted.
                    Toast.makeText(context, doneMessage, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private static void delete(File file) {
        // Children are deleted first, since File.delete fails on a folder that is not empty. A
        // plain file has null children.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Camera or album: posts CountHolder(1) to take a photo, CountHolder(2) to pick one.
     */
    public static void showImageDialog(Activity activity) {
        String[] items = {activity.getString(R.string.offer_dialog_take_photo), activity.getString(R.string.offer_dialog_pick_photo)};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> EventBus.getDefault().post(new CountHolder(which + 1)))
                .show();
    }

    /**
     * Stores the chosen language ("zh" or "en") under LAUNAGE and posts SpacerHolder, on which the
     * settings screen restarts the main screen.
     */
    public static void showLanguageDialog(Context context, String current) {
        // Same order as names, so the chosen index maps to its code.
        final String[] codes = {"zh", "en"};
        String[] names = {context.getString(R.string.offer_dialog_language_zh), context.getString(R.string.offer_dialog_language_en)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.offer_dialog_language_title)
                .setSingleChoiceItems(names, Arrays.asList(codes).indexOf(current), (dialog, which) -> {
                    dialog.dismiss();
                    // The key must stay spelled as the readers of this setting spell it, or the
                    // saved choice is lost.
                    UserSession.putDeviceString("LAUNAGE", codes[which]);
                    EventBus.getDefault().post(new SpacerHolder());
                })
                .show();
    }

    /**
     * Shows the names; the chosen name becomes the text and its id the tag.
     */
    public static void showClassifyPicker(int selected, OptionPickerView picker, final List<MClassify.DataBean.Bean> list, String title, final TextView textView) {
        showClassifyPicker(selected, picker, list, title, textView, false);
    }

    /**
     * As showClassifyPicker, and posts ChoiceHolder(true) when the chosen id asks for free text,
     * else ChoiceHolder(false).
     */
    public static void showClassifyPickerAndNotify(int selected, OptionPickerView picker, final List<MClassify.DataBean.Bean> list, String title, final TextView textView) {
        showClassifyPicker(selected, picker, list, title, textView, true);
    }

    private static void showClassifyPicker(int selected, OptionPickerView picker, final List<MClassify.DataBean.Bean> list, String title, final TextView textView, final boolean notify) {
        List<String> names = new ArrayList<>();
        // Names keep the list's order, so the picker's index is the list index.
        for (MClassify.DataBean.Bean bean : list) {
            names.add(bean.name);
        }
        showPicker(selected, picker, names, title, index -> {
            MClassify.DataBean.Bean bean = list.get(index);
            textView.setText(bean.name);
            textView.setTag(bean.id);
            if (notify) {
                // Only the religion id RELIGION_OTHER posts true.
                EventBus.getDefault().post(new ChoiceHolder(RELIGION_OTHER.equals(bean.id)));
            }
        });
    }

    /**
     * The chosen item becomes the text and its place from 1 the tag, e.g. "2" for the second.
     */
    public static void showStringPicker(int selected, OptionPickerView picker, final String[] items, String title, final TextView textView) {
        showPicker(selected, picker, Arrays.asList(items), title, index -> {
            textView.setText(items[index]);
            // The tag counts from 1: index 0 gives "1", index 2 gives "3".
            textView.setTag(String.valueOf(index + 1));
        });
    }

    @SuppressWarnings("unchecked")
    private static void showPicker(int selected, OptionPickerView picker, List<String> labels, String title, OptionPickerView.OnOptionsSelectListener listener) {
        // The labels are set before the selected index, which points into them.
        picker.setPicker(labels);
        picker.setSelectOptions(selected);
        picker.setTitle(title);
        // Replaces any earlier listener, so a shared picker writes only to the latest caller's
        // TextView.
        picker.setOnOptionsSelectListener(listener);
        picker.show();
    }

    /**
     * Opens on the date in text (e.g. "2019-05-20"), or where the picker was when text is empty,
     * and writes the chosen date back as text.
     */
    public static void showDatePicker(String text, TimePickerView picker, String title, TextView textView) {
        showTimePicker(text, FormatsKt.getDateFormat(), picker, title, textView);
    }

    /**
     * As showDatePicker, for a month such as "2019-05".
     */
    public static void showMonthPicker(String text, TimePickerView picker, String title, TextView textView) {
        showTimePicker(text, FormatsKt.getMonthFormat(), picker, title, textView);
    }

    private static void showTimePicker(String text, final SimpleDateFormat format, TimePickerView picker, String title, final TextView textView) {
        try {
            picker.setDate(format.parse(text));
        } catch (ParseException e) {
            // Empty or unreadable text leaves the picker on its last date.
        }
        picker.setTitle(title);
        // The date is written back in the format it was read with, so the text reopens on the same
        // date.
        picker.setOnTimeSelectListener(date -> textView.setText(format.format(date)));
        picker.show();
    }
}
