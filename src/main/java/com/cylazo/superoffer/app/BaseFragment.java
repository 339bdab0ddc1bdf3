/*
 * Every fragment that extends this class runs the same setup. The xUtils injector builds the view,
 * and one loadData guard, shared by onViewCreated and setUserVisibleHint, runs initData at most
 * once per instance. A reflective scan decides whether the fragment is registered with EventBus.
 * The paging fields and the footer from initViews are left for list subclasses to drive.
 */
package com.cylazo.superoffer.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cylazo.superoffer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

import java.lang.reflect.Method;

/**
 * Base fragment: injects the xUtils-annotated layout, views and clicks, and calls initData once, at
 * once or, where isLazy(), when the fragment first becomes visible. It stays registered with EventBus
 * while it has a @Subscribe method, from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    // paging state of list pages
    protected int page = 1;
    protected int pageSize = 10;
    protected boolean hasMore;
    protected boolean loading;
    protected View loadMoreLayout;

    private boolean dataLoaded;
    private boolean eventBusRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a class with no @Subscribe method registers, so only fragments that
        // have one are registered.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
            // Remembered so that onDestroy unregisters only a fragment that was registered.
            eventBusRegistered = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the @ContentView layout and fills the @ViewInject fields and @Event clicks, so
        // they are set before onViewCreated and initData run.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that is not lazy loads here. A lazy one loads here only if it was already
        // marked visible; otherwise it waits for setUserVisibleHint(true).
        if (!isLazy() || getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the view exists. In that case it is skipped here,
        // and onViewCreated picks it up through getUserVisibleHint().
        if (isVisibleToUser && getView() != null) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void loadData() {
        // The flag is set before initData, so initData runs once per fragment instance even when
        // both callers fire or the page is shown again.
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    private boolean hasSubscriber() {
        // Walks from the runtime class up to, but not including, Fragment, so @Subscribe methods
        // declared in any subclass level are found.
        for (Class<?> c = getClass(); c != null && c != Fragment.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isLazy() {
        return false;
    }

    protected void initData() {
    }

    /**
     * Makes the "loading more" row that list pages add under their last row.
     */
    protected void initViews() {
        // Inflated without a parent, so it can be added as a ListView footer.
        loadMoreLayout = getLayoutInflater().inflate(R.layout.offer_layout_footer, null);
    }

    public void showToast(String msg) {
        // Empty messages are dropped. getContext() is null once the fragment is detached, for
        // example when a reply arrives late.
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public void addFragment(int containerId, Fragment fragment) {
        // Does not throw after the state has been saved, but then the added fragment may be
        // missing after a restore.
        getChildFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
