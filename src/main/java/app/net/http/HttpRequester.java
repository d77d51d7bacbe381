/*
 * Sends HTTP GET, POST, multipart upload and file-download requests through HttpURLConnection and
 * records the status, headers, body or error in an HttpResponseImpl made by ObjectFactory. Each
 * blocking public method hands its arguments to a private worker (doGet, doPost, doUpload or
 * downloadToFile) that runs on the caller's thread. Each async variant runs the same worker in a
 * TaskCallback on the shared executor, and onComplete passes the filled response to the given
 * callback or, when that is null, to the observers held by the base class. When the encoded flag
 * is set, request parameters go through CryptoUtils and successful GET, POST and upload bodies are
 * decrypted. Exceptions inside the workers are caught and stored with setError rather than thrown.
 */
package app.net.http;

import android.os.Message;
import android.text.TextUtils;

import cm.lib.core.im.CMObserver;

import app.util.CryptoUtils;
import app.util.DeviceUtils;
import app.util.FileNameUtils;
import app.util.MediaUtils;

import app.core.ObjectFactory;
import app.core.http.api.AsyncExecutor;
import app.core.http.api.FileItem;
import app.core.http.api.HttpCallback;
import app.core.http.api.HttpClient;
import app.core.http.api.HttpResult;
import app.core.http.api.TaskCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Observers registered through the CMObserver base receive async results and download progress
 * whenever a call passes no callback of its own.
 */
public class HttpRequester extends CMObserver<HttpCallback> implements HttpClient {

    /**
     * Timeouts are in milliseconds, the unit HttpURLConnection's setConnectTimeout and
     * setReadTimeout expect, so 12000 is twelve seconds.
     */
    public static final int		DEFAULT_CONNECT_TIMEOUT = 12000;
    public static final int		DEFAULT_READ_TIMEOUT	= 12000;
    public static final int		DEFAULT_WRITE_TIMEOUT	= 12000;
    public static final  int		DEFAULT_TIMEOUT_MS		= 12000;
    /**
     * Set once in the constructor. Every async method submits its TaskCallback here, and
     * downloadToFile also posts its progress messages through it. The field is public and not
     * final, so replacing it changes where later async work runs.
     */
    public               AsyncExecutor executor				= null;
    /**
     * Mutable holder for one GET or POST, read only by doGet and doPost. Its defaults are a GET
     * with the 12000 ms timeouts and no params, headers or encoding. As a non-static inner class,
     * each instance is bound to an HttpRequester.
     */
    public class RequestParams {
        /**
         * The workers never read type; the verb comes from which worker is called, so the field
         * only records the request kind.
         */
        public static final int TYPE_GET  = 0x00001000;
        public static final int TYPE_POST = 0x00001001;

        public int                 type           		= TYPE_GET;
        public int                 connectTimeout 		= DEFAULT_CONNECT_TIMEOUT;
        public int                 readTimeout    		= DEFAULT_READ_TIMEOUT;
        public String              url            		= null;
        public Map<String, String> params         		= null;
        public Map<String, String> headers        		= null;
        /**
         * When true, doGet and doPost encrypt the parameter string and decrypt a successful
         * response body; error bodies stay raw.
         */
        public boolean			   encoded				= false;
    }

    /**
     * The executor is created here, so it is ready before any async method runs.
     */
    public HttpRequester() {
        super();
        initExecutor();
    }

    private void initExecutor() {
        // The executor's concrete class is whatever ObjectFactory supplies for the AsyncExecutor
        // interface.
        ObjectFactory factory = ObjectFactory.getInstance();
        executor = factory.createInstance(AsyncExecutor.class);
    }

