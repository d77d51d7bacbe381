/*
 * Keeps the picture-making screen in step with layer events: adding or removing layers, back and
 * forward history changes, and template choice. A chosen template is wrapped in an
 * ApplyTemplateAction. Depending on needsAd and the VIP level, that action runs at once, runs
 * after a page ad, or is parked as the activity's pending action behind a see-video prompt.
 */
package com.bramerel.app.main.make

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.bramerel.app.R
import com.bramerel.app.bean.MaterialEntity
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.make.view.MPBottomToolBar
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.make.view.MPTopControlBar
import common.lib.util.LogUtil
import app.util.ScreenUtils
import base.photo.app.core.ServiceFactory
import base.photo.app.core.service.VipInfoService
import base.photo.app.stats.StatsHelper
import base.photo.app.main.make.layer.LayerItem
import base.photo.app.main.make.layer.LayerListener
import base.photo.app.main.make.drawable.PlaceholderDrawable
import base.photo.app.util.AdManager
import kotlinx.coroutines.launch
import java.io.File

class MakePictureLayerListener(val activity: MakePictureActivity) : LayerListener {

    /**
     * Removing a background layer resets the canvas to a square of screen width, so a
     * 1080-pixel-wide screen gives 1080 by 1080. If the view then has no background, it gets a
     * placeholder. The toolbar selection always returns to index 0.
     */
    override fun onLayerItemRemoved(mpLayerItem: LayerItem) {
        activity.findViewById<MPLayerView>(R.id.layerView).removeItem(mpLayerItem)
        if (mpLayerItem.type == ObjEnum.OBJ_BACKGROUND) {
            val screenWidth = ScreenUtils.getScreenWidth(activity)
            MakePictureActivity.setLayerSize(activity, screenWidth, screenWidth)
            if (activity.findViewById<MPLayerView>(R.id.layerView).background == null) {
                activity.findViewById<MPLayerView>(R.id.layerView).setBackground(PlaceholderDrawable())
            }
        }
        MakePictureActivity.refreshLayers(activity)
        activity.findViewById<MPBottomToolBar>(R.id.bottomToolBar).setSelectedIndex(0)
    }

    /**
     * Background layers go to index 0 so they sit under every other item, and their bitmap is also
     * stored on the activity. Other items are inserted without an index.
     */
    override fun onLayerItemAdded(mpLayerItem: LayerItem) {
        LogUtil.d("MakePictureActivity", "onLayerItemAdded:" + mpLayerItem.title)
        if (mpLayerItem.type == ObjEnum.OBJ_BACKGROUND) {
            activity.findViewById<MPLayerView>(R.id.layerView).insertItem(mpLayerItem, 0)
            MakePictureActivity.setBackgroundBitmap(activity, mpLayerItem.bitmap)
        } else {
            activity.findViewById<MPLayerView>(R.id.layerView).insertItem(mpLayerItem)
        }
        MakePictureActivity.refreshLayers(activity)
        activity.findViewById<MPBottomToolBar>(R.id.bottomToolBar).setLayerItem(mpLayerItem)
        MakePictureActivity.notifyItemAdded(activity, mpLayerItem)
    }

    override fun onTemplateApplied(entity: MaterialEntity?, obj: Any?) {
        // A missing entity or missing data ends the call before any state changes.
        if (entity == null || entity.data == null) return

        val background = entity.data.background

        // The background path is the entity's directory joined with the background name; on
        // Android, path "t1" and name "bg.png" give "t1/bg.png".
        val bgPath = StringBuilder()
            .append(entity.path)
            .append(File.separator)
            .append(background.name)
            .toString()

        MakePictureActivity.setBackgroundPath(activity, bgPath)

        // The action is built before the ad branches, so each branch can run or park the same
        // action.
        val action = ApplyTemplateAction(entity, bgPath, this, entity, obj)

        if (MakePictureActivity.needsAd(activity)) { // ----- 广告逻辑 -----
            val vipInfoService = ServiceFactory.instance().createInstance(VipInfoService::class.java)
            if (vipInfoService.vipLevel == 2) { // 直接展示页面广告
                val adManager = AdManager.getInstance()
                // The rewarded flag is cleared and the listener is registered before the ad is
                // shown, so this ad's close and reward events are caught. If the page ad is not
                // shown, the template is applied directly.
                MakePictureActivity.setRewarded(activity, false)
                adManager.addListener(activity, MakePictureActivity.adListener(activity))
                MakePictureActivity.setPendingAction(activity, ShowAdImmediatelyAction(activity, action))
                adManager.requestAdAsync("page_ad_picture_photo", "vip_pic_click")
                val shown = adManager.showAdPage(activity, "page_ad_picture_photo", "make_pic")
                if (!shown) {
                    action.invoke()
                }
            } else { // 需要点击/观看视频
                // The see-video view is attached to the lock frame only once. It is sized to the
                // frame's measured size and starts hidden.
                if (MakePictureActivity.seeVideoView(activity).parent == null) {
                    MakePictureActivity.seeVideoView(activity).setOnSeeVideoListener(ShowAdWithClickListener(activity, obj))
                    MakePictureActivity.seeVideoView(activity).visibility = View.GONE
                    val paramsWidth = activity.findViewById<FrameLayout>(R.id.flLock).measuredWidth
                    val paramsHeight = activity.findViewById<FrameLayout>(R.id.flLock).measuredHeight
                    val params = FrameLayout.LayoutParams(paramsWidth, paramsHeight)
                    activity.findViewById<FrameLayout>(R.id.flLock).addView(MakePictureActivity.seeVideoView(activity), params)
                }
                // Here the action is only parked. It runs when the pending action is taken, for
                // example by MakePictureAdListener when the page ad closes.
                MakePictureActivity.setPendingAction(activity, ShowAdWithClickAction(activity, action))
                activity.lifecycleScope.launch { showAdWithClickCoroutine(activity) }
                if (!activity.isPreview()) {
                    activity.findViewById<MPTopControlBar>(R.id.topControlBar).showControls()
                }
                StatsHelper.instance.report()
            }
            // On both ad paths, the template is marked as not unlocked.
            MakePictureActivity.setTemplateUnlocked(activity, false)
            if (activity.isPreview()) {
                MakePictureActivity.setLoading(activity, false)
            }
        } else { // 无广告，直接应用模板
            MakePictureActivity.prepareAdPage(activity)
            if (activity.isPreview()) MakePictureActivity.setLoading(activity, true)
            action.invoke()
            MakePictureActivity.onAdFinished(activity)
        }
    }

    /**
     * Mirrors the back and forward availability onto the top control bar.
     */
    override fun onBackStackStateChanged(backEnable: Boolean, forwardEnable: Boolean) {
        activity.findViewById<MPTopControlBar>(R.id.topControlBar).setBackEnable(backEnable)
        activity.findViewById<MPTopControlBar>(R.id.topControlBar).setForwardEnable(forwardEnable)
    }
}
