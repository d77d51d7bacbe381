/*
 * Short aliases: BitmapUtils for the core bitmap helpers, AdManager for MediationHelper's
 * mediation manager, ToastUtils2 for strings read from the held application, and a bare
 * ViewHolder.
 */
package base.photo.app.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import lib.common.base.utils.MediationHelper

typealias BitmapUtils = core.shared.app.utils.BitmapUtils

/** The mediation manager under the maker's name; [runAd] hands it to a block. */
object AdManager {
    @JvmStatic
    fun getInstance(): IMediationMgr = MediationHelper.getMediationMgr()

    /**
     * Looks the manager up again on each call and runs the block at once, on the caller's thread.
     */
    @JvmStatic
    fun runAd(block: (IMediationMgr) -> Unit) = block(getInstance())
}

object ToastUtils2 {
    @JvmStatic
    fun getString(id: Int): String = lib.shared.config.holder.AppHolder.getApplication().getString(id)
}

/** A row that is one text view. */
class TextHolder(view: View) : RecyclerView.ViewHolder(view)