    /**
     * Blocking: the request runs on the calling thread with the 12000 ms defaults and encoding on,
     * and it returns null for an empty URL.
     */
    @Override
    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers) {
        return getWithTimeout(url, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, true);
    }

    /**
     * Returns at once; the result comes later through callback or, if it is null, through the
     * observers.
     */
    @Override
    public void getAsync(String url, Map<String, String> params, Map<String, String> headers, final Object tag, final HttpCallback callback) {
        getAsyncWithTimeout(url, params, headers, tag, callback, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, true);
    }

    @Override
    public HttpResult post(String url, Map<String, String> params, Map<String, String> headers) {
        return postWithTimeout(url, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, true);
    }

    @Override
    public void postAsync(final String url, final Map<String, String> params, final Map<String, String> headers, final Object tag, final HttpCallback callback) {
        postAsyncWithTimeout(url, params, headers, tag, callback, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, true);
    }

    @Override
    public HttpResult uploadFiles(String url, Map<String, String> params, final List<FileItem> files, final Map<String, String> headers) {
        return uploadFilesWithTimeout(url, params, files, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, true);
    }

    @Override
    public void uploadFilesAsync(final String url, final Map<String, String> params, final List<FileItem> files, final Map<String, String> headers, final Object tag, final HttpCallback callback) {
        uploadFilesAsyncWithTimeout(url, params, files, headers, tag, callback, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, true);
    }

    /**
     * Passes -1 for both timeouts; downloadToFile then skips setting them and leaves the
     * connection's own defaults in place.
     */
    @Override
    public HttpResult downloadFile(final String url, final Map<String, String> params, final FileItem file, Map<String, String> headers, Object tag) {
        return downloadFileWithTimeout(url, params, file, headers, tag, -1, -1, true);
    }

    @Override
    public void downloadFileAsync(String url, Map<String, String> params, FileItem file, Map<String, String> headers, Object tag, HttpCallback callback) {
        downloadFileAsyncWithTimeout(url, params, file, headers, tag, callback, -1, -1, true);
    }

    /**
     * Copies the arguments into a fresh RequestParams marked as GET and fills a new response on
     * the calling thread. The same response object is returned, with success false and an error
     * set if the request failed.
     */
    @Override
    public HttpResult getWithTimeout(String url, Map<String, String> params, Map<String, String> headers, int connectTimeout, int readTimeout,boolean isEncoded) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final RequestParams requestParams = new RequestParams();
        requestParams.type = RequestParams.TYPE_GET;
        requestParams.connectTimeout = connectTimeout;
        requestParams.readTimeout = readTimeout;
        requestParams.url = url;
        requestParams.params = params;
        requestParams.headers = headers;
        requestParams.encoded = isEncoded;
        final ObjectFactory factory = ObjectFactory.getInstance();
        // The cast relies on the factory returning an HttpResponseImpl, because the workers call
        // its setters.
        final HttpResponseImpl response = (HttpResponseImpl) factory.createInstance(HttpResult.class, HttpResponseImpl.class);

        doGet(requestParams, response);

        return response;
    }

    /**
     * For an empty URL it returns at once, and neither callback nor any observer is ever notified.
     */
    @Override
    public void getAsyncWithTimeout(final String url, final Map<String, String> params, final Map<String, String> headers, final Object tag, final HttpCallback callback, final int connectTimeout, final int readTimeout, boolean isEncoded) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final RequestParams requestParams = new RequestParams();
        requestParams.type = RequestParams.TYPE_GET;
        requestParams.connectTimeout = connectTimeout;
        requestParams.readTimeout = readTimeout;
        requestParams.url = url;
        requestParams.params = params;
        requestParams.headers = headers;
        requestParams.encoded = isEncoded;
        final ObjectFactory factory = ObjectFactory.getInstance();
        final HttpResponseImpl response = (HttpResponseImpl) factory.createInstance(HttpResult.class, HttpResponseImpl.class);

        // onRun fills the response on the executor; onComplete then hands that same response
        // object on.
        executor.execute(new TaskCallback() {

            @Override
            public void onRun() {
                doGet(requestParams, response);
            }

            @Override
            public void onComplete() {
                // A non-null callback gets the result alone. Only when it is null does each
                // HttpCallback from getListeners() get it, so the two never both fire.
                if (callback != null) {
                    callback.onRequestToBufferByGetAsyncComplete(url, params, tag, response);
                } else {

                    for (HttpCallback listener : HttpRequester.this.getListeners()) {
                        listener.onRequestToBufferByGetAsyncComplete(url, params, tag, response);
                    }
                }
            }

        });
    }

    /**
     * Same flow as getWithTimeout, but doPost sends the parameters as the request body instead of
     * the query.
     */
    @Override
    public HttpResult postWithTimeout(String url, Map<String, String> params, Map<String, String> headers, int connectTimeout, int readTimeout,boolean isEncoded) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final RequestParams requestParams = new RequestParams();
        requestParams.type = RequestParams.TYPE_POST;
        requestParams.connectTimeout = connectTimeout;
        requestParams.readTimeout = readTimeout;
        requestParams.url = url;
        requestParams.params = params;
        requestParams.headers = headers;
        requestParams.encoded = isEncoded;
        final ObjectFactory factory = ObjectFactory.getInstance();
        final HttpResponseImpl response = (HttpResponseImpl) factory.createInstance(HttpResult.class, HttpResponseImpl.class);
        doPost(requestParams, response);

        return response;
    }

    /**
     * Delivers the result to callback alone, or to each observer when callback is null, as the GET
     * variant does.
     */
    @Override
    public void postAsyncWithTimeout(final String url, final Map<String, String> params, final Map<String, String> headers, final Object tag, final HttpCallback callback, final int connectTimeout, final int readTimeout,boolean isEncoded) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final RequestParams requestParams = new RequestParams();
        requestParams.type = RequestParams.TYPE_POST;
        requestParams.connectTimeout = connectTimeout;
        requestParams.readTimeout = readTimeout;
        requestParams.url = url;
        requestParams.params = params;
        requestParams.headers = headers;
        requestParams.encoded = isEncoded;
        final ObjectFactory factory = ObjectFactory.getInstance();
        final HttpResponseImpl response = (HttpResponseImpl) factory.createInstance(HttpResult.class, HttpResponseImpl.class);
        executor.execute(new TaskCallback() {

            @Override
            public void onRun() {
                doPost(requestParams, response);
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onRequestToBufferByPostAsyncComplete(url, params, tag, response);
                } else {

                    for (HttpCallback listener : HttpRequester.this.getListeners()) {
                        listener.onRequestToBufferByPostAsyncComplete(url, params, tag, response);
                    }
                }
            }

        });
    }

    /**
     * No RequestParams is built here; the arguments go straight to doUpload, where isEncoded
     * affects only the parameter parts and the response body.
     */
    @Override
    public HttpResult uploadFilesWithTimeout(final String url, final Map<String, String> params, final List<FileItem> files, final Map<String, String> headers, final int connectTimeout, final int readTimeout,boolean isEncoded) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final ObjectFactory factory = ObjectFactory.getInstance();
        final HttpResponseImpl response = (HttpResponseImpl) factory.createInstance(HttpResult.class, HttpResponseImpl.class);
        doUpload(url, params, files, headers, response, connectTimeout, readTimeout, isEncoded);
        return response;
    }

    /**
     * The empty-URL check runs before anything is queued, so an empty URL produces no callback at
     * all.
     */
    @Override
    public void uploadFilesAsyncWithTimeout(final String url, final Map<String, String> params, final List<FileItem> files, final Map<String, String> headers, final Object tag, final HttpCallback callback, final int connectTimeout, final int readTimeout,boolean isEncoded) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final HttpResponseImpl response = (HttpResponseImpl) ObjectFactory.getInstance().createInstance(HttpResult.class, HttpResponseImpl.class);

        executor.execute(new TaskCallback() {

            @Override
            public void onRun() {
                doUpload(url, params, files, headers, response, connectTimeout, readTimeout, isEncoded);
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onUploadFileByPostAsyncComplete(url, params, files, tag, response);
                } else {

                    for (HttpCallback listener : HttpRequester.this.getListeners()) {
                        listener.onUploadFileByPostAsyncComplete(url, params, files, tag, response);
                    }
                }
            }

        });
    }

    /**
     * There is no URL check here; downloadToFile returns null itself for an empty URL. With no
     * TaskCallback, progress goes to the observers directly from the calling thread.
     */
    @Override
    public HttpResult downloadFileWithTimeout(final String url, final Map<String, String> params, final FileItem file, final Map<String, String> headers, final Object tag, final int connectTimeout, final int readTimeout,boolean isEncoded) {

        final HttpResponseImpl response = (HttpResponseImpl) ObjectFactory.getInstance().createInstance(HttpResult.class, HttpResponseImpl.class);

        return downloadToFile(url, params, file, headers, response, tag, null, 0, connectTimeout, readTimeout, isEncoded);
    }

    @Override
    public void downloadFileAsyncWithTimeout(final String url, final Map<String, String> params, final FileItem file, final Map<String, String> headers, final Object tag, final HttpCallback callback, final int connectTimeout, final int readTimeout, final boolean isEncoded) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final HttpResponseImpl response = (HttpResponseImpl) ObjectFactory.getInstance().createInstance(HttpResult.class, HttpResponseImpl.class);
        // Passing this task into downloadToFile lets each progress update come back to onMessage
        // through the executor, not from the download thread.
        executor.execute(new TaskCallback() {

            // The what value downloadToFile puts on each progress Message. It is private to this
            // task, so messages from other tasks can't match it.
            private static final int MESSAGE_LOADING = 0x00000011;

            @Override
            public void onRun() {
                downloadToFile(url, params, file, headers, response, tag, this, MESSAGE_LOADING, connectTimeout, readTimeout, isEncoded);
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onDownLoadComplete(url, params, file, tag, response);
                } else {
                    // Uses the base class's notifyListener to reach the observers, where the other
                    // async methods loop over getListeners.
                    HttpRequester.this.notifyListener(listener -> listener.onDownLoadComplete(url, params, file, tag, response));
                }
            }

            // Called once per chunk read, so it fires many times before onComplete. Any what value
            // other than MESSAGE_LOADING is ignored.
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_LOADING:
                        if (callback != null) {
                            callback.onDownLoading(url, params, file, tag, response);
                        } else {
                            HttpRequester.this.notifyListener(listener -> listener.onDownLoading(url, params, file, tag, response));
                        }
                        break;
                }
            }

        });
    }

    /**
     * Appends any params to the URL, sets timeouts and headers, connects, and reads the whole
     * response into memory. On status 200, 201 or 202 it stores the headers and body (decrypted if
     * encoded); otherwise it stores the error-stream text as the error.
     */
    private void doGet(RequestParams requestParams, HttpResponseImpl response) {
        if (requestParams == null || response == null) {
            return;
        }

        HttpURLConnection connection;
        InputStream inputStream = null;
        BufferedInputStream inBuf = null;
        ByteArrayOutputStream out = null;
        try {
            String url = requestParams.url;
            if (requestParams.params != null && !requestParams.params.isEmpty()) {
                StringBuffer pBuffer = new StringBuffer();
                Iterator<Map.Entry<String, String>> pIterator = null;
                pBuffer.append("?");
                for (pIterator = requestParams.params.entrySet().iterator(); pIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = pIterator.next();
                    pBuffer.append(entry.getKey());
                    pBuffer.append("=");
                    pBuffer.append(entry.getValue());
                    pBuffer.append("&");
                }
                // The map is non-empty here, so there is always a trailing '&' to delete.
                pBuffer.deleteCharAt(pBuffer.length() - 1);
                if(requestParams.encoded){
                    // In encoded mode the string after the leading '?' goes to encrypt; its
                    // Base64 text is the query.
                    url += "?" + new String(CryptoUtils.encrypt(pBuffer.substring(1).getBytes(), null));
                }else{
                    url += pBuffer.toString();
                }

            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setConnectTimeout(requestParams.connectTimeout);
            connection.setReadTimeout(requestParams.readTimeout);

            // Headers must be set before connect(); HttpURLConnection rejects setRequestProperty
            // on a connection that is already connected.
            if (requestParams.headers != null && !requestParams.headers.isEmpty()) {
                Iterator<Map.Entry<String, String>> hIterator = null;
                for (hIterator = requestParams.headers.entrySet().iterator(); hIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = hIterator.next();
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            connection.connect();

            int statusCode = connection.getResponseCode();
            response.setStatusCode(statusCode);
            // Only 200, 201 and 202 count as success; any other code reads the error stream
            // instead.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            byte[] buffer = new byte[DeviceUtils.BUFFER_SIZE];
            int len = 0;
            inBuf = new BufferedInputStream(inputStream);
            // available() only sizes the first buffer; the ByteArrayOutputStream grows as the loop
            // writes more.
            out = new ByteArrayOutputStream(inBuf.available());
            while ((len = inBuf.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            // Closing a ByteArrayOutputStream has no effect, so out.toByteArray() and
            // out.toString() below still return the data read.
            inputStream.close();
            inBuf.close();
            out.close();

            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                response.setSuccess(true);
                // Headers are recorded only on success.
                response.setHeaders(connection.getHeaderFields());
                if(requestParams.encoded){
                    response.setBody(CryptoUtils.decrypt(out.toByteArray(), null));
                }else{
                    response.setBody(out.toByteArray());
                }
            } else {
                // On a non-success status, the error text is the raw body decoded with the
                // platform default charset, never decrypted.
                response.setError(out.toString());
            }
        } catch (Exception e) {
            // Any exception, including a bad URL or a timeout, ends here. A status code that was
            // already read stays set on the response.
            e.printStackTrace();
            response.setError(e.toString());
        } finally {
            // The stream is closed on the error path too.
            closeQuietly(inputStream);
        }
    }

    /**
     * Connects first, then writes the params as a form body "k1=v1&k2=v2". If params is null or
     * empty, no body is written. The response is read and classified exactly as in doGet.
     */
    private void doPost(RequestParams requestParams, HttpResponseImpl response) {
        if (requestParams == null || response == null) {
            return;
        }

        HttpURLConnection connection;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        BufferedInputStream inBuf = null;
        ByteArrayOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(requestParams.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(requestParams.connectTimeout);
            connection.setReadTimeout(requestParams.readTimeout);

            if (requestParams.headers != null && !requestParams.headers.isEmpty()) {
                Iterator<Map.Entry<String, String>> hIterator = null;
                for (hIterator = requestParams.headers.entrySet().iterator(); hIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = hIterator.next();
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            connection.connect();
            // Same encoding as the GET query but without the '?'; keys and values are not escaped.
            if (requestParams.params != null && !requestParams.params.isEmpty()) {
                StringBuffer pBuffer = new StringBuffer();
                Iterator<Map.Entry<String, String>> pIterator = null;
                for (pIterator = requestParams.params.entrySet().iterator(); pIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = pIterator.next();
                    pBuffer.append(entry.getKey());
                    pBuffer.append("=");
                    pBuffer.append(entry.getValue());
                    pBuffer.append("&");
                }
                pBuffer.deleteCharAt(pBuffer.length() - 1);

                outputStream = connection.getOutputStream();
                if(requestParams.encoded){
                    // In encoded mode the whole form string is encrypted as a single byte block.
                    outputStream.write(CryptoUtils.encrypt(pBuffer.toString().getBytes(), null));
                }else{
                    outputStream.write(pBuffer.toString().getBytes());
                }

                outputStream.flush();
                // The body is closed before getResponseCode, which waits for the server's reply to
                // the finished request.
                outputStream.close();
            }
            int statusCode = connection.getResponseCode();
            response.setStatusCode(statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            byte[] buffer = new byte[DeviceUtils.BUFFER_SIZE];
            int len = 0;
            inBuf = new BufferedInputStream(inputStream);
            out = new ByteArrayOutputStream(inBuf.available());
            while ((len = inBuf.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            inputStream.close();
            inBuf.close();
            out.close();

            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                response.setSuccess(true);
                response.setHeaders(connection.getHeaderFields());
                if(requestParams.encoded){
                    response.setBody(CryptoUtils.decrypt(out.toByteArray(), null));
                }else{
                    response.setBody(out.toByteArray());
                }
            } else {
                response.setError(out.toString());
            }
        } catch (Exception | OutOfMemoryError e) {
            // running out of memory is reported as a failed request as well
            e.printStackTrace();
            response.setError(e.toString());
        } finally {
            // The streams are closed on the error path too.
            closeQuietly(outputStream, inputStream);
        }
    }

    /**
     * Sends one multipart POST: a part for each param, then a part for each valid FileItem, then
     * the closing delimiter. The reply is read and stored as in doGet.
     */
    private void doUpload(final String url, final Map<String, String> params, final List<FileItem> files, final Map<String, String> headers, final HttpResponseImpl response, final int connectTimeout, final int readTimeout, final boolean encoded) {

        if (TextUtils.isEmpty(url) || response == null) {
            return;
        }

        HttpURLConnection connection;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        BufferedInputStream inBuf = null;
        ByteArrayOutputStream out = null;
        try {
            // Default boundary, used unless a caller-given Content-Type header supplies one.
            String boundary = "*****";
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // each file adds another full timeout
            connection.setConnectTimeout(files == null ? connectTimeout : connectTimeout + files.size() * connectTimeout);
            // For example, readTimeout 12000 with three files gives 12000 + 3 * 12000 = 48000 ms.
            connection.setReadTimeout(files == null ? readTimeout : readTimeout + files.size() * readTimeout);

            if (headers != null && !headers.isEmpty()) {
                Iterator<Map.Entry<String, String>> hIterator = null;
                for (hIterator = headers.entrySet().iterator(); hIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = hIterator.next();
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // When the caller sets Content-Type, that header is kept and the boundary is the text
            // after "boundary=". For "multipart/form-data; boundary=XYZ", the substring after the
            // index plus 9 (the length of "boundary=") is "XYZ". A match at index 0 is not used.
            if (headers != null && !headers.isEmpty() && headers.containsKey("Content-Type")) {
                String contentType = headers.get("Content-Type");
                int boundaryStart = contentType.indexOf("boundary=");
                if (boundaryStart > 0) {
                    boundary = contentType.substring(boundaryStart + 9);
                }
            } else {
                // Without a caller Content-Type, the header is set to declare the default
                // boundary.
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            }

            connection.connect();
            outputStream = connection.getOutputStream();
            //get params
            if (params != null && !params.isEmpty()) {
                // Each param becomes "--boundary", a Content-Disposition line naming the key, a
                // blank line, then the value, with each line ending in CRLF.
                StringBuffer buffer = new StringBuffer();
                Iterator<Map.Entry<String, String>> pIterator = null;
                for (pIterator = params.entrySet().iterator(); pIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = pIterator.next();
                    buffer.append("--" + boundary + "\r\n");
                    buffer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
                    buffer.append("\r\n");
                    buffer.append(entry.getValue());
                    buffer.append("\r\n");
                }
                //write the param data
                if(encoded){
                    outputStream.write(CryptoUtils.encrypt(buffer.toString().getBytes(), null));
                }else{
                    outputStream.write(buffer.toString().getBytes());
                }

            }

            //get file data
            if (files != null) {
                FileItem fi = null;
                for (int i = 0; i < files.size(); i++) {
                    fi = files.get(i);
                    // Null items, and items without a file path or a name, are skipped without any
                    // error.
                    if (fi != null && !TextUtils.isEmpty(fi.getFilePath()) && !TextUtils.isEmpty(fi.getName())) {
                        // Disposition defaults to "form-data", the filename to the last part of
                        // the path, and the Content-Type to the type MediaUtils derives from the
                        // path. The part header ends with a blank line before the file bytes.
                        outputStream.write((new StringBuffer()
                                .append("--" + boundary + "\r\n")
                                .append("Content-Disposition: " + (TextUtils.isEmpty(fi.getDisposition()) ? "form-data" : fi.getDisposition()) + "; ")
                                .append("name=\"" + fi.getName() + "\"; ")
                                .append("filename=\"" + (TextUtils.isEmpty(fi.getFileName()) ? FileNameUtils.getNameFromPath(fi.getFilePath()) : fi.getFileName()) + "\"")
                        ).append("\r\n")
                                .append("Content-Type: " + (TextUtils.isEmpty(fi.getContentType()) ? MediaUtils.getMimeType(fi.getFilePath()) : fi.getContentType()))
                                .append("\r\n").append("\r\n")
                                .toString()
                                .getBytes()
                        );

                        // try-with-resources closes each file even if a write fails. A file that
                        // can't be opened throws, and the outer catch then ends the whole upload
                        // with that error.
                        try (FileInputStream fIn = new FileInputStream(fi.getFilePath())) {
                            byte[] buffer = new byte[DeviceUtils.BUFFER_SIZE];
                            int len = 0;
                            while ((len = fIn.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                            }
                        }

                        // CRLF ends this part's data before the next boundary line.
                        outputStream.write("\r\n".getBytes());
                    }
                }
            }

            // "--boundary--" marks the end of the multipart body; it must come last.
            outputStream.write(("--" + boundary + "--\r\n").getBytes());
            outputStream.flush();
            outputStream.close();

            int statusCode = connection.getResponseCode();
            response.setStatusCode(statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            byte[] buffer = new byte[DeviceUtils.BUFFER_SIZE];
            int len = 0;
            inBuf = new BufferedInputStream(inputStream);
            out = new ByteArrayOutputStream(inBuf.available());
            while ((len = inBuf.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            inputStream.close();
            inBuf.close();
            out.close();

            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                response.setSuccess(true);
                response.setHeaders(connection.getHeaderFields());
                if(encoded){
                    // Only a successful reply is decrypted; an error reply is kept as text.
                    response.setBody(CryptoUtils.decrypt(out.toByteArray(), null));
                }else{
                    response.setBody(out.toByteArray());
                }

            } else {
                response.setError(out.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setError(e.toString());
        } finally {
            // The streams are closed on the error path too.
            closeQuietly(outputStream, inputStream);
        }
    }

    /**
     * POSTs the params as a form body, then streams the reply into the file named by file's path
     * and name, updating the response's progress after each chunk. It returns the filled response,
     * or null for an empty URL or a null response.
     */
    private HttpResult downloadToFile(String url, Map<String, String> params, FileItem file, Map<String, String> headers, HttpResponseImpl response, Object tag, TaskCallback taskCallback, int downloadingMessage, int connectTimeout, int readTimeout, boolean encoded) {
        if (TextUtils.isEmpty(url) || response == null) {
            return null;
        }

        HttpURLConnection connection;
        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Asks the server not to compress the body, so the bytes read are the file's bytes and
            // the Content-Length describes them.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // -1 is the marker for leaving HttpURLConnection's own timeout in place.
            if(connectTimeout != -1){
                connection.setConnectTimeout(connectTimeout);
            }

            if(readTimeout != -1){
                connection.setReadTimeout(readTimeout);
            }


            if (headers != null && !headers.isEmpty()) {
                Iterator<Map.Entry<String, String>> hIterator = null;
                for (hIterator = headers.entrySet().iterator(); hIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = hIterator.next();
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            connection.connect();
            if (params != null && !params.isEmpty()) {
                StringBuffer pBuffer = new StringBuffer();
                StringBuffer upBuffer = new StringBuffer();
                Iterator<Map.Entry<String, String>> pIterator = null;
                for (pIterator = params.entrySet().iterator(); pIterator.hasNext(); ) {
                    Map.Entry<String, String> entry = pIterator.next();
                    // In encoded mode each value is encrypted and then passed through
                    // CryptoUtils.encode, while keys stay plain. The body as a whole is not
                    // encrypted, unlike in doPost.
                    if(encoded){
                        pBuffer.append(entry.getKey());
                        pBuffer.append("=");
                        pBuffer.append(CryptoUtils.encode(CryptoUtils.encrypt(entry.getValue().getBytes(), null)));
                        pBuffer.append("&");
                    }else{
                        pBuffer.append(entry.getKey());
                        pBuffer.append("=");
                        pBuffer.append(entry.getValue());
                        pBuffer.append("&");
                    }

                    upBuffer.append(entry.getKey());
                    upBuffer.append("=");
                    upBuffer.append(entry.getValue());
                    upBuffer.append("&");
                }
                pBuffer.deleteCharAt(pBuffer.length() - 1);

                // A body is written only when there are params; with none, the POST has an empty
                // body.
                outputStream = connection.getOutputStream();
                outputStream.write(pBuffer.toString().getBytes());

                outputStream.flush();
                outputStream.close();
            }

            int statusCode = connection.getResponseCode();
            response.setStatusCode(statusCode);
            // getContentLength gives -1 when the server sends no length, so progress can only be
            // compared with it when it is known.
            response.setContentLength(connection.getContentLength());
            // The input stream is opened whatever the status. For codes of 400 and above,
            // HttpURLConnection throws here, and the catch stores the exception text as the error.
            inputStream = new BufferedInputStream(connection.getInputStream());

            // getFilePath is taken as a directory: a path "/sdcard/dl" and a name "a.bin" give
            // "/sdcard/dl/a.bin". Missing parent directories are created first.
            String saveFilePath = file.getFilePath() + File.separator + file.getFileName();
            File saveFile = new File(saveFilePath);
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }

            // FileOutputStream truncates any existing file at that path.
            outputStream = new FileOutputStream(saveFile);

            byte[] buffer = new byte[1024];
            int len = 0;
            int count = 0;
            // count is the running total of bytes written: reads of 1024, 1024 and 300 bytes set
            // progress to 1024, 2048 and 2348.
            while ((len = inputStream.read(buffer)) != -1) {
                count += len;
                outputStream.write(buffer, 0, len);
                response.setProgress(count);
                // report progress through the task when there is one, otherwise to all listeners
                if (taskCallback != null) {
                    // One pooled Message goes out per chunk, tagged with the what value the
                    // caller's task checks in onMessage.
                    Message msg = Message.obtain();
                    msg.what = downloadingMessage;
                    executor.sendMessage(taskCallback, msg);
                } else {
                    notifyListener(listener -> listener.onDownLoading(url, params, file, tag, response));
                }
            }

            // Success is decided only after the file is written. With any status other than 200,
            // 201 or 202 the bytes are still on disk, but the error is set from the response
            // message.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                response.setSuccess(true);
                response.setHeaders(connection.getHeaderFields());
            } else {
                response.setError(connection.getResponseMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setError(e.toString());
        } finally {
            // Both streams are closed on every path.
            closeQuietly(inputStream, outputStream);
        }

        // The response object passed in is the one returned, so the async path can read the same
        // object in onComplete.
        return response;
    }

    /** Closes each stream that is set; an error from one close is ignored and the others still close. */
    private static void closeQuietly(Closeable... streams) {
        // Nulls are skipped, so callers can pass streams that were never opened.
        for (Closeable stream : streams) {
            try {
                if (stream != null) stream.close();
            } catch (Exception e) {
            }
        }
    }
}
