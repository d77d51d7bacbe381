/*
 * Builds one shared OkHttp client with fixed timeouts and an encryption-aware interceptor, then
 * offers GET, HEAD and POST helpers over it. GET and HEAD requests carry the header needEncrypt=n
 * so the interceptor leaves their bodies as sent, while the POST helpers encrypt the JSON into a
 * "data" field and omit the header, so their responses are decrypted before they are read here.
 * The download helpers return cold Flows that run on Dispatchers.IO and emit null on failure. The
 * POST and HEAD helpers block the calling thread.
 */
package com.bramerel.app.core.http

import android.util.Log
import app.util.CryptoUtils as UtilsEncrypt
import app.util.LogHelper as LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Both limits are in milliseconds, so 12_000 means 12 seconds for connecting and 12 seconds
 * between reads.
 */
private const val VALUE_INT_CONNECT_TIMEOUT = 12_000L
private const val VALUE_INT_READ_TIMEOUT = 12_000L

/**
 * All helpers share this single client, so every call passes through NeedEncryptInterceptor.
 */
val client = OkHttpClient.Builder()
    .connectTimeout(VALUE_INT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
    .readTimeout(VALUE_INT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
    .addInterceptor(
        NeedEncryptInterceptor
    )
    .build()

fun download(url: String): Flow<ByteArray?> {
    return flow<ByteArray?> {
        // The "n" value makes the interceptor skip decryption, so the raw bytes come back.
        val request = Request.Builder().url(url).header("needEncrypt", "n").get().build()
        try {
            val response = client.newCall(request).execute()
            // On success, bytes() loads the whole body into memory and closes it; on a non-2xx
            // status the body is never read, the response is closed and null is emitted.
            emit(
                if (response.isSuccessful)
                    response.body()?.bytes()
                else
                    null.also { response.close() }
            )
        } catch (e: Exception) {
            // Timeouts and I/O errors become a null emission instead of failing the flow.
            emit(null)
        }
    }.flowOn(Dispatchers.IO)
}

fun downloadFile(url: String): Flow<ResponseBody?> {
    return flow<ResponseBody?> {
        val request = Request.Builder().url(url).header("needEncrypt", "n").get().build()
        try {
            val response = client.newCall(request).execute()
            // A successful body is emitted still open, so the collector must read and close it.
            emit(
                if (response.isSuccessful)
                    response.body()
                else null.also { response.close() }
            )
        } catch (e: Exception) {
            emit(null)
        }
    }.flowOn(Dispatchers.IO)
}


fun head(url: String): Map<String, List<String>>? {
    return try {
        val request = Request.Builder().url(url).header("needEncrypt", "n").head().build()
        val response = client.newCall(request).execute()
        // use() closes the response; headers come back for any status code, and null is returned
        // only on an exception.
        response.use { response.headers().toMultimap() }
    } catch (e: Exception) {
        Log.d("aaaa", "head: $e")
        null
    }
}

fun postJson(url: String, json: String): String? {
    // The encrypted bytes are turned into a String with the platform default charset and sent as
    // form field "data".
    val data = FormBody.Builder()
        .add("data", String(UtilsEncrypt.encrypt(json.toByteArray(), null))).build()
    val request = Request.Builder().url(url).post(data).build()
    return try {
        val response = client.newCall(request).execute()
        if (response.isSuccessful) {
            response.body()?.string()
        } else null.also { response.close() }
    } catch (e: Exception) {
        null
    }
}

fun postJsonWithFile(url: String, json: String, paths: List<String>): String? {
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("data", String(UtilsEncrypt.encrypt(json.toByteArray(), null)))
    // Each path becomes its own "picture" part; for example, "a.jpg" is guessed as image/jpeg, and
    // an unknown extension falls back to application/octet-stream.
    paths.forEach {
        val file = File(it)
        builder.addFormDataPart(
            "picture",
            file.name,
            RequestBody.create(
                MediaType.parse(HttpURLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"),
                file
            )
        )
    }
    val body = builder.build()
    val request = Request.Builder().url(url).post(body).build()
    return try {
        // The body text is returned whatever the status code.
        val response = client.newCall(request).execute()
        val responseBody = response.body()?.string()
        Log.d("aaaa", "postJsonWithFile: ${response.code()}  $responseBody")
        responseBody
    } catch (e: Exception) {
        LogUtils.log("aaaa", e.message)
        null
    }
}
