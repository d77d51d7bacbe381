// Stand-in for the private CM SDK's dialog base (cm.lib.view.CMDialog, not to be had here): a
// plain dialog with no title and a clear window, which its subclasses fill.
package cm.lib.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

open class CMDialog(context: Context?) : Dialog(context!!) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
