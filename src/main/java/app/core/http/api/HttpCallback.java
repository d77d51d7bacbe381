/*
 * Every method has an empty default body, so an implementer overrides only the completions it
 * needs and the rest are dropped. Each method gets back the call's url, params, files or file, and
 * tag, so one listener can tell several requests apart.
 */
package app.core.http.api;

import java.util.List;
import java.util.Map;

/** Results of HttpClient's async calls, on the main thread. A listener overrides what it needs. */
public interface HttpCallback {

    default void onRequestToBufferByGetAsyncComplete(String url, Map<String, String> params, Object tag, HttpResult result) {
    }

    default void onRequestToBufferByPostAsyncComplete(String url, Map<String, String> params, Object tag, HttpResult result) {
    }

    default void onUploadFileByPostAsyncComplete(String url, Map<String, String> params, List<FileItem> files, Object tag, HttpResult result) {
    }

    default void onDownLoadComplete(String url, Map<String, String> params, FileItem file, Object tag, HttpResult result) {
    }

    /**
     * Progress for a download: the result's getProgress and getContentLength tell how far it has
     * got.
     */
    default void onDownLoading(String url, Map<String, String> params, FileItem file, Object tag, HttpResult result) {
    }
}
