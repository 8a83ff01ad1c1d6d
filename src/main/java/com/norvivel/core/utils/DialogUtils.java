/*
 * Static factories for the app's dialogs. Many methods fill in an AlertDialog.Builder and return
 * it unshown, so the caller still has to call show() or create(). The sheet methods take a
 * ChoiceDialog from createStyledDialog, wire one listener per button slot, and show it before
 * returning it. Button labels come from string resources unless the caller passes them, and
 * several methods run the message through Html.fromHtml. Two reflection helpers set or clear a
 * private mShowing field on an existing dialog.
 */
package com.norvivel.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvivel.core.R;
import com.norvivel.core.widget.dialog.LoadingDialog;

import java.lang.reflect.Field;

import lib.ui.dialog.listener.OnBtnClickListener;
import lib.ui.dialog.widget.ChoiceDialog;

public class DialogUtils {
	
	public static int accentColor = Color.parseColor("#62cc74");
    
	/**
	 * Every AlertDialog.Builder in this class comes from here, except the one in
	 * showNeutralDialog, which is constructed directly.
	 */
	public static AlertDialog.Builder newAlertBuilder(Context ctx) {
		return new AlertDialog.Builder(ctx);
	}
	
	/**
	 * Returns an unshown ChoiceDialog with the shared look. Button sizes and colors are two-entry
	 * arrays indexed by slot: slot 0 is grey (#999999), while slot 1 and the title use #36569c.
	 * Single-button sheets replace the color array afterwards.
	 */
	public static ChoiceDialog createStyledDialog(Context ctx) {
		ChoiceDialog dialog = new ChoiceDialog(ctx);
		int primaryColor = Color.parseColor("#36569c");
		dialog.cornerRadius(5.0f)
		.contentTextSize(15.0f)
		.btnTextSize(new float[]{15.5f,15.5f})
		.btnTextColor(new int[]{Color.parseColor("#999999"),primaryColor})
		.titleLineColor(primaryColor)
		.titleTextColor(primaryColor)
		.titleTextSize(18.0f)
		.widthScale(.85f);
		return dialog;
	}
	
	static public AlertDialog.Builder createMessageDialog(Context ctx, String msg){
    	// Passes a null listener, so the OK button runs no callback and AlertDialog simply closes
    	// the dialog on press.
    	return createOkDialog(ctx,msg,null);
    }
    
    static public AlertDialog.Builder createOkDialog(Context ctx, String msg, DialogInterface.OnClickListener clickOk){
    	AlertDialog.Builder builder = newAlertBuilder(ctx);
    	builder.setMessage(msg);
    	builder.setPositiveButton(ctx.getString(R.string.but_ok), clickOk);
    	return builder;
    }
	
	static public AlertDialog.Builder createOkCancelDialog(Context ctx,String msg, 
			DialogInterface.OnClickListener clickOk,DialogInterface.OnClickListener clickCancel){
		AlertDialog.Builder builder = newAlertBuilder(ctx);
		builder.setMessage(msg);
		builder.setPositiveButton(ctx.getString(R.string.but_ok), clickOk);
		builder.setNegativeButton(ctx.getString(R.string.but_cancel), clickCancel);
		return builder;
	}
	
	/***
	 * 创建一般的确认对话框，Support Html格式
	 * @param clickOk 按确定后的点击事件
	 */
	static public AlertDialog.Builder createHtmlConfirmDialog(Context ctx,String msg,DialogInterface.OnClickListener clickOk){
		AlertDialog.Builder builder = newAlertBuilder(ctx);
		// Html.fromHtml parses msg as markup, so tags are rendered and a literal '<' in plain text
		// must be escaped.
		Spanned htmlMsg = Html.fromHtml(msg);
		builder.setMessage(htmlMsg);
		builder.setPositiveButton(ctx.getString(R.string.but_ok), clickOk);
		// The null listener means Cancel only closes the dialog.
		builder.setNegativeButton(ctx.getString(R.string.but_cancel), null);
		return builder;
	}
	
	
	
	/***
	 * @return Loading加载对话框
	 */
	public static LoadingDialog createLoadingDialog(Context ctx, String msg){
		LoadingDialog m = new LoadingDialog(ctx);
		m.setLoadingImage(R.drawable.loading);
		// A null or empty msg skips setMessage, leaving whatever message the LoadingDialog has by
		// default.
		if(!TextUtils.isEmpty(msg))
			m.setMessage(msg);
		return m; 
	}
	
