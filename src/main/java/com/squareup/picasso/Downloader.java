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
    class a_2 {
        /**
         * Exactly one of a (stream) and b (bitmap) is non-null; every constructor rejects a null
         * source.
         */
        final long d;
        final boolean c;
        final Bitmap b;
        final InputStream a;

        @Deprecated
        public a_2(Bitmap bitmap, boolean fromCache) {
            if (bitmap != null) {
                this.a = null;
                this.b = bitmap;
                this.c = fromCache;
                // Bitmap results always report -1 for the content length, including the
                // three-argument constructor, which ignores the length it is given.
                this.d = -1;
                return;
            }
            throw new IllegalArgumentException("Bitmap may not be null.");
        }

        public a_2(InputStream stream, boolean fromCache, long contentLength) {
            if (stream != null) {
                this.a = stream;
                this.b = null;
                this.c = fromCache;
                this.d = contentLength;
                return;
            }
            throw new IllegalArgumentException("Stream may not be null.");
        }

        @Deprecated
        public a_2(Bitmap bitmap, boolean fromCache, long contentLength) {
            this(bitmap, fromCache);
        }

        @Deprecated
        public a_2(InputStream stream, boolean fromCache) {
            // A stream result built without a length carries -1 in d.
            this(stream, fromCache, -1);
        }

        @Deprecated
        public Bitmap a() {
            return this.b;
        }

        public long b() {
            return this.d;
        }

        public InputStream c() {
            return this.a;
        }
    }

    a_2 a(Uri uri, int networkPolicy) throws IOException;

    class ResponseException extends IOException {
        // whether the request was limited to offline sources
        final boolean b;
        // response code of the failed request
        final int X;

        public ResponseException(String message, int networkPolicy, int responseCode) {
            super(message);
            // Only the offline-only flag is kept from the policy.
            this.b = NetworkPolicy.isOfflineOnly(networkPolicy);
            this.X = responseCode;
        }
    }
}
