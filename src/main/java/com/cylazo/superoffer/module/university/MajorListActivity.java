/*
 * Lists a college's programmes on two tabbed pages of MajorListFragment. Each page gets type 0 or
 * 1, the college id and applyMode, and a slide-in filter panel sits over them. Filter tags for
 * both types are fetched at start into firstTags and secondTags, and pageIndex, kept current by
 * the pager, picks which set the panel edits. The panel is a drill-down list: optionStack holds
 * the root list and any child lists opened, and tapping a leaf writes the choice onto a root
 * entry. Confirming posts a TaggedItemHolder with the page index and its tags, then hides the
 * panel.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.TabFragmentAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.app.AnalyticsKt;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.holder.TaggedItemHolder;
import com.cylazo.superoffer.model.MTag;
import com.cylazo.superoffer.module.apply.ApplyActivity;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;
import com.cylazo.superoffer.module.university.adapter.OptionsAdapter;
import com.cylazo.superoffer.module.university.fragment.MajorListFragment;
import com.cylazo.superoffer.utils.SimplePageChangeListener;
import com.cylazo.superoffer.view.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_majorlist)
public class MajorListActivity extends UniversityBaseActivity {

    @ViewInject(R.id.majorlist_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.apply_bottom)
    private View applyBottom;

    @ViewInject(R.id.majorlist_tabs)
    private MySlidingTabLayout tabLayout;

    /**
     * Page 0 gets fragment type 0 and page 1 type 1, with the filter tags of the same type, see
     * loadTags.
     */
    private MajorListFragment firstFragment = new MajorListFragment();
    private MajorListFragment secondFragment = new MajorListFragment();

    @ViewInject(R.id.select_options)
    View optionsPanel;

    @ViewInject(R.id.options_bg)
    View optionsBg;

    @ViewInject(R.id.options_back)
    View optionsBack;

    @ViewInject(R.id.options_title)
    TextView optionsTitle;

    @ViewInject(R.id.options_listview)
    ListView optionsListView;

    OptionsAdapter optionsAdapter;

    /**
     * Lists opened in the filter panel, root first. showOptions resets it to just the root, and
     * each tap on an entry with children pushes that child list.
     */
    ArrayList<List<MTag.DataBean>> optionStack = new ArrayList<>();
    /**
     * Index of the page the pager last reported, 0 or 1. It chooses between firstTags and
     * secondTags in the panel.
     */
    int pageIndex = 0;

    Animation enterAnimation;
    Animation exitAnimation;
    /**
     * Filter tags per page type. Each stays null until its loadTags response arrives with code 0.
     */
    MTag firstTags;
    MTag secondTags;
    /**
     * Copied from the intent: 0 opens the application form, 1 the status screen, and anything else
     * does nothing on apply.
     */
    int applyMode = 0;

    @Event(value={R.id.icon_right, R.id.apply_action, R.id.apply_consultation, R.id.options_bg,
            R.id.options_ok, R.id.options_reset, R.id.options_empty, R.id.options_back})
    private void click(View view)
    {
        Class targetClass;
        switch (view.getId())
        {
            case R.id.icon_right:
                toggleOptions();
                break;
            case R.id.apply_action:
                // The apply tap is logged even when there is no college id.
                AnalyticsKt.logSelectContent(this, collegeId, "申请", "申请", title);
                if (!TextUtils.isEmpty(collegeId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("college_id", collegeId);
                    switch (applyMode) {
                        case 0:
                            targetClass = ApplyActivity.class;
                            openActivity(targetClass, bundle);
                            break;
                        case 1:
                            targetClass = MyApplicationStatusActivity.class;
                            openActivity(targetClass, bundle);
                            break;
                    }
                }
                break;
            case R.id.apply_consultation:
                startChat();
                break;
            case R.id.options_back:
                // With child lists open, the stack is cut back to the root and the adapter shows
                // the root again. After the cut the stack holds one list, so control falls through
                // to resetting the title and hiding the back button.
                if (optionStack.size()>1)
                {
                    List<MTag.DataBean> source = optionStack.get(0);
                    optionStack.clear();
                    optionStack.add(source);
                    optionsAdapter.setItems(source);
                    if (optionStack.size()>1)
                    {
                        optionsBack.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                optionsTitle.setText(getResString(R.string.title_major_select));
                optionsBack.setVisibility(View.GONE);
                break;
            case R.id.options_ok:
                TaggedItemHolder taggedItemHolder;
                // Posts the page index with that page's tag object, including the selectId and
                // selectValue written into its entries. The object is null if that page's tags
                // have not loaded.
                switch (pageIndex) {
                    case 0:
                        taggedItemHolder = new TaggedItemHolder(pageIndex, firstTags);
                        postEvent(taggedItemHolder);
                        hideOptions();
                        break;
                    case 1:
                        taggedItemHolder = new TaggedItemHolder(pageIndex, secondTags);
                        postEvent(taggedItemHolder);
                        hideOptions();
                        break;
                    default:
                        hideOptions();
                        break;
                }
                break;
            case R.id.options_reset:
                // Clears the selections on the current page's root entries only, then reopens the
                // root list.
                optionsBack.setVisibility(View.GONE);
                switch (pageIndex) {
                    case 0:
                        // Before that page's tags have loaded there is nothing to reset.
                        if (firstTags == null) break;
                        resetSelection(firstTags.data);
                        showOptions(firstTags.data);
                        break;
                    case 1:
                        if (secondTags == null) break;
                        resetSelection(secondTags.data);
                        showOptions(secondTags.data);
                        break;
                }
                break;
            case R.id.options_bg:
                hideOptions();
                break;
            case R.id.options_empty:
                hideOptions();
                break;
        }
    }

    private void showOptions(List<MTag.DataBean> source)
    {
        optionsTitle.setText(getResString(R.string.title_major_select));
        // The root list is shown with parent index -1 and an empty select id.
        optionsAdapter.setSelection(-1, "", source);
        optionsAdapter.setListener(new OptionsAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(int parentOptionIndex, int optionIndex, MTag.DataBean bean)
            {
                // An entry with children pushes its child list and shows it under the entry's
                // name. A leaf records its choice in source and returns to the root list.
                if (bean.val != null && bean.val.size()>0)
                {
                    optionStack.add(bean.val);
                    optionsAdapter.setSelection(parentOptionIndex, bean.selectId, bean.val);
                    optionsTitle.setText(bean.name);
                    optionsBack.setVisibility(View.VISIBLE);
                } else {
                    optionsTitle.setText(getResString(R.string.title_major_select));
                    // For example, tapping a leaf reported at optionIndex 2 sets
                    // source.get(2).selectId to the leaf's id and selectValue to its name.
                    source.get(optionIndex).selectId = bean.id;
                    source.get(optionIndex).selectValue = bean.name;
                    optionsAdapter.setSelection(-1, "", source);
                    optionsBack.setVisibility(View.GONE);
                }
            }
        });
        // The stack is reset after the listener is set, so each opening starts from this root.
        optionStack.clear();
        optionStack.add(source);
        optionsListView.setAdapter(optionsAdapter);
    }

    private void resetSelection(List<MTag.DataBean> source)
    {
        for (MTag.DataBean bean : source)
        {
            bean.selectId = null;
            bean.selectValue = null;
        }
    }

    private void toggleOptions()
    {
        // The enter animation runs and the panel is shown before the tags are checked. If the
        // current page's tags have not loaded, the method returns with the panel open and the list
        // not refilled.
        if (optionsPanel.getVisibility()==View.GONE)
        {
            optionsPanel.startAnimation(enterAnimation);
            optionsBg.setVisibility(View.VISIBLE);
            optionsPanel.setVisibility(View.VISIBLE);
            MTag tags = null;
            switch (pageIndex)
            {
                case 0:
                    if (firstTags!=null)
                    {
                        tags = firstTags;
                    } else {
                        return;
                    }
                    break;
                case 1:
                    if (secondTags!=null)
                    {
                        tags = secondTags;
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            showOptions(tags.data);
        } else {
            hideOptions();
        }
    }

    private void loadTags(int index)
    {
        // The type index is sent as a string, "0" or "1". The callback stores the result in the
        // matching field only on code 0.
        CollegeApi.INSTANCE.getCollegeCondition(index+"", new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseString, int code)
            {
                MTag response = JSON.parseObject(responseString, MTag.class);
                if (response != null) {
                    if (response.code == 0) {
                        // Drop the first entry that carries city values
                        int position = -1;
                        // Stops at the first match, so at most one entry is removed and later
                        // entries with city values stay.
                        for (int i=0; i<response.data.size(); i++)
                        {
                            if (response.data.get(i).cityVal!=null && response.data.get(i).cityVal.size()>0)
                            {
                                position = i;
                                break;
                            }
                        }

                        if (position != -1)
                        {
                            response.data.remove(position);
                        }

                        // Type 0 fills the first page's tags, type 1 the second page's
                        switch (index)
                        {
                            case 0:
                                firstTags = response;
                                break;
                            case 1:
                                secondTags = response;
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        applyBottom.setVisibility(View.VISIBLE);
        // Each tag response fills only its own field, so the order in which the two arrive does
        // not matter.
        loadTags(1);
        loadTags(0);

        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.right_enter);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
        // The adapter is created with null as its second argument; items reach it later through
        // setSelection and setItems.
        optionsAdapter = new OptionsAdapter(this, null);
        title = getResString(R.string.offer_title_projrams);
        setTitleBar(title, 0, R.mipmap.icon_back, R.mipmap.icon_major_select, 0);

        // collegeId and title are inherited fields, and the apply click reads them.
        collegeId = getIntent().getStringExtra("college_id");
        applyMode = getIntent().getIntExtra("applyMode", 0);

        List<BaseFragment> fragments = new ArrayList<>();

        // Each page gets its own bundle: type 0 for the first and 1 for the second, both with the
        // same college id and applyMode.
        Bundle bundle = new Bundle();
        Bundle bundle1 = new Bundle();
        bundle.putInt("type", 0);
        bundle1.putInt("type", 1);
        bundle.putString("college_id", collegeId);
        bundle1.putString("college_id", collegeId);
        bundle.putInt("applyMode", applyMode);
        bundle1.putInt("applyMode", applyMode);
        firstFragment.setArguments(bundle);
        secondFragment.setArguments(bundle1);

        fragments.add(firstFragment);
        fragments.add(secondFragment);

        // Tab titles come from the string array in order, one per page.
        String[] tabArray = getResources().getStringArray(R.array.edu_class_tabs);

        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabArray));
        tabLayout.setCustomTabView(R.layout.offer_tab_main_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResColor(R.color.white));
        tabLayout.setTabTextColors(R.color.white, R.color.text_9a);
        tabLayout.setSelectedIndicatorHeight(3);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedLineMargin(240);
        tabLayout.setViewPager(viewPager);

        // Keeps pageIndex in step with the visible page, so the filter panel edits that page's
        // tags.
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position)
            {
                pageIndex = position;
            }
        });

        // Switching to page 1 and then back to 0 runs the listener above on each change, leaving
        // pageIndex at 0 with the first page shown.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    public boolean isOptionsVisible()
    {
        return optionsPanel.getVisibility()==View.VISIBLE;
    }

    public void hideOptions()
    {
        // The exit animation is started on the panel just before it is set GONE.
        optionsPanel.startAnimation(exitAnimation);
        optionsBg.setVisibility(View.GONE);
        optionsPanel.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the panel is visible, Back closes it and consumes the event instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && isOptionsVisible()) {
            hideOptions();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