	/**
	 * 带标题的对话框
	 * @param title 标题，可以为null
	 * @param msg 对话框内容
	 * @param butOkText 确定按钮文字
	 * @param butCancelText 取消按钮文字
	 * @param clickOk 确定点击事件
	 * @param clickCancel 取消点击事件
	 */
    static public AlertDialog.Builder createTitledDialog(Context ctx, String title, String msg
				, String butOkText, String butCancelText,DialogInterface.OnClickListener clickOk, DialogInterface.OnClickListener clickCancel){
    	AlertDialog.Builder builder = newAlertBuilder(ctx);
    	// A null or empty title is not set, so the dialog gets no title area.
    	if(!TextUtils.isEmpty(title))
    		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(butOkText, clickOk);
		builder.setNegativeButton(butCancelText, clickCancel);
		return builder;
    }
    
    static public AlertDialog.Builder createCustomDialog(Context ctx, String msg, String okText, String cancelText, DialogInterface.OnClickListener clickOk){
    	AlertDialog.Builder builder = newAlertBuilder(ctx);
    	builder.setMessage(msg);
    	builder.setPositiveButton(okText, clickOk);
    	// Cancel has no listener here, so it only closes the dialog.
    	builder.setNegativeButton(cancelText, null);
    	return builder;
    }
    
	static public AlertDialog.Builder createUpdateDialog(Context ctx, String msg,DialogInterface.OnClickListener clickOk,DialogInterface.OnClickListener clickCancel){
		AlertDialog.Builder builder = newAlertBuilder(ctx);
		// The message is parsed as HTML, as in createHtmlConfirmDialog. Only the button labels
		// differ: the update and wait-upload resources.
		Spanned htmlMsg = Html.fromHtml(msg);
		builder.setMessage(htmlMsg);
		builder.setPositiveButton(ctx.getString(R.string.update2), clickOk);
		builder.setNegativeButton(ctx.getString(R.string.wait_upload), clickCancel);
		return builder;
	}
	
	static public AlertDialog.Builder createUpdateExitDialog(Context ctx, String msg,DialogInterface.OnClickListener clickOk,DialogInterface.OnClickListener clickCancel){
		AlertDialog.Builder builder = newAlertBuilder(ctx);
		// Same HTML handling as createUpdateDialog, but the negative button uses the exit label.
		Spanned htmlMsg = Html.fromHtml(msg);
		builder.setMessage(htmlMsg);
		builder.setPositiveButton(ctx.getString(R.string.update2), clickOk);
		builder.setNegativeButton(ctx.getString(R.string.exit), clickCancel);
		return builder;
	}
	
	/**
	 * 创建一般的确认对话框，Support Html格式
	 * @param msg 对话框内容
	 * @param clickOk 点击确定事件
	 */
	public static AlertDialog.Builder createHtmlConfirmDialog2(Context ctx,String msg,DialogInterface.OnClickListener clickOk){
		// Builds exactly what createHtmlConfirmDialog builds.
		AlertDialog.Builder builder = newAlertBuilder(ctx);
		Spanned htmlMsg = Html.fromHtml(msg);
		builder.setMessage(htmlMsg);
		builder.setPositiveButton(ctx.getString(R.string.but_ok), clickOk);
		builder.setNegativeButton(ctx.getString(R.string.but_cancel), null);
		return builder;
	}
	
	/**
	 * 创建ProgressDialog
	 * @param msg 消息可以为空
	 */
	public static ProgressDialog createProgressDialog(Context ctx, String msg){
		ProgressDialog dialog = new ProgressDialog(ctx);
		// A null or empty msg leaves the ProgressDialog without a message.
		if(!TextUtils.isEmpty(msg))
			dialog.setMessage(msg);
		return dialog;
	}
	
	static public AlertDialog.Builder createViewDialog(Context ctx, View view,
			String title, DialogInterface.OnClickListener submitClick) {
		AlertDialog.Builder d = newAlertBuilder(ctx);
		// Unlike the list dialogs, the title is set even when it is null or empty.
		d.setTitle(title);
		d.setView(view);
		
		d.setPositiveButton(ctx.getString(R.string.but_ok), submitClick);
		d.setNegativeButton(ctx.getString(R.string.but_cancel), null);
		
		return d;
	}
	
