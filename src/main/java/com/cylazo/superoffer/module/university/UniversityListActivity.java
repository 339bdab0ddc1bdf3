/*
 * Hosts UniversityListFragment under the title from the "title" extra. All intent extras are
 * forwarded unchanged as the fragment's arguments.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.module.university.fragment.UniversityListFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.offer_activity_universitylist)
public class UniversityListActivity extends BaseActivity {
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getIntent().getStringExtra("title"), 0, R.mipmap.icon_back, 0, 0);
        UniversityListFragment fragment = new UniversityListFragment();
        fragment.setArguments(getIntent().getExtras());
        showFragment(R.id.schoollist_content, fragment);
    }
}
