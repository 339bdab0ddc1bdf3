package com.cylazo.superoffer.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.model.MUser;
import com.cylazo.superoffer.module.chart.ConversationDetailActivity;
import com.cylazo.superoffer.utils.ActivityStack;
import com.cylazo.superoffer.utils.ImageLoader;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

import java.lang.reflect.Method;

import cn.jpush.im.android.api.JMessageClient;

/**
 * Base of every screen: injects the xUtils-annotated layout, views and clicks, then calls initView.
 * It stays in ActivityStack, and registered with EventBus (when the class has a @Subscribe method) and
 * with JMessageClient (its onEvent... methods), from onCreate to onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

    protected SVProgressHUD progressHud;

    // paging state of list screens
    protected int pageIndex = 1;
    /**
     * Each list request asks for this many rows. Pages start at 1.
     */
    protected int pageSize = 10;
    protected boolean hasMore;
    protected boolean isLoading;
    protected View footerView;

    /**
     * Set only when register ran, so onDestroy never unregisters a screen EventBus does not hold.
     */
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before anything else and removed in onDestroy just before super.
        ActivityStack.getInstance().addActivity(this);
        x.view().inject(this);
        progressHud = new SVProgressHUD(this);
        // EventBus throws when registering a class with no @Subscribe method, so such screens are
        // skipped.
        if (useEventBus() && hasSubscriber()) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
        // Always registered, whatever methods the screen has.
        JMessageClient.registerEventReceiver(this);
        // Runs last, so views, progressHud and the registrations are all ready.
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered in reverse order of onCreate.
        JMessageClient.unRegisterEventReceiver(this);
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Runs once the views are injected.
     */
    protected void initView(Bundle savedInstanceState) {
    }

    protected boolean useEventBus() {
        return true;
    }

    /**
     * Whether the screen shows the shared title bar; the base itself reads nothing from it.
     */
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Whether the screen may be closed by a swipe; the base itself reads nothing from it.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Whether the title bar's back area closes the screen.
     */
    protected boolean isBackEnabled() {
        return true;
    }

    private boolean hasSubscriber() {
        // Walks up from the screen's class and stops before AppCompatActivity. getDeclaredMethods
        // also sees private methods.
        for (Class<?> c = getClass(); c != null && c != AppCompatActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the shared title bar (offer_layout_title_bar): the title, the left (back) and right icons;
     * a 0 leaves that part as it is, a 0 right icon hides the right icon.
     */
    public void setTitleBar(String title, int titleColorRes, int leftIconRes, int rightIconRes, int backgroundRes) {
        View bar = findViewById(R.id.title_bar);
        // A screen without the title bar gets nothing set, and no back click either.
        if (bar == null) {
            return;
        }
        // The title is set even when null, which shows as empty text.
        setTitleText(title);
        if (titleColorRes != 0) {
            ((TextView) findViewById(R.id.title_text)).setTextColor(getResColor(titleColorRes));
        }
        if (backgroundRes != 0) {
            bar.setBackgroundResource(backgroundRes);
        }
        ImageView leftIcon = findViewById(R.id.icon_left);
        if (leftIconRes != 0) {
            leftIcon.setImageResource(leftIconRes);
        }
        ImageView rightIcon = findViewById(R.id.icon_right);
        if (rightIconRes != 0) {
            rightIcon.setImageResource(rightIconRes);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            // A 0 right icon hides it, even if an earlier call showed one.
            rightIcon.setVisibility(View.GONE);
        }
        // Each call replaces the earlier listener. isBackEnabled is read at click time, not when
        // the bar is filled.
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBackEnabled()) {
                    finish();
                }
            }
        });
    }

    /**
     * setTitleBar with a text in place of the right icon.
     */
    public void setTitleBarWithRightText(String title, int titleColorRes, int leftIconRes, String rightText, int rightIconRes, int backgroundRes) {
        // The right icon follows the same rules as setTitleBar. The text is set only where the
        // layout has the view.
        setTitleBar(title, titleColorRes, leftIconRes, rightIconRes, backgroundRes);
        TextView rightTextView = findViewById(R.id.icon_right_txt);
        if (rightTextView != null) {
            rightTextView.setText(rightText);
        }
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.title_text);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * A "loading more" row for list screens, added as the list's footer by the screen.
     */
    protected void setupFooter() {
        // Inflated without a parent and not attached here.
        footerView = getLayoutInflater().inflate(R.layout.offer_layout_footer, null);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // With a null bundle the screen starts with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Opens the conversation with an adviser; the ids say where the chat was started from.
     */
    public void startChat(String userName, String nickname, String collegeId, String professionalId, String applyId) {
        // These keys must match the ones the conversation screen reads.
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putString("name", nickname);
        bundle.putString("from_college_id", collegeId);
        bundle.putString("professional_id", professionalId);
        bundle.putString("from_apply_id", applyId);
        openActivity(ConversationDetailActivity.class, bundle);
    }

    public void showFragment(int containerId, Fragment fragment) {
        // No exception if called after the state is saved, but the change may be lost when the
        // screen is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastRes(int resId) {
        // The text is looked up by id, so an unknown id throws.
        showToast(getResString(resId));
    }

    /**
     * The shown error when a request's answer could not be used.
     */
    public void onResponseError() {
        showToastRes(R.string.offer_dialog_load_error);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public int getResColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public String[] getResArray(int arrayRes) {
        return getResources().getStringArray(arrayRes);
    }

    public void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(this, url, imageView);
    }

    public void loadCircleImage(String url, CircleImageView imageView) {
        ImageLoader.getInstance().displayAvatar(this, url, imageView);
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Keeps the signed-in user's session; with notify, tells the screens that wait for the sign-in
     * (DividerHolder).
     */
    public void saveUser(MUser.DataBean user, boolean notify) {
        // Replaces the stored values of the earlier user. A null field is passed to the store as
        // it is.
        UserSession.putString("uid", user.uid);
        UserSession.putString("access_token", user.access_token);
        UserSession.putString("username", user.username);
        UserSession.putString("realname", user.realname);
        UserSession.putString("is_enroll", user.is_enroll);
        // Without imInfo, im_username keeps whatever value an earlier sign-in stored.
        if (user.imInfo != null) {
            UserSession.putString("im_username", user.imInfo.username);
        }
        if (notify) {
            // Each call posts a new DividerHolder. Screens subscribed to that type hear of the
            // sign-in.
            postEvent(new DividerHolder());
        }
    }
}