	static public AlertDialog.Builder createViewDialog(Context ctx, View view,
			String title, DialogInterface.OnClickListener submitClick, DialogInterface.OnClickListener cancelClick) {
		AlertDialog.Builder d = newAlertBuilder(ctx);
		d.setTitle(title);
		d.setView(view);
		
		d.setPositiveButton(ctx.getString(R.string.but_ok), submitClick);
		// The only difference from the overload above is that Cancel runs cancelClick instead of
		// nothing.
		d.setNegativeButton(ctx.getString(R.string.but_cancel), cancelClick);
		
		return d;
	}
	
	static public AlertDialog.Builder createListDialog(Context ctx, String title, String[] values,
			DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder d = newAlertBuilder(ctx);
		// Tapping an item calls clickListener with that item's index as which.
		d.setItems(values, clickListener);
		if(!TextUtils.isEmpty(title))
			d.setTitle(title);
		// The single button is a positive button that carries the cancel label and no listener, so
		// it only closes the list.
		d.setPositiveButton(ctx.getString(R.string.but_cancel), null);
		return d;
	}
	
	static public AlertDialog.Builder createListDialog(Context ctx, String title, String[] values,
			DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener cancelClick) {
		AlertDialog.Builder d = newAlertBuilder(ctx);
		d.setItems(values, clickListener);
		if(!TextUtils.isEmpty(title))
			d.setTitle(title);
		// Same layout as above, but the cancel-labelled positive button runs cancelClick.
		d.setPositiveButton(ctx.getString(R.string.but_cancel), cancelClick);
		return d;
	}
	
	/**
     * 单选对话框
     * @param title 标题 可以为null
     * @param values 可选列表
     * @param defaultPosition 默认选项
     */
    static public AlertDialog.Builder createSingleChoiceDialog(Context ctx,String title,String[] values, int defaultPosition
    		,DialogInterface.OnClickListener clickListener){
    	AlertDialog.Builder d = newAlertBuilder(ctx);
    	// defaultPosition is the index checked at first; -1 checks none. clickListener fires on
    	// each selection, with the index as which.
    	d.setSingleChoiceItems(values,defaultPosition, clickListener);
    	if(!TextUtils.isEmpty(title))
    		d.setTitle(title);
    	d.setNegativeButton(ctx.getString(R.string.but_cancel), null);
    	return d;
    }
    
    static public AlertDialog.Builder createSingleChoiceDialog(Context ctx, String[] values, int defaultPosition
    		,DialogInterface.OnClickListener clickListener){
    	// Passes "", which the isEmpty check drops, so no title is set.
    	return createSingleChoiceDialog(ctx,"",values,defaultPosition,clickListener);
    }
    
	
    
    
	static public AlertDialog.Builder createListDialog(Context ctx, String[] values,
			DialogInterface.OnClickListener clickListener) {
		// The empty title is skipped by the isEmpty check, giving an untitled list.
		return createListDialog(ctx, "", values, clickListener);
	}
	
	
	  /**
	   * Slot 0 shows okStr and runs okCallBack when it is non-null; slot 1 shows cancelStr and
	   * runs cancelCallBack. Neither listener dismisses, and both back and outside-touch
	   * cancelling are turned off. The sheet therefore stays up until a callback or the caller
	   * dismisses the returned dialog.
	   */
	  public static ChoiceDialog createTwoChoiceSheet(Context ctx, String msg, String cancelStr, String okStr, OnBtnClickListener cancelCallBack, 
			  OnBtnClickListener okCallBack){
	    	final ChoiceDialog dialog = createStyledDialog(ctx);
	    	dialog.btnText(new String[]{okStr,cancelStr});
	    	Spanned htmlMsg = Html.fromHtml(msg);
	    	// toString() drops the spans: tags are stripped and entities decoded, but styling such
	    	// as bold or links is lost, and the sheet gets plain text.
	    	dialog.content(htmlMsg.toString());
	    	dialog.setOnBtnClickListeners(new OnBtnClickListener[]{
	    			new OnBtnClickListener() {
						@Override
						public void onBtnClick() {
							if(okCallBack!=null){
								okCallBack.onBtnClick();
							}
						}
					},new OnBtnClickListener() {
						@Override
						public void onBtnClick() {
							cancelCallBack.onBtnClick();
						}
					}
	    	});
	    	dialog.setCanceledOnTouchOutside(false);
	    	dialog.setCancelable(false);
	    	dialog.show();
	    	return dialog;
	    }
	  
