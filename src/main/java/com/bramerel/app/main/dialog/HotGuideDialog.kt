/*
 * Shows one guide dialog at a time that points the user at a feature, cycling through guide types
 * 0, 1, 2 and 4 across showings. On a first open the type comes from the in-memory guideType in
 * the companion; otherwise it comes from the stored preference. The Try button opens the shown
 * feature through HomeManager and sets guideShown. Either button logs the type and dismisses the
 * dialog.
 */
package com.bramerel.app.main.dialog

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.PrefsUtils
import cm.lib.view.CMDialog
import com.bramerel.app.R
import app.core.ObjectFactory as MyFactory
import lib.studio.app.core.home.HomeManager
import lib.common.log.EventLog
import lib.common.utils.ToastUtils as ToastUtils2
import cm.largeboard.utils.ViewUtils

class HotGuideDialog(val context: AppCompatActivity?, private val isFirstOpen: Boolean = true) :
    CMDialog(context) {

    private val VALUE_SHOULD_SHOW_TYPE = "should_show_type"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps don't close it, so only the two buttons or the
        // self-dismiss below can.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_hot_guide)
        // Moves the hand image 30 px right and down over 600 ms, then back, without end; fillAfter
        // keeps the last offset drawn.
        val translateAnimation = TranslateAnimation(0F, 30F, 0F, 30F)
        translateAnimation.fillAfter = true
        translateAnimation.duration = 600
        translateAnimation.repeatMode = Animation.REVERSE
        translateAnimation.repeatCount = Animation.INFINITE
        val view = findViewById<ImageView>(R.id.iv_hand)
        view.animation = translateAnimation
        translateAnimation.start()

        // A first open never reads the preference. The companion guideType starts at 0 and
        // advances with each showing in the same process.
        val type=if(isFirstOpen) guideType else PrefsUtils.getInt(VALUE_SHOULD_SHOW_TYPE)
        if (type == -1) {
            // Nothing is left to show, and the dialog can't be closed otherwise: it closes itself
            // once shown.
            window?.decorView?.post { dismiss() }
            return
        }
        EventLog.hotGuideShow(type)
        // An unknown type falls to the else branch, which shows empty text with this default
        // cartoon image, yet the show event is still logged.
        var res = R.drawable.ic_hot_guide_cartoon
        // Each shown guide stores the next one: 0 -> 1 -> 2 -> 4 -> done
        val str: String =
            when (type) {
                0 -> {
                    guideType = 1
                    PrefsUtils.putInt(VALUE_SHOULD_SHOW_TYPE, 1)
                    res = R.drawable.ic_hot_guide_cartoon
                    ToastUtils2.getString(R.string.hot_guide_anim)
                }
                1 -> {
                    guideType = 2
                    PrefsUtils.putInt(VALUE_SHOULD_SHOW_TYPE, 2)
                    res = R.drawable.ic_hot_guide_cut
                    ToastUtils2.getString(R.string.hot_guide_cut_pic)
                }
                2 -> {
                    guideType = 4
                    PrefsUtils.putInt(VALUE_SHOULD_SHOW_TYPE, 4)
                    res = R.drawable.ic_hot_guide_puzzle
                    ToastUtils2.getString(R.string.hot_guide_puzzle)
                }
                // On the last guide the in-memory type becomes -1, so later first-open showings in
                // this process close at once. The stored type wraps back to 0 for showings that
                // read the preference.
                4 -> {
                    guideType = -1
                    PrefsUtils.putInt(VALUE_SHOULD_SHOW_TYPE, 0)
                    res = R.drawable.ic_hot_guide_edit
                    ToastUtils2.getString(R.string.hot_guide_make_pic)
                }
                else -> ""
            }
            // This runs after the switch, so on a first open it overwrites the next type just
            // stored, and only guideType carries the sequence on. For example, guideType 1 shows
            // the cut guide, then guideType becomes 2 and the preference 0.
            if(isFirstOpen){
                PrefsUtils.putInt(VALUE_SHOULD_SHOW_TYPE, 0)
            }
        val tv = findViewById<TextView>(R.id.tv_content)
        tv.text = str

        val iv = findViewById<ImageView>(R.id.iv_bg)
        iv.setImageResource(res)

        val cv= findViewById<ConstraintLayout>(R.id.cl_dialog)
        ViewUtils.setRadius(cv, 10)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            EventLog.hotGuideClose(type)
            this.dismiss()
        }

        findViewById<TextView>(R.id.bt_try).setOnClickListener{
            EventLog.hotGuideTry(type)
            // With a null activity no feature opens, but guideShown is still set and the dialog
            // still closes.
            context?.apply {
                val home=MyFactory.getInstance().createInstance(HomeManager::class.java)
                // type is passed on as the feature to open.
                home.openFeature(this,type,false)
            }
            guideShown=true
            this.dismiss()
        }
    }

    companion object{
        /**
         * Both are shared by every dialog instance for the life of the process. Neither is saved,
         * so they reset when the process restarts.
         */
        var guideShown=false
        var guideType=0
    }


}
