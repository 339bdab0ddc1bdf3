/*
 * initView links each entry row to its screen and fills in the name and the unread-message badge.
 * Sign-in is checked on each click, not at setup, so signing in or out changes where the rows lead
 * without rebuilding them. The name is shown again on the sign-in and sign-out events. The badge
 * is refreshed by its own event and in onResume.
 */
package com.cylazo.superoffer.module.main.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import com.cylazo.superoffer.R
import com.cylazo.superoffer.app.BaseKTFragment
import com.cylazo.superoffer.holder.DividerHolder
import com.cylazo.superoffer.holder.PlaceholderHolder
import com.cylazo.superoffer.holder.SentinelHolder
import com.cylazo.superoffer.module.apply.MyApplicationActivity
import com.cylazo.superoffer.module.apply.MyIntentActivity
import com.cylazo.superoffer.module.chart.ConversationListActivity
import com.cylazo.superoffer.module.setting.SettingActivity
import com.cylazo.superoffer.module.university.UniversityCollectActivity
import com.cylazo.superoffer.module.user.EditUserInfoActivity
import com.cylazo.superoffer.module.user.LetterListActivity
import com.cylazo.superoffer.module.user.LoginActivity
import com.cylazo.superoffer.module.user.MyForumActivity
import com.cylazo.superoffer.utils.UserSession
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The "My offer" tab: the user's name (or a sign-in row) and the entry points to the user's own
 * screens; signed out, they lead to the sign-in screen instead.
 */
class MyOfferFragment : BaseKTFragment() {

    override fun getLayoutId(): Int = R.layout.offer_fragment_myoffer

    override fun isEventBusEnabled() = true

    override fun initView(v: View) {
        // Maps each row's view id to its screen. Every id must exist in the layout, or
        // setOnClickListener fails on a null view.
        val rows = mapOf(
                R.id.myoffer_application to MyApplicationActivity::class.java,
                R.id.myoffer_intent to MyIntentActivity::class.java,
                R.id.myoffer_collect to UniversityCollectActivity::class.java,
                R.id.myoffer_letter to LetterListActivity::class.java,
                R.id.myoffer_consult to ConversationListActivity::class.java,
                R.id.myoffer_forum to MyForumActivity::class.java,
                R.id.myoffer_setting to SettingActivity::class.java,
                R.id.myoffer_profile to EditUserInfoActivity::class.java)
        for ((id, clazz) in rows) {
            v.findViewById<View>(id).setOnClickListener {
                // A guest is sent to sign in; settings also serves a guest (its sign-in row).
                val target = if (UserSession.isLoggedIn() || id == R.id.myoffer_setting) clazz else LoginActivity::class.java
                startActivity(Intent(context, target))
            }
        }
        // For a signed-in user, tapping the name does nothing.
        v.findViewById<View>(R.id.myoffer_name).setOnClickListener {
            if (!UserSession.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        // First fill. The @Subscribe handlers and onResume keep both views current after this.
        showUser()
        showUnreadCount()
    }

    override fun onResume() {
        super.onResume()
        // Conversations read in the meantime change the count.
        if (view != null) {
            // Skipped when there is no view yet; initView fills the badge once the view exists.
            showUnreadCount()
        }
    }

    private fun showUser() {
        // The real name is preferred, and the username is used when the real name is empty.
        val name = if (TextUtils.isEmpty(UserSession.getString("realname"))) UserSession.getString("username") else UserSession.getString("realname")
        // A guest sees the sign-in title instead of a name.
        rootView.findViewById<TextView>(R.id.myoffer_name).text = if (UserSession.isLoggedIn()) name else getString(R.string.offer_title_login)
    }

    private fun showUnreadCount() {
        // JMessage's unread count, summed over all conversations.
        val count = JMessageClient.getAllUnReadMsgCount()
        val countView = rootView.findViewById<TextView>(R.id.myoffer_consult_count)
        countView.text = count.toString()
        // The badge is hidden when the count is 0.
        countView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    // signed in
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DividerHolder) {
        // The stored names may have changed, so the name row is filled again.
        showUser()
    }

    // signed out
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SentinelHolder) {
        // Signed out, the row falls back to the sign-in title.
        showUser()
    }

    // unread count changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlaceholderHolder) {
        // Only the badge is refreshed; the name is left as it is.
        showUnreadCount()
    }
}
