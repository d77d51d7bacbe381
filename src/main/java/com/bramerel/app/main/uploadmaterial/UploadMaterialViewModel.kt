package com.bramerel.app.main.uploadmaterial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cm.largeboard.core.ApiConfig
import com.bramerel.app.R
import com.bramerel.app.core.http.postJsonWithFile
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.common.utils.ToastUtils

/** Sends the user's pictures with their type and topic to the server. */
class UploadMaterialViewModel : ViewModel() {
    /**
     * Calls [onState] with 1 when the upload starts and 2 when the server has stored it; a refused
     * or failed upload gives 3 and a toast.
     */
    fun upload(paths: List<String?>, type: Int, topic: String?, onState: (Int) -> Unit) {
        onState(STATE_STARTED)
        val json = JsonObject().apply {
            addProperty("type", type)
            addProperty("topic_name", topic)
        }
        viewModelScope.launch {
            val answer = withContext(Dispatchers.IO) {
                postJsonWithFile(ApiConfig.api("/api/v1/photo/material/upload"), json.toString(), paths.filterNotNull())
            }
            val stored = try {
                JsonParser.parseString(answer).asJsonObject.get("code")?.asInt == 1
            } catch (e: Exception) {
                false
            }
            if (!stored) ToastUtils.show(R.string.upload_failed)
            onState(if (stored) STATE_FINISHED else STATE_FAILED)
        }
    }

    companion object {
        const val STATE_STARTED = 1
        const val STATE_FINISHED = 2
        const val STATE_FAILED = 3
    }
}
