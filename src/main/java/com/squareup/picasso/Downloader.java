/*
 * Declares a downloader contract that loads a Uri under an int network policy and returns a
 * Response holding either a decoded bitmap or a raw stream, plus a cache flag and a content
 * length. Load failures can be signalled with ResponseException, which keeps a response code and
 * whether the policy was offline-only.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface Downloader {
    void shutdown();

    /**
     * Result of a download: either a stream or a bitmap, a cache flag and the content length.
     */
    class Response {
        /**
         * Exactly one of stream and bitmap is non-null; every constructor rejects a null source.
         */
        final long contentLength;
        final boolean cached;
        final Bitmap bitmap;
        final InputStream stream;

        @Deprecated
        public Response(Bitmap bitmap, boolean fromCache) {
            if (bitmap != null) {
                this.stream = null;
                this.bitmap = bitmap;
                this.cached = fromCache;
                // Bitmap results have no byte length, so the unknown-length marker -1 is stored.
                this.contentLength = -1;
                return;
            }
            throw new IllegalArgumentException("Bitmap may not be null.");
        }

        public Response(InputStream stream, boolean fromCache, long contentLength) {
            if (stream != null) {
                this.stream = stream;
                this.bitmap = null;
                this.cached = fromCache;
                this.contentLength = contentLength;
                return;
            }
            throw new IllegalArgumentException("Stream may not be null.");
        }

        @Deprecated
        public Response(Bitmap bitmap, boolean fromCache, long contentLength) {
            // Delegates to the two-argument bitmap constructor, so contentLength ends up -1
            // whatever value is passed here.
            this(bitmap, fromCache);
        }

        @Deprecated
        public Response(InputStream stream, boolean fromCache) {
            // A stream result built without a length carries -1 in contentLength.
            this(stream, fromCache, -1);
        }

        @Deprecated
        public Bitmap getBitmap() {
            // Returns null for a stream-backed response.
            return this.bitmap;
        }

        public long getContentLength() {
            return this.contentLength;
        }

        public InputStream getInputStream() {
            // Returns null for a bitmap-backed response.
            return this.stream;
        }
    }

    Response load(Uri uri, int networkPolicy) throws IOException;

    class ResponseException extends IOException {
        final boolean localCacheOnly;
        final int responseCode;

        public ResponseException(String message, int networkPolicy, int responseCode) {
            super(message);
            // Records whether the policy given to the failed load counts as offline-only, as
            // judged by NetworkPolicy.isOfflineOnly.
            this.localCacheOnly = NetworkPolicy.isOfflineOnly(networkPolicy);
            this.responseCode = responseCode;
        }
    }
}
