/*
 * Rewrites responses from the shared client: unless the request opted out, the body is read fully,
 * passed through UtilsEncrypt.decrypt and replaced, keeping its content type.
 */
package com.bramerel.app.core.http

import app.util.CryptoUtils as UtilsEncrypt
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

// Decrypts every response body unless the request carries the header needEncrypt=n
object NeedEncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)

        if (request.header("needEncrypt") != "n") {
            val body = response.body()
            // bytes() consumes the original body; a null result becomes an empty body.
            val decrypt = UtilsEncrypt.decrypt(body?.bytes(), null)
            val newBody = ResponseBody.create(body?.contentType(), decrypt ?: byteArrayOf())
            response = response.newBuilder().body(newBody).build()
        }
        return response
    }
}
