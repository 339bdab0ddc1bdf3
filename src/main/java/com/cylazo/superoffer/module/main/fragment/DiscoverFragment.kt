/*
 * Shows a pager of news tag pages fetched from NewsApi, with a search box whose text is broadcast
 * as FlaggedTextHolder events. initView starts the tag request and wires the search field. When
 * the response arrives, the parsed tags feed a NewsTagsAdapter that backs the ViewPager, and the
 * sliding tab strip is styled and bound to that pager. Each keystroke posts an unsubmitted event
 * through SearchTextWatcher. The keyboard search action hides the soft keyboard and posts a
 * submitted one.
 */
package com.cylazo.superoffer.module.main.fragment

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.cylazo.superoffer.R
import com.cylazo.superoffer.api.ApiResponseHandler
import com.cylazo.superoffer.api.NewsApi
import com.cylazo.superoffer.app.BaseKTFragment
import com.cylazo.superoffer.app.getColorFromFragment
import com.cylazo.superoffer.app.postEvent
import com.cylazo.superoffer.holder.FlaggedTextHolder
import com.cylazo.superoffer.model.NewsTags
import com.cylazo.superoffer.module.news.adapter.NewsTagsAdapter
import com.cylazo.superoffer.view.MySlidingTabLayout
import com.cylazo.superoffer.view.SimpleTextWatcher

class DiscoverFragment : BaseKTFragment(), TextView.OnEditorActionListener {
    /**
     * Null until the tag response has been parsed in onSuccessData; anything reading it earlier
     * sees no pages.
     */
    var adapter: NewsTagsAdapter? = null
    /**
     * Holds the last submitted query; only onEditorAction writes it, so plain typing leaves it
     * unchanged.
     */
    private var searchText: String = ""

    override fun getLayoutId(): Int = R.layout.offer_fragment_discover

    override fun isEventBusEnabled() = false

    override fun initView(v: View) {
        // The request is asynchronous, so the search listeners below are attached before any tags
        // exist, and the pager has no adapter until onSuccessData runs.
        NewsApi.getNewsTags(object : ApiResponseHandler() {
            override fun onSuccessData(value: String, statusCode: Int) {
                // The fragment may have left its screen while the request was in flight.
                if (context == null) return
                val tags = JSON.parseObject(value, NewsTags::class.java)
                adapter = NewsTagsAdapter(tags.data, childFragmentManager)
                v.findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
                // The pager's adapter is set just above and setViewPager comes last, so the strip
                // is bound to a pager that already holds the tag pages.
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setCustomTabView(R.layout.offer_tab_main_indicator, android.R.id.text1)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setSelectedIndicatorColors(getColorFromFragment(R.color.white))
                // Passes colour resource ids directly, whereas the indicator colour above is first
                // resolved through getColorFromFragment.
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setTabTextColors(R.color.white, R.color.text_9a)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setSelectedIndicatorHeight(3)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setDistributeEvenly(true)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setSelectedLineMargin(100)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setViewPager(v.findViewById<ViewPager>(R.id.mViewPager))
                // With zero or one tag there is nothing to switch between, so the strip is hidden;
                // a response with a single tag shows just that page with no tabs.
                if (tags.data.size <= 1) {
                    v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).visibility = View.GONE
                }
            }
        })
        // This fragment handles the keyboard action, while the watcher handles every edit, so one
        // field feeds both the live and the submitted event.
        v.findViewById<EditText>(R.id.searchView).setOnEditorActionListener(this)
        v.findViewById<EditText>(R.id.searchView).addTextChangedListener(SearchTextWatcher())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Posts every text change as a search that has not been submitted yet
    class SearchTextWatcher : SimpleTextWatcher() {
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // false marks live typing, as opposed to the true posted when the search action is
            // pressed.
            postEvent(FlaggedTextHolder(false, sequence.toString()))
        }
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed; returning false for any other action leaves it to
        // the EditText's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val imm = rootView.findViewById<EditText>(R.id.searchView).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the window token of whichever view currently has focus in the activity; if
            // there is no activity or no focused view, the token passed is null.
            imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Stored before posting, so searchText always matches the query that was just sent.
            searchText = "${view?.text}"
            postEvent(FlaggedTextHolder(true, searchText))
            return true
        }
        return false
    }

}