	  public static ChoiceDialog createChoiceSheet(Context ctx, String msg, final OnBtnClickListener okCallBack){
	    	final ChoiceDialog dialog = createStyledDialog(ctx);
	    	// Slot 0 is Cancel and only dismisses. Slot 1 is OK; it runs okCallBack and then
	    	// dismisses.
	    	dialog.btnText(new String[]{ctx.getString(R.string.but_cancel),ctx.getString(R.string.but_ok)});
	    	// msg is used as-is, without the HTML conversion the other sheets apply.
	    	dialog.content(msg);
	    	dialog.showTitle(false);
	    	dialog.setOnBtnClickListeners(new OnBtnClickListener[]{
	    			new OnBtnClickListener() {
						@Override
						public void onBtnClick() {
							dialog.dismiss();
						}
					},new OnBtnClickListener() {
						@Override
						public void onBtnClick() {
							okCallBack.onBtnClick();
							dialog.dismiss();
						}
					}
	    	});
	    	dialog.show();
	    	return dialog;
	    }
	  
	/**
	 * 强制对话框消失
	 */
		static public void forceDismiss(DialogInterface dialog){
			try { 
			    // The field is looked up two superclass levels above the dialog's runtime class,
			    // so this depends on that exact hierarchy. A missing field or null superclass
			    // throws, and the exception is caught and printed.
			    Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing"); 
			    field.setAccessible(true); 
			    //   将mShowing变量设为true，表示对话框已经在显示 
			    field.set(dialog, true); 
			} catch (Exception e) { 
			    e.printStackTrace(); 
			} 
			// dismiss() runs even when the reflection failed; when it succeeded, the flag reads
			// true at that point.
			dialog.dismiss();
		} 
	 
