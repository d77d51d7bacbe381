/*
 * Supports the material screen. It runs a download as a LiveData of the saved path, fetches a
 * picture's size into materialSize, and announces a finished bean through material. Downloaded
 * files sit in filesDir/material under a name taken from the URL, which both saveMaterial and
 * loadMaterial compute, so a file saved for a URL is found again by that URL. The three onDownload
 * functions hand the download block its start, error and end handling.
 */
package com.bramerel.app.main.art

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.bramerel.app.bean.HotPicBean
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.io.File

/** A material's download (saved under filesDir/material), its size and the downloaded state. */
class MaterialViewModel : ViewModel() {
    /**
     * Reached only through getMaterialSize, which returns the mutable instance itself.
     */
    private val materialSize = MutableLiveData<Long?>()

    /** The picture whose download has just finished. */
    val material = MutableLiveData<HotPicBean>()

    fun getMaterialSize(): MutableLiveData<Long?> = materialSize

    /**
     * Each call returns a new lambda. The start and end handlers only log, while the error handler
     * emits null into the collecting flow.
     */
    fun onDownloadStart(): suspend FlowCollector<ByteArray?>.() -> Unit = { Log.d(TAG, "download start") }

    /** A failed download gives null, which the observers take as the failure. */
    fun onDownloadError(): suspend FlowCollector<ByteArray?>.(Throwable) -> Unit = { emit(null) }

    fun onDownloadEnd(): suspend FlowCollector<ByteArray?>.(Throwable?) -> Unit = { Log.d(TAG, "download end") }

    /** The local path of the downloaded picture, or null (the observers take String?). */
    @Suppress("UNCHECKED_CAST")
    fun downloadMaterial(context: Context, url: String): LiveData<String> = liveData<String?> {
        // this is the LiveDataScope through which the block emits the path. The block runs only
        // while the LiveData is observed and gets the application context, so it does not hold on
        // to the activity.
        DownloadMaterialBlock(this@MaterialViewModel, url, context.applicationContext)(this)
    } as LiveData<String>

    fun fetchMaterialSize(url: String) {
        viewModelScope.launch { MaterialSizeBlock(this@MaterialViewModel, url)() }
    }

    fun saveMaterial(context: Context, url: String, bytes: ByteArray): String? = try {
        // The name is the URL's last segment without its query: a/b/pic.jpg?w=200 becomes pic.jpg.
        // Two URLs ending in the same name share one file, and the later write replaces the
        // earlier. mkdirs creates the folder on first use.
        val file = File(File(context.filesDir, "material").apply { mkdirs() }, url.substringAfterLast('/').substringBefore('?'))
        file.writeBytes(bytes)
        file.absolutePath
    } catch (e: Exception) {
        null
    }

    fun updateMaterial(bean: HotPicBean) {
        // value is set synchronously, so this must be called on the main thread. Active observers
        // see the bean at once.
        material.value = bean
    }

    /** The template's downloaded file, or null when it is not downloaded yet. */
    fun loadMaterial(context: Context, url: String): String? =
        File(File(context.filesDir, "material"), url.substringAfterLast('/').substringBefore('?')).takeIf { it.exists() }?.absolutePath

    /**
     * Each call starts a new download LiveData, just as downloadMaterial does.
     */
    fun materialLiveData(context: Context, url: String) = downloadMaterial(context, url)

    private companion object {
        const val TAG = "MaterialViewModel"
    }
}

