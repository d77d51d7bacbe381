/*
 * A read-only view of one call's outcome; HttpResponseImpl fills it through setters. Check
 * isSuccess before using the body: a null body comes both from a failure and from an answer that
 * could not be decrypted.
 */
package app.core.http.api;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one HTTP call (also known to the cm code as cm.lib.core.in.ICMHttpResult).
 * Success means a 200, 201 or 202 answer; the body is then the (decrypted) answer bytes, null
 * when the answer could not be decrypted. Otherwise getError holds the error text.
 */
public interface HttpResult {

    boolean isSuccess();

    int getStatusCode();

    byte[] getResponseBody();

    String getError();

    Map<String, List<String>> getHeaders();

    /** Bytes downloaded so far. */
    int getProgress();

    /** The answer's Content-Length, -1 if it sent none. */
    int getContentLength();
}