	 /**
	  * 清除对话框显示标识
	  */
	 static public void clearShowingFlag(DialogInterface dialog){
		 try { 
			    // Same lookup as forceDismiss, but the flag is set to false; forceDismiss is the
			    // call that sets it back to true before dismissing.
			    Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing"); 
			    field.setAccessible(true); 
			    //   将mShowing变量设为false，表示对话框已关闭 
			    field.set(dialog, false); 
			} catch (Exception e) { 
			    e.printStackTrace(); 
			} 
	 }
	 
	 
	 /**
	  * 显示一个alertDialog,OK<br/>
	  * Cancel
	  */
	 static public void showNeutralDialog(Context context,String title,String message, String okString, DialogInterface.OnClickListener okListener, String cancelString){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only null is checked, so an empty title string is still set.
        if(title != null){
       	 builder.setTitle(title);
        }
        builder.setMessage(message)
        .setPositiveButton(okString,okListener )
        .setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.cancel();
			}
       	})
       	.show();
	 }
	 
	/**
	 * Slot 0 shows secondBtnStr, and its listener runs firstBtnCallback when that is non-null.
	 * Slot 1 shows firstBtnStr and runs secondBtnCallback. Both slots dismiss after their
	 * callback.
	 */
	public static ChoiceDialog createBottomSheet(Context ctx, String title, String msg, 
			String firstBtnStr, String secondBtnStr, 
			OnBtnClickListener secondBtnCallback,OnBtnClickListener firstBtnCallback,
			boolean canceledOnTouchOutside){
		 final ChoiceDialog dialog = createStyledDialog(ctx);
	    	dialog.btnText(new String[]{secondBtnStr,firstBtnStr});
	    	Spanned htmlMsg = Html.fromHtml(msg);
	    	// Plain text only: the HTML is parsed, then flattened to its text.
	    	dialog.content(htmlMsg.toString());
			// A non-empty title is shown; a null or empty one hides the title bar.
			if(StringUtils.isNotEmpty(title)){
	    		dialog.title(title);
	    	}else{
	    		dialog.showTitle(false);
	    	}
			// Only outside touches are controlled here; back-press cancelling is left at the
			// dialog's setting.
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	    	dialog.setOnBtnClickListeners(new OnBtnClickListener[]{
	    			new OnBtnClickListener() {
						@Override
						public void onBtnClick() {
							if(firstBtnCallback!=null){
								firstBtnCallback.onBtnClick();
							}
							dialog.dismiss();
						}
					},new OnBtnClickListener() {
						@Override
						public void onBtnClick() {
							secondBtnCallback.onBtnClick();
							dialog.dismiss();
						}
					}
	    	});
	    	dialog.show();
	    	return dialog;
	}
	
	/**
	 * 创建一个BottomSheet
	 * @param canceledOnTouchOutside 点击空白BottomSheet是否消失
	 */
	public static ChoiceDialog createBottomSheet(Context ctx, String title, String msg, 
			String firstBtnStr, String secondBtnStr, 
			OnBtnClickListener secondBtnCallback, boolean canceledOnTouchOutside){
		// firstBtnCallback is null, so slot 0 only dismisses.
		return createBottomSheet(ctx,title,msg,firstBtnStr,secondBtnStr,secondBtnCallback,
				null, canceledOnTouchOutside);
	}
	
	/**
	 * 创建一个BottomSheet，点击空白BottomSheet可消失
	 */
	public static ChoiceDialog createBottomSheet(Context ctx, String title, String msg, 
			String firstBtnStr, String secondBtnStr, 
			OnBtnClickListener secondBtnCallback){
		// Defaults canceledOnTouchOutside to true.
		return createBottomSheet(ctx,title,msg,firstBtnStr,secondBtnStr,secondBtnCallback,true);
	}
	
	/**
	 * 创建一个没有标题的BottomSheet，点击空白BottomSheet可消失
	 */
	public static ChoiceDialog createBottomSheet(Context ctx, String msg, String firstBtnStr, String secondBtnStr, 
			OnBtnClickListener secondBtnCallback){
		// The null title hides the title bar.
		return createBottomSheet(ctx,null,msg,firstBtnStr,secondBtnStr,secondBtnCallback);
	}
	
	/**
	 * 创建一个没有标题的BottomSheet，点击空白BottomSheet可消失
	 */
	public static ChoiceDialog createBottomSheet(Context ctx, String msg, String firstBtnStr, String secondBtnStr, 
			OnBtnClickListener secondBtnCallback,OnBtnClickListener firstBtnCallback){
		// Like the titled overloads, but with no title and closing on outside touch.
		return createBottomSheet(ctx,null,msg,firstBtnStr,secondBtnStr,secondBtnCallback, firstBtnCallback, true);
	}
	
	/**
	 * 创建没有标题栏的单按钮Sheet
	 * @param buttonMsg 按钮文字，为空时使用默认的确定文字
	 */
	public static ChoiceDialog createSingleButtonSheet(Context ctx, final String msg, 
			final String buttonMsg, OnBtnClickListener callback, boolean canceledOnTouchOutside){
		final ChoiceDialog dialog = createStyledDialog(ctx);
		// Replaces the two-entry color array from createStyledDialog with one entry, to match
		// btnNum(1).
		dialog.btnTextColor(new int[]{Color.parseColor("#36569c")});
		dialog.btnNum(1);
		// A null or empty buttonMsg falls back to the OK resource; for example,
		// createSingleButtonSheet(ctx, msg) passes null and gets the OK label.
		String okButStr = StringUtils.isEmpty(buttonMsg)?ctx.getString(R.string.but_ok):buttonMsg;
		dialog.btnText(new String[]{okButStr});
		dialog.showTitle(false);
    	dialog.content(msg);
    	dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    	dialog.setOnBtnClickListeners(new OnBtnClickListener[]{
    			new OnBtnClickListener() {
					@Override
					public void onBtnClick() {
						// The callback is optional, but the sheet is dismissed after every press.
						if(callback!=null)
							callback.onBtnClick();
						dialog.dismiss();
					}
				}});
    	dialog.show();
    	return dialog;
	}
	
	public static ChoiceDialog createSingleButtonSheet(Context ctx, final String msg, 
			final String buttonMsg, boolean canceledOnTouchOutside){
		return createSingleButtonSheet(ctx,msg,buttonMsg,null, canceledOnTouchOutside);
	}
	
	public static ChoiceDialog createSingleButtonSheet(Context ctx, final String msg){
		// Defaults to the OK label, no callback, and closing on outside touch.
		return createSingleButtonSheet(ctx,msg,null,null, true);
	}
	
	public static ChoiceDialog createSingleButtonSheet(Context ctx, final String msg, 
			 OnBtnClickListener callback){
			return createSingleButtonSheet(ctx,msg,null,callback, true);
	}
	
	public static ChoiceDialog createSingleButtonSheet(Context ctx, final String msg, 
			 OnBtnClickListener callback, boolean canceledOnTouchOutside){
			return createSingleButtonSheet(ctx,msg,null,callback, canceledOnTouchOutside);
	}
}
