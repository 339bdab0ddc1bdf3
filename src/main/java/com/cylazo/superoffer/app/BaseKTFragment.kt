/*
 * Base fragment that inflates the subclass's layout, hands the root view to initView, and keeps
 * EventBus registration in step with the fragment's life. Registration happens in onCreateView and
 * removal in onDestroy, so a fragment whose view is destroyed and recreated stays registered
 * throughout. onDestroyView clears the cache through the overridable clearCache.
 */
package com.cylazo.superoffer.app

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

abstract class BaseKTFragment : Fragment() {

    internal lateinit var rootView: View

    lateinit var loadMoreView: View

    private var lazyLoaded = false

    private var cache: HashMap<Any, Any>? = null

    private var mode = 1

    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)

    abstract fun isEventBusEnabled(): Boolean

    fun setLazyLoaded(lazyLoaded: Boolean){
        this.lazyLoaded = lazyLoaded
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (isEventBusEnabled()) {
            // onCreateView can run again for the same fragment, so the registration check keeps
            // EventBus from being asked to register it twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        rootView = inflater.inflate(getLayoutId(), null)!!
        // Exceptions from initView are printed, and the inflated view is still returned. initView
        // runs only while the fragment is added.
        try {
            if (isAdded) {
                initView(rootView)
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache(){
        cache?.clear()
    }
}
