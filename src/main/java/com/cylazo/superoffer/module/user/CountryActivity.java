/*
 * Lets the user pick a country from a list fetched from the server, narrowed by a search box or
 * jumped through with a letter sidebar, then posts the choice on EventBus and closes. initView
 * builds an empty list and adapter, wires the listeners, then starts the request. The success
 * callback flattens the grouped response into CountryItem entries with search keys, sorts them and
 * hands them to the adapter, while a background thread saves the raw beans to the local database.
 * countryList is shared by the loader, the search watcher and the click handler; tapping the error
 * view shows loading again and retries.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.CountryAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.RowItem;
import com.cylazo.superoffer.model.MCountry;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.view.SimpleTextWatcher;
import com.cylazo.superoffer.view.country.CharacterParser;
import com.cylazo.superoffer.view.country.CountryItem;
import com.cylazo.superoffer.view.country.PinyinComparator;
import com.cylazo.superoffer.view.country.PinyinConverter;
import com.cylazo.superoffer.view.country.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.offer_activity_country)
public class CountryActivity extends BaseActivity {

    @ViewInject(R.id.country_search)
    private EditText searchInput;

    @ViewInject(R.id.country_listview)
    private ListView countryListView;

    @ViewInject(R.id.country_sidebar)
    private SideBar sideBar;

    @ViewInject(R.id.country_loading)
    private View loadingView;

    @ViewInject(R.id.country_load_error)
    private View loadErrorView;

    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private PinyinConverter pinyinConverter;
    /**
     * Full, unfiltered list; the adapter shows either this list or a filtered copy of it,
     * depending on the search text.
     */
    private List<CountryItem> countryList;
    private CountryAdapter countryAdapter;

    /**
     * Created when the activity object is built, with a default DaoConfig; it is used only by the
     * caching thread in loadCountries.
     */
    private DbManager db = x.getDb(new DbManager.DaoConfig());

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        countryList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        characterParser = new CharacterParser();
        pinyinConverter = new PinyinConverter();

        // The list is still empty here, so the order that matters is set after the countries
        // arrive.
        Collections.sort(countryList, pinyinComparator);
        countryAdapter = new CountryAdapter(this, countryList);
        countryListView.setAdapter(countryAdapter);

        bindListeners();

        // The loading view is hidden again in onRequestFinished.
        loadCountries();
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty and brings back the full
                // list.
                String text = searchInput.getText().toString().trim();
                if (text.length() > 0) {
                    // The cast requires filter to return an ArrayList; any other List type throws
                    // ClassCastException.
                    ArrayList<CountryItem> filterDateList = (ArrayList<CountryItem>) characterParser.filter(text, countryList);
                    countryAdapter.setItems(filterDateList);
                } else {
                    countryAdapter.setItems(countryList);
                }
                // Scrolls back to the first row after every change so new results are not hidden
                // above the viewport.
                countryListView.setSelection(0);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no entry falls
                // under it, so the list does not move.
                int position = countryAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    countryListView.setSelection(position);
                }
            }
        });

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchCountry = searchInput.getText().toString().trim();
                String countryID;
                String areaName;
                String areaCode;
                // The position refers to whichever list the adapter shows, so while search text
                // exists the same filter is run again to map it back. For example, if the filtered
                // result is China, Chile, position 1 is Chile, not the second country of the full
                // list.
                if (searchCountry.length() > 0) {
                    ArrayList<CountryItem> filterDateList = (ArrayList<CountryItem>) characterParser.filter(searchCountry, countryList);
                    countryID = filterDateList.get(position).id;
                    areaName = filterDateList.get(position).name;
                    areaCode = filterDateList.get(position).mobilePrefix;
                } else {
                    countryID = countryList.get(position).id;
                    areaName = countryList.get(position).name;
                    areaCode = countryList.get(position).mobilePrefix;
                }

                KeyboardUtils.hideKeyboard(CountryActivity.this);

                // The caller's "type" extra, defaulting to 0, is sent back unchanged with the
                // choice, so the receiver can tell which request it answers.
                EventBus.getDefault().post(new RowItem(getIntent().getIntExtra("type", 0), countryID, areaName, areaCode));

                finish();

            }
        });
    }

    /**
     * xUtils binds this method to clicks on the error view; a tap shows the loading view and
     * repeats the request.
     */
    @Event(R.id.country_load_error)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.country_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadCountries();
                break;
        }
    }

    private void loadCountries() {
        CommonApi.INSTANCE.getCountries(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String response, int statusCode) {
                // A null parse result does nothing; code 0 means success, and any other code shows
                // the server message instead.
                final MCountry country = JSON.parseObject(response, MCountry.class);
                if (country != null) {
                    if (country.code == 0) {
                        if (country.data != null) {
                            for (int i = 0; i < country.data.size(); i++) {
                                MCountry.DataBean countryGroup = country.data.get(i);
                                for (int j = 0; j < countryGroup.countrys.size(); j++) {
                                    MCountry.DataBean.CountrysBean countryBean = countryGroup.countrys.get(j);
                                    String countryID = countryBean.id;
                                    String countryName = countryBean.name;
                                    String mobilePrefix = countryBean.mobile_prefix;
                                    // The converted name is stored on the item; its pinyin becomes
                                    // the searchKey, falling back to the pinyin of the raw name
                                    // when that result is null.
                                    String countryCode = pinyinConverter.convert(countryName);
                                    CountryItem countryItem = new CountryItem(countryID, countryName, mobilePrefix, countryCode);
                                    String py = characterParser.toPinyin(countryCode);
                                    if (py == null) {
                                        py = characterParser.toPinyin(countryName);
                                    }
                                    countryItem.searchKey = py;
                                    countryList.add(countryItem);
                                }
                            }

                            // cache the countries in the local database off the main thread
                            new Thread(){
                                @Override
                                public void run() {
                                    // Reads the same final response object after the UI list is
                                    // built; each save failure is printed and skipped, so one bad
                                    // bean does not stop the others.
                                    for (int i = 0; i < country.data.size(); i++) {
                                        MCountry.DataBean countryGroup = country.data.get(i);
                                        for (int j = 0; j < countryGroup.countrys.size(); j++) {
                                            MCountry.DataBean.CountrysBean countryBean = countryGroup.countrys.get(j);
                                            try {
                                                db.saveOrUpdate(countryBean);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }.start();
                        }

                        // Sorting after every group is appended orders countries across groups,
                        // not just within each one; this also runs when data is null, handing the
                        // adapter the current list.
                        Collections.sort(countryList, pinyinComparator);
                        countryAdapter.setItems(countryList);
                    } else {
                        showToast(country.msg);
                    }
                }
            }

            @Override
            public void handleFailure(@Nullable String error, @Nullable Integer statusCode, @Nullable String response) {
                // Only the error view is shown here; hiding the spinner is left to
                // onRequestFinished.
                loadErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                // Ends the loading state without touching the error view, so the outcome set by
                // the success or failure callback stays visible.
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
