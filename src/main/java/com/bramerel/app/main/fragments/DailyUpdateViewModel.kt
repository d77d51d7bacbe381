/*
 * Loads recommendation pages from the repository and exposes them as LiveData, either walking
 * every page in one stream or one page per call. curPage is the shared state between calls and
 * only advances after a non-null page. The first page fetched one at a time is serialized to a
 * cache file and read back when that first request returns null.
 */
package com.bramerel.app.main.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.bramerel.app.bean.HotRecommendBean
import lib.shared.config.holder.AppHolder as AppContext
import com.bramerel.app.core.repository.Repository
import com.bramerel.app.core.repository.RepositoryImpl
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DailyUpdateViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: Repository by lazy { RepositoryImpl() }

    private var initialPage = 0

    /**
     * Starts at initialPage (0), so the first fetchDailyUpdate call requests page 1.
     */
    var curPage: Int = initialPage

    private val pageSize = 10

    fun fetchAllDailyUpdate(): LiveData<HotRecommendBean?> = liveData {
        flow {
            var page = 1
            while (true) {
                val hotRecommend = repository.requestHotRecommend(page, 40)
                emit(hotRecommend)
                // A null page is still emitted, and then ends the loop because has_next is not
                // true.
                if (hotRecommend?.has_next == true) page++ else break
            }
        }.flowOn(Dispatchers.IO).collect { emit(it) }

    }

    fun fetchDailyUpdate(): LiveData<HotRecommendBean?> = liveData(Dispatchers.IO) {
        val nextPage = curPage + 1
        var latestDailyUpdate = repository.requestHotRecommend(nextPage, pageSize)
        // Only the first page is written to the cache file, and only when it is non-null.
        if (curPage == initialPage && latestDailyUpdate != null)
            ObjectOutputStream(FileOutputStream(generateDailyFile())).use { oos ->
                oos.writeObject(latestDailyUpdate)
            }
        if (curPage == initialPage && latestDailyUpdate == null) {
            try {
                ObjectInputStream(FileInputStream(generateDailyFile())).use { ois ->
                    latestDailyUpdate = ois.readObject() as HotRecommendBean
                }
            } catch (e: Exception) {
                // no usable cached copy; keep the empty result
            }
        }
        // For example, a page fetched while curPage is 2 moves it to 3, while a null result leaves
        // it so the next call requests the same page.
        if (latestDailyUpdate != null) curPage = nextPage
        emit(latestDailyUpdate)
    }

    private fun generateDailyFile(): File {
        val context = AppContext.getApplication()
        val cacheDir = context.cacheDir
        var file = File(cacheDir, "dailyUpdate")
        // With the file created empty, a read finds no object to read and throws, and the catch in
        // fetchDailyUpdate keeps the null result.
        if (!file.exists()) file.createNewFile()
        return file
    }
}
