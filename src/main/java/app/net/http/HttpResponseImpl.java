/*
 * A mutable HttpResult: the requester writes each field through its setter, and callers read the
 * fields through the interface. Every field is volatile, so a value written on a worker thread is
 * seen by readers on other threads. That matters for progress, which is read while a download is
 * still running. Each field is published on its own, so a reader may see a new statusCode before
 * the body.
 */
package app.net.http;

import java.util.List;
import java.util.Map;

import app.core.http.api.HttpResult;

/** The result HttpRequester fills for each call. */
public class HttpResponseImpl implements HttpResult {
    private volatile boolean success;
    private volatile int statusCode;
    /**
     * The setter keeps the caller's array, and the getter returns that same array with no copy.
     */
    private volatile byte[] body;
    private volatile String error;
    private volatile Map<String, List<String>> headers;
    private volatile int progress;
    /**
     * Starts at -1 so that an answer without a Content-Length keeps the documented value.
     */
    private volatile int contentLength = -1;

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public byte[] getResponseBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }
}
