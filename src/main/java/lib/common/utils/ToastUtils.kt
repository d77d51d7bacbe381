package lib.common.utils

import android.widget.Toast
import lib.shared.config.holder.AppHolder

object ToastUtils {
    @JvmStatic
    fun showToast(text: String) {
        Toast.makeText(AppHolder.getApplication(), text, Toast.LENGTH_SHORT).show()
    }
}
