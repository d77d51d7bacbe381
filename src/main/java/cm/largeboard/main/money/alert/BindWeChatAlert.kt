/*
 * A one-button notice dialog; the button has no listener, so pressing it only dismisses.
 */
package cm.largeboard.main.money.alert

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** Tells the user to bind WeChat before withdrawing (binding is WeChat's sign-in service, not here). */
class BindWeChatAlert(private val activity: AppCompatActivity) {
    /**
     * A new dialog is built and shown on each call; nothing is kept.
     */
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.bind_wechat_title)
            .setMessage(R.string.bind_wechat_text)
            .setPositiveButton(R.string.bind_wechat_ok, null)
            .show()
    }
}
