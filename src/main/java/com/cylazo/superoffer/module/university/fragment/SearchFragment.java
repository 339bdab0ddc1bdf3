/*
 * Search screen made of a text box above an embedded university list, linked only through events.
 * The list is created with type 1 and isSearch true and placed in the search_content container.
 * The box posts a TextHolder with the trimmed query when the search action or Enter is used, and a
 * TextHolder with empty text when the box is cleared.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.holder.TextHolder;
import com.cylazo.superoffer.view.SimpleTextWatcher;
import com.cylazo.superoffer.utils.KeyboardUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_fragment_search)
public class SearchFragment extends BaseFragment {

    @ViewInject(R.id.f_search_search)
    private EditText searchInput;

    @Override
    protected boolean isLazy() {
        return false;
    }

    @Override
    protected void initData() {
        UniversityListFragment listFragment = new UniversityListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("isSearch", true);
        listFragment.setArguments(bundle);

        addFragment(R.id.search_content, listFragment);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions, so the Enter-key check is guarded against null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
                    String text = searchInput.getText().toString().trim();
                    // A query of only whitespace posts nothing, but the keyboard is still hidden
                    // and the action is consumed.
                    if (!TextUtils.isEmpty(text)) {
                        postEvent(new TextHolder(text));
                    }
                    KeyboardUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Posts as soon as the text becomes empty, whether by deleting or clearing, so
                // listeners can reset without a search being pressed.
                if(s.length() == 0){
                    postEvent(new TextHolder(""));
                }
            }
        });
    }
}
