/*
 * Loads the main banner and pages of hot recommendations on the IO dispatcher and exposes each
 * result as LiveData. Non-null results are serialized to files in the app cache directory and read
 * back when the repository returns null: every banner, but only the first recommendation page.
 * curPage records the last loaded page, so repeated fetchHotRecommend calls page forward.
 */
package com.bramerel.app.main.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.bramerel.app.bean.HotRecommendBean
import app.core.ObjectFactory as MyFactory
import com.bramerel.app.core.config.IConfig
import com.bramerel.app.core.repository.Repository
import com.bramerel.app.core.repository.RepositoryImpl
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.Dispatchers

class HotRecommendViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: Repository by lazy {
        RepositoryImpl()
    }

    /**
     * While curPage equals this value, no page has loaded yet and the first-page caching and
     * fallback apply.
     */
    private var initialPage = 0

    var curPage = initialPage

    fun fetchMainBanner(): LiveData<HotRecommendBean?> = liveData(Dispatchers.IO) {
        var bean = repository.requestMainBanner(5)
        // Cache a fresh banner; fall back to the cached copy when the request returns nothing.
        if (bean != null) ObjectOutputStream(FileOutputStream(createBannerFile())).use { oos ->
            oos.writeObject(bean)
        }
        if (bean == null) {
            try {
                // Read failures, such as an empty file just created or a failed cast, are
                // swallowed, so null is emitted.
                ObjectInputStream(FileInputStream(createBannerFile())).use { ois ->
                    bean = ois.readObject() as HotRecommendBean
                }
            } catch (e: Exception) {
            }
        }
        emit(bean)
    }

    fun fetchHotRecommend(): LiveData<HotRecommendBean?> = liveData(Dispatchers.IO) {
        val nextPage = curPage + 1
        val config = MyFactory.getInstance().createInstance(IConfig::class.java)
        // The page size is three recommend units; for example, a unit of 4 gives a limit of 12.
        val limit = config.getRecommendUnit() * 3
        var bean = repository.requestHotRecommend(nextPage, limit)
        // Only the first page is cached and used as a fallback.
        if (curPage == initialPage && bean != null) {
            try {
                ObjectOutputStream(FileOutputStream(createRecommendFile())).use { oos -> oos.writeObject(bean) }
            } catch (e: Exception) {
            }
        }
        if (curPage == initialPage && bean == null) {
            try {
                ObjectInputStream(FileInputStream(createRecommendFile())).use {
                    bean = it.readObject() as HotRecommendBean
                }
            } catch (e: Exception) {
            }
        }
        // Advancing only on success makes a failed call retry the same page; from curPage 0 it
        // requests page 1, then curPage becomes 1.
        if (bean != null) curPage = nextPage
        emit(bean)
    }

    private fun createRecommendFile(): File {
        val context = MyFactory.getApplication()
        val dir = context.cacheDir
        val file = File(dir, "recommend")
        // An empty file is created when absent, so a read before any write throws and the caller's
        // catch handles it.
        if (!file.exists()) file.createNewFile()
        return file
    }

    private fun createBannerFile(): File {
        val context = MyFactory.getApplication()
        val dir = context.cacheDir
        val file = File(dir, "banner")
        if (!file.exists()) file.createNewFile()
        return file
    }
}
