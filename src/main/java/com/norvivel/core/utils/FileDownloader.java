package com.norvivel.core.utils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 基本的下载器
 */
public class FileDownloader {
	
	/**
	 * onProgress receives a percentage of the response's content length, reported in roughly
	 * 5-point steps. onComplete fires only after a successful download.
	 */
	public static interface DownloadListener{
		public void onProgress(int progress);
		public void onComplete();
	}

    /** Connect timeout **/
    private static final int CONNECT_TIMEOUT_MS = 10000;
    
    /** Socket timeout **/
    private static final int SOCKET_TIMEOUT_MS = 40000;
    
    /** Buffer size **/
    private static final int BUFFER_SIZE = 8192;
	
    /**
     * Get file from the web  content to local path
     * 
     * @param urlStr
     *            Web path
     * @param file
     *            Local file
     * @param useBreakpoint
     *            Download from breadpoint
     * @return  File size
     */
    public static long downloadFile(final String urlStr, final File file, final boolean useBreakpoint, DownloadListener dl) throws Exception {
        // 0 indicate download all the file
        int startPos = 0; 

        // Recorded has downloaded the number of bytes, -1 marks a failed request
        long hasRead = -1; 

        // When not resuming, any old file is removed so writing starts from empty.
        if (!useBreakpoint && file.exists() && file.isFile()) {
            file.delete();
        }

        if (useBreakpoint && file.exists()) {
            if (file.exists()) {
                FileInputStream fis = null;
                try {
					fis = new FileInputStream(file);
					// The bytes available in the local file are taken as the count already saved.
					// For example, 4096 bytes on disk gives startPos 4096.
					startPos = fis.available();
				}catch(IOException e){
					throw e;
				} 
                finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }
        }

        // create Get request
        HttpGet httpRequest = new HttpGet(urlStr);
        
        // Requests only the remainder, e.g. "bytes=4096-". With startPos 0 the whole file is
        // requested.
        if (startPos > 0) {
            httpRequest.addHeader("RANGE", "bytes=" + startPos + "-");
        }

        // Init the timeout parameter
    	HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT_MS);
    	HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT_MS);
    	
    	// Add the params
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Send Get request
			HttpResponse response = httpClient.execute(httpRequest);
			// Status 200, or 206 for a resumed request, counts as success. Any other status leaves
			// hasRead at -1 and ends in the exception below.
			int status = response.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK || (startPos > 0 && status == HttpStatus.SC_PARTIAL_CONTENT)) {
				// Get HttpEntity
				HttpEntity httpEntity = response.getEntity();
				is = httpEntity.getContent(); // Get the data stream
				long allSize = httpEntity.getContentLength();

				// Get Content-Encoding of Response
				if (null != hasContentEncoding(response)) {
					is = getEncodingInputStream(is,response);
				}
				
				// Appends to a resumed part (206) so the earlier bytes are kept; a whole file (200)
				// replaces it.
				fos = new FileOutputStream(file, status == HttpStatus.SC_PARTIAL_CONTENT);
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				int percent = 0;
				hasRead = 0;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
					fos.flush();
					hasRead = hasRead + len;
					// Report progress in steps of 5 percent
					if(percent == 0 || ((int) ((hasRead * 100) / allSize) - 5) > percent){
						// percent is a report counter, not the reported value. For example, with
						// allSize 1000 and 230 bytes read the value is 23, which is reported once
						// the counter is below 18.
						percent += 5;
						if(dl!=null)
							dl.onProgress(((int)((hasRead * 100) / allSize)));
					}
				}
				
            } else {
            	hasRead = -1;
            }
        } finally {
            // Closing in finally releases both streams and the connections even after a read or
            // write error.
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
            httpClient.getConnectionManager().shutdown();
        }

        if (hasRead < 0) {
        	throw new Exception("Download file fail: " + urlStr);           
        } 
        
        if(dl!=null)
			dl.onComplete();
        
        // Counts the bytes of this response only; bytes already on disk when resuming are not
        // included.
        return hasRead;
    }
    
    private static NameValuePair hasContentEncoding(HttpResponse response){
    	return response.getFirstHeader("Content-Encoding");
    }
    
    /**
     * Wraps the stream in a GZIPInputStream when the response is gzip encoded.
     */
    private static InputStream getEncodingInputStream(InputStream is, HttpResponse response) throws IOException, IllegalStateException{
    	InputStream stream = is;
		NameValuePair header = hasContentEncoding(response);
		// Only gzip is unwrapped, compared case-insensitively. Any other encoding returns the
		// stream as is.
		if (null != header && header.getValue().equalsIgnoreCase("gzip")){
			stream = new GZIPInputStream(is);
		}
		return stream;
    }
}
