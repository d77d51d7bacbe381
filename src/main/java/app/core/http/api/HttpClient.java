/*
 * Each operation comes as a blocking call that returns an HttpResult, and as an async twin that
 * also takes a tag and an HttpCallback. The tag reappears in the callback method that reports the
 * answer. The WithTimeout variants add a connect timeout, a read timeout and the isEncoded switch;
 * the plain ones take none of these. HApplication registers HttpRequester for this interface, so
 * ObjectFactory hands out one shared instance.
 */
package app.core.http.api;

import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client (implemented by app.net.http.HttpRequester and registered in the factory).
 * Sync calls return the result; async calls hand it to the callback, or to the listeners when the
 * callback is null. isEncoded: request params go out through CryptoUtils.encrypt and the answer
 * body comes back through CryptoUtils.decrypt.
 */
public interface HttpClient {

    HttpResult get(String url, Map<String, String> params, Map<String, String> headers);

    /**
     * The answer arrives in onRequestToBufferByGetAsyncComplete.
     */
    void getAsync(String url, Map<String, String> params, Map<String, String> headers, Object tag, HttpCallback callback);

    HttpResult post(String url, Map<String, String> params, Map<String, String> headers);

    /**
     * The answer arrives in onRequestToBufferByPostAsyncComplete.
     */
    void postAsync(String url, Map<String, String> params, Map<String, String> headers, Object tag, HttpCallback callback);

    HttpResult uploadFiles(String url, Map<String, String> params, List<FileItem> files, Map<String, String> headers);

    /**
     * The answer arrives in onUploadFileByPostAsyncComplete, together with the same files list.
     */
    void uploadFilesAsync(String url, Map<String, String> params, List<FileItem> files, Map<String, String> headers, Object tag, HttpCallback callback);

    /**
     * The download is blocking, yet it still takes a tag.
     */
    HttpResult downloadFile(String url, Map<String, String> params, FileItem file, Map<String, String> headers, Object tag);

    /**
     * Reports progress through onDownLoading and the end through onDownLoadComplete, both with the
     * same FileItem.
     */
    void downloadFileAsync(String url, Map<String, String> params, FileItem file, Map<String, String> headers, Object tag, HttpCallback callback);

    /**
     * The timeouts and isEncoded apply to this call only.
     */
    HttpResult getWithTimeout(String url, Map<String, String> params, Map<String, String> headers, int connectTimeout, int readTimeout, boolean isEncoded);

    void getAsyncWithTimeout(String url, Map<String, String> params, Map<String, String> headers, Object tag, HttpCallback callback, int connectTimeout, int readTimeout, boolean isEncoded);

    HttpResult postWithTimeout(String url, Map<String, String> params, Map<String, String> headers, int connectTimeout, int readTimeout, boolean isEncoded);

    void postAsyncWithTimeout(String url, Map<String, String> params, Map<String, String> headers, Object tag, HttpCallback callback, int connectTimeout, int readTimeout, boolean isEncoded);

    HttpResult uploadFilesWithTimeout(String url, Map<String, String> params, List<FileItem> files, Map<String, String> headers, int connectTimeout, int readTimeout, boolean isEncoded);

    void uploadFilesAsyncWithTimeout(String url, Map<String, String> params, List<FileItem> files, Map<String, String> headers, Object tag, HttpCallback callback, int connectTimeout, int readTimeout, boolean isEncoded);

    HttpResult downloadFileWithTimeout(String url, Map<String, String> params, FileItem file, Map<String, String> headers, Object tag, int connectTimeout, int readTimeout, boolean isEncoded);

    void downloadFileAsyncWithTimeout(String url, Map<String, String> params, FileItem file, Map<String, String> headers, Object tag, HttpCallback callback, int connectTimeout, int readTimeout, boolean isEncoded);
}
