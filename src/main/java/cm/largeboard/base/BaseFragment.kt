/*
 * Each page inflates its binding in onCreateView and keeps it in viewBinding. Then, in
 * onViewCreated, it subscribes to font-size events and calls init, so viewBinding is always set
 * before init runs.
 */
package cm.largeboard.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import cm.largeboard.utils.Bus
import cm.largeboard.utils.TextSizeUtils

/** A page built from its view binding; [init] runs once its view exists. */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    /**
     * Reading this before onCreateView has run throws, because the lateinit is not yet set.
     */
    lateinit var viewBinding: VB

    abstract fun initViewBinding(inflater: LayoutInflater): VB

    open fun init() {}

    /** Called when the app's font size setting changes. */
    open fun fontSizeChange() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = initViewBinding(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is keyed to viewLifecycleOwner rather than the fragment. It is made
        // again each time a new view is created.
        Bus.register(viewLifecycleOwner, TextSizeUtils.EVENT_FONT_SIZE_CHANGE) { fontSizeChange() }
        init()
    }
}
