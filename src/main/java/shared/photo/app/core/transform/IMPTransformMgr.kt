/*
 * Creates bottom panel items by type for the screen last passed to attach. Type 1 builds the
 * background grid, whose presenter forwards picks to that screen and opens its rewarded ad. Type
 * 16 builds the camera photo view, and any other type gives null.
 */
package shared.photo.app.core.transform

import android.app.Activity
import android.graphics.Bitmap
import com.bramerel.app.core.transform.TransformView
import com.bramerel.app.main.image.background.CameraPhotoView
import com.bramerel.app.main.image.background.EditGroupGridView
import lib.common.base.utils.MediationHelper
import shared.photo.app.core.transform.item.MPTransformItem

/** Makes the bottom panels of the picture screens by type. */
interface IMPTransformMgr {
    fun attach(activity: Activity)
    fun createTransformItem(type: Int): MPTransformItem?
}

/**
 * 1 is the background panel, whose picks (online or album) reach the attached screen as
 * onImageSelected(1, path, bitmap) when it is a [TransformView.ActionListener]; 16 is the album
 * strip to pick a person's photo. Other types are not offered here.
 */
class MPTransformMgr : IMPTransformMgr {
    /**
     * Read each time a type 1 panel view is created, not when the item is made. A view made before
     * attach gets a presenter with no screen, which shows no ad and forwards no picks.
     */
    private var activity: Activity? = null

    override fun attach(activity: Activity) {
        this.activity = activity
    }

    override fun createTransformItem(type: Int): MPTransformItem? = when (type) {
        1 -> MPTransformItem(type) { context -> EditGroupGridView(context).also { it.presenter = BackgroundPresenter(activity) } }
        16 -> MPTransformItem(type) { context -> CameraPhotoView(context) }
        else -> null
    }

    /** A locked background's unlock ad is the screen's rewarded placement, as in the image editor. */
    private class BackgroundPresenter(private val activity: Activity?) : EditGroupGridView.Presenter {
        /**
         * Resolved once per presenter; a screen that does not implement ActionListener receives no
         * picks.
         */
        private val host = activity as? TransformView.ActionListener

        /**
         * The type is ignored, so every locked background uses the same placement.
         */
        override fun showAd(type: Int) {
            activity?.let { MediationHelper.getMediationMgr().showAdPage(it, "page_ad_picture_photo", "group_background") }
        }
        override fun selectImage(type: Int, path: String?, bitmap: Bitmap?, data: Any?) { host?.onImageSelected(type, path, bitmap) }
        override fun selectAlbumImage(type: Int, path: String?, bitmap: Bitmap?) { host?.onImageSelected(type, path, bitmap) }
        override fun showLoading() {}
        override fun hideLoading() {}
    }
}
