package lib.common.utils

import android.widget.Toast
import androidx.annotation.StringRes
import lib.shared.config.holder.AppHolder

object ToastUtils {
    @JvmStatic
    fun showToast(text: String) {
        Toast.makeText(AppHolder.getApplication(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(text: String) = showToast(text)

    @JvmStatic
    fun show(@StringRes res: Int) = showToast(AppHolder.getApplication().getString(res))
}
