/*
 * Gives each screen its view binding. onCreate inflates it through the subclass's initViewBinding,
 * shows its root and subscribes the screen to the font size event on Bus. Only then does it call
 * init, so init can already use viewBinding.
 */
package lib.common.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import cm.largeboard.utils.Bus
import cm.largeboard.utils.TextSizeUtils

/** A screen built from its view binding: inflates it, shows it, then runs [init]. */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * Set in onCreate; because it is lateinit, reading it earlier throws.
     */
    lateinit var viewBinding: VB

    abstract fun initViewBinding(inflater: LayoutInflater): VB

    open fun init() {}

    /** Called when the app's font size setting changes. */
    open fun fontSizeChange() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = initViewBinding(layoutInflater)
        setContentView(viewBinding.root)
        Bus.register(this, TextSizeUtils.EVENT_FONT_SIZE_CHANGE) { fontSizeChange() }
        init()
    }
}
