/*
 * Checks for a newer app version and, when one exists, offers it in a dialog. startCheck sends the
 * app-open report through EqApi.reportAppOpen. The shared callback takes the server's answer as a
 * Version, stores it in latestVersion and calls onVersionChecked, which compares it with the
 * installed version code. The notifyIfLatest flag, set from the constructor's showProgress
 * argument, decides whether a progress dialog, an error notice and an already-latest notice are
 * shown; with it false the check stays silent unless an update is found.
 */
package com.norvivel.eq.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.norvivel.core.AppManager;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.services.account.AccountManager;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.DialogUtils;
import lib.ui.dialog.listener.OnBtnClickListener;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.Version;
import com.norvivel.eq.ui.PageNavigator;

/**
 * 更新检查
 */
public class UpdateChecker {

	private Version latestVersion;
	private ProgressDialog progressDialog;
	private boolean notifyIfLatest = false;
	/**
	 * Both outcomes dismiss the progress dialog first; errors are reported only when
	 * notifyIfLatest is set.
	 */
	private JsonResponseHandler<Version> callback = new JsonResponseHandler<Version>() {

		@Override
		public void onError(String err) {
			dismissProgress();
			if (notifyIfLatest) {
				showCheckError();
			} 
		}

		@Override
		public void onResult(int code, Version version) {
			dismissProgress();
			// Stored before onVersionChecked because hasNewVersion and the dialog buttons read the
			// field, not the argument.
			latestVersion=version;
           onVersionChecked();
		}
		
	};
	private Context context;
	
	public UpdateChecker(Context ctx,boolean showProgress){
		this.context=ctx;
		this.notifyIfLatest=showProgress;
	}
	
	
	private void showAlreadyLatest() {
		DialogUtils.createSingleButtonSheet(context,context.getString(R.string.is_new_ver));
	}

	private void showUpdateDialog() {
		if(latestVersion==null) return;
		
		String improved = latestVersion.getImproved();
		// A forced update offers only updating or leaving, and leaving logs out, opens the login
		// page and exits the app.
		if (latestVersion.isForce()) {
			DialogUtils.createTwoChoiceSheet(context, 
					improved, 
					context.getString(R.string.update2), 
					context.getString(R.string.exit),
					new OnBtnClickListener(){
						@Override
						public void onBtnClick() {
							// AppUpgradeService receives the download address of the stored
							// version through the downloadUrl extra.
							Intent intent = new Intent(context,AppUpgradeService.class);
							intent.putExtra("downloadUrl", latestVersion.getUpurl());
							context.startService(intent);
							BaseApplication.showToast(context.getString(R.string.download_start));
						}
						
					},
					new OnBtnClickListener(){
						@Override
						public void onBtnClick() {
							//退出
							BaseAppContext.getInstance().logout();
							
							BaseApplication.showToastRes(R.string.tip_logout_success);
							PageNavigator.openLogin(context);
							AppManager.getInstance().exitApp(context);
						}
					}
							
					);
		} else {
			DialogUtils.createBottomSheet(context, 
					improved, 
					context.getString(R.string.start_update), 
					context.getString(R.string.no_update),
					new OnBtnClickListener(){
						@Override
						public void onBtnClick() {
							Intent intent = new Intent(context,AppUpgradeService.class);
							intent.putExtra("downloadUrl", latestVersion.getUpurl());
							context.startService(intent);
							BaseApplication.showToast(context.getString(R.string.start_update));
						}
								
					},
					new OnBtnClickListener(){
						@Override
						public void onBtnClick() {
							// Declining an optional update saves "1" under the update preference
							// section and key.
							AccountManager.getInstance(context).save(AppConstants.UPDATE_PREF_SECTION, "1", AppConstants.UPDATE_PREF_KEY);
						}
								
					}
					);
		}
	}
	
	
	private void dismissProgress() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}		
	}

	private void onVersionChecked() {
		if (hasNewVersion()) {
			showUpdateDialog();
		} else if (notifyIfLatest) {
			showAlreadyLatest();
		}
	}

	private void showProgress() {
		// Created on first use and reused, so repeated checks show the same dialog.
		if(progressDialog==null){
			progressDialog=DialogUtils.createProgressDialog(context, context.getString(R.string.check_ver));
		}
		progressDialog.show();
	
	}
	
	private void showCheckError(){
		DialogUtils.createSingleButtonSheet(context,context.getString(R.string.check_error));
	}

	/**
	 * Returns false until a version has arrived. Example: installed code 12 with server vcode 13
	 * gives true; equal codes give false.
	 */
	public boolean hasNewVersion() {
		if (latestVersion == null) {
			return false;
		}
		// 获取服务器的新版本号并跟本地的新版本号进行比较
		int packageCode = DeviceInfo.getVersionCode();
		return packageCode < latestVersion.getVcode();
	}

	public void startCheck() {
		if (notifyIfLatest) {
			showProgress();
		} 

		EqApi.reportAppOpen(context, callback);
	}

}
