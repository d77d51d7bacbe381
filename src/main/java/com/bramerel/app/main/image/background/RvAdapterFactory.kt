/*
 * Builds the grid's recycler adapter and, for each holder, hooks the holder's callbacks back to
 * the owning EditGroupGridView. Image holders pass picks, loading changes and data results to the
 * view's presenter and listener, while folder holders pass album picks. As a function type, the
 * factory gives a new adapter on every call, and holders of any other type get no callbacks.
 */
package com.bramerel.app.main.image.background

import app.util.LogHelper as Logger
import com.bramerel.app.main.base.AdapterBuilder
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.EmptyHolder

internal class RvAdapterFactory(private val view: EditGroupGridView) : () -> BaseRVAdapter<EmptyHolder, EditGroupGridView.EmptyItem> {

    override fun invoke(): BaseRVAdapter<EmptyHolder, EditGroupGridView.EmptyItem> {
        // The lambda ignores item and position, so the wiring depends only on the holder's type.
        return AdapterBuilder.build(
            EmptyHolderFactory(),
            EmptyItemBinder(),
        ) { vh, item, position ->
            when (vh) {
                is EditGroupGridView.ImageHolder -> {
                    // The callbacks are assigned again whenever this lambda runs for a holder, so
                    // a reused holder reports to this view; if presenter is null, the presenter
                    // calls do nothing.
                    vh.contentView().onImageLoaded = { path, locked, anyData ->
                        Logger.debug("treasure_ct", "bgView click getPath:$path")
                        // A locked picture shows the unlock ad (1); the selection and the listener
                        // below run either way.
                        if (locked) {
                            Logger.info("treasure_ct", "BACKGROUND should Show AD")
                            view.presenter?.showAd(1)
                        }
                        view.presenter?.selectImage(
                            1,
                            path,
                            null,
                            anyData
                        )
                        view.mListener?.onImageSelected(path)
                    }
                    // The flag is true to show the loading indicator and false to hide it.
                    vh.contentView().onChangeLoadingState = {
                        if (it) {
                            view.presenter?.showLoading()
                        } else {
                            view.presenter?.hideLoading()
                        }
                    }
                    vh.contentView().onDataError = {
                        view.onDataError()
                    }
                    vh.contentView().onDataSuccess = {
                        view.onDataSuccess()
                    }
                }
                is EditGroupGridView.FolderHolder -> {
                    // Folder picks carry no locked flag, so they never lead to the ad.
                    vh.contentView().setOnImageLoaded { path, success ->
                        Logger.debug("treasure_ct", "albumFolderView click getPath:$path")
                        view.presenter?.selectAlbumImage(1, path, null)
                        view.mListener?.onImageSelected(path)
                    }
                }
            }
        }
    }
}
