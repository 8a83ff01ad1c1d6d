/*
 * Uploads the contents of the local "zb.log" file through EqApi.sendLog whenever the service is
 * started, deleting the file only after a successful upload so a failed upload leaves it for the
 * next start. The service stops itself in every outcome: success, failure, or an empty or missing
 * log.
 */
package com.norvivel.eq.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvivel.core.ConfigManager;
import com.norvivel.core.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LogUploadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		final File logFile = ConfigManager.getFile("zb.log");
		String log = null;
		try {
			// A missing file is caught and leaves log null, which takes the stopSelf branch below.
			log = StringUtils.readStream(new FileInputStream(logFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(StringUtils.isNotEmpty(log)) {
			EqApi.sendLog(log, new AsyncHttpResponseHandler() {
				
				@Override
                public void onSuccess(int statusCode, Header[] headers,
                        byte[] responseBody) {
					logFile.delete();
					stopSelf();
                }
				
				@Override
                public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
					stopSelf();
                }
			});
		} else {
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
