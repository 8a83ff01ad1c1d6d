/*
 * Builds two-button and one-button dialogs on one shared style from createStyledDialog2. Each
 * public method either fills a c_2 itself or forwards to one of the two full builders:
 * createTwoButtonDialog with eight parameters, or createSingleButtonSheet with six. The forwarding
 * methods fill in null titles, null listeners and a cancel flag of true. Every builder except
 * createStyledDialog2 shows the dialog before returning it. Each button action built here runs the
 * caller's listener, if there is one, and then calls dismiss on the same dialog.
 */
package com.norvivel.eq.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;

import com.norvivel.core.utils.StringUtils;

import d.b.c.d.a_2;
import d.b.c.f.c_2;

public class DialogUtils extends com.norvivel.core.utils.DialogUtils {

	/**
	 * Full two-button builder that four shorter methods forward to; the caller gets back a dialog
	 * that is already visible and can still be dismissed by hand.
	 */
	public static c_2 createTwoButtonDialog(Context context, String title,String message, String rightBtnText,
			String leftBtnText, final a_2 rightBtnListener,
			final a_2 leftBtnListener, boolean isCancel) {

		final c_2 dialog = createStyledDialog2(context);
		dialog.a(new String[] { leftBtnText, rightBtnText });
		// Html.fromHtml then toString keeps only the text, so "<b>Hi</b> &amp; bye" becomes "Hi &
		// bye"; the other builders pass message through unchanged.
		String newContent = Html.fromHtml(message).toString();
		dialog.a(newContent);

		// 是否显示title
		if (StringUtils.isNotEmpty(title)) {
			// The title and its styling are applied only for a non-empty title, otherwise c(false)
			// is called; accentColor is not declared here and comes from the superclass.
			dialog.b(title).f(18f).g(0.7f).j(accentColor).g(accentColor);
		}else{
			dialog.c(false);
		}

		dialog.setCanceledOnTouchOutside(isCancel);
		// Kept in the same left-then-right order as the text array given above.
		dialog.a(new a_2[] {

				new a_2() {
					@Override
					public void a() {

						// leftBtnListener may be null, since several overloads pass null; the
						// dialog is dismissed either way.
						if(leftBtnListener!=null)
							leftBtnListener.a();

						dialog.dismiss();
					}
				},

				new a_2() {
					@Override
					public void a() {

						// rightBtnListener is called without a null check, so every caller must
						// supply one; dismiss runs only if it returns normally.
						rightBtnListener.a();
						dialog.dismiss();
					}
				}

		});
		dialog.show();
		return dialog;
	}

	/**
	 * Uses the fixed labels 取消 and 确定 with no title, and passes message as given. The first action
	 * only dismisses; btnOkListener must be non-null and runs before dismiss.
	 */
	public static c_2 createCancelOkDialog(
			Context context, String message, final a_2 btnOkListener) {

		final c_2 dialog = createStyledDialog2(context);

		dialog.a(new String[] { "取消", "确定" });

		dialog.a(message);

		dialog.c(false);

		dialog.a(new a_2[] {

				new a_2() {
					@Override
					public void a() {

						dialog.dismiss();
					}
				},

				new a_2() {
					@Override
					public void a() {

						btnOkListener.a();
						dialog.dismiss();
					}
				}

		});
		dialog.show();
		return dialog;
	}

	/**
	 * Returns a styled dialog that is not yet shown; callers set texts and actions and then call
	 * show themselves.
	 */
	public static c_2 createStyledDialog2(Context context) {
		c_2 dialog = new c_2(context);
		dialog.e(3f).d(16f).a(new float[]{16f, 16f}).a(new int[] { Color.parseColor("#999999"), accentColor }).c(0.85f);
		return dialog;
	}

	/**
	 * Same as the full builder with no left-button action, so that button only dismisses.
	 */
	public static c_2 createTwoButtonDialog(Context context, String title,
			String message, String rightBtnText, String leftBtnText,
			final a_2 rightBtnListener, boolean isCancel) {
		return createTwoButtonDialog(context, title, message, rightBtnText,
				leftBtnText, rightBtnListener, null, isCancel);
	}

	public static c_2 createTitledDialog(Context context, String title,
			String message, String rightBtnText, String leftBtnText,
			final a_2 rightBtnListener) {
		return createTwoButtonDialog(context, title, message, rightBtnText,
				leftBtnText, rightBtnListener, null, true);
	}

	/**
	 * The null title sends the full builder down its c(false) branch.
	 */
	public static c_2 createConfirmDialog(Context context,
			String message, String rightBtnText,
			String leftBtnText, final a_2 rightBtnListener) {
		return createTwoButtonDialog(context, null, message, rightBtnText,
				leftBtnText, rightBtnListener, null, true);
	}

	public static c_2 createTwoButtonDialog(Context context, String message,
			String rightBtnText, String leftBtnText,
			final a_2 rightBtnListener, final a_2 leftBtnListener) {
		return createTwoButtonDialog(context, null, message, rightBtnText,
				leftBtnText, rightBtnListener, leftBtnListener, true);
	}



	/**
	 * Full one-button builder. An empty btnText falls back to 确定, and a null btnListener only
	 * dismisses. Unlike the two-button builder, isCancel goes to both setCanceledOnTouchOutside
	 * and setCancelable.
	 */
	public static c_2 createSingleButtonSheet(Context context,String title, String message, String btnText,
			final a_2 btnListener, boolean isCancel) {

		final c_2 dialog = createStyledDialog2(context);

		// One colour entry, to go with the single button text; createStyledDialog2 had passed a
		// two-entry array.
		dialog.a(new int[] { accentColor });

		dialog.c(1);

		if (StringUtils.isNotEmpty(btnText)) {
			dialog.a(new String[] { btnText });
		} else {
			dialog.a(new String[] { "确定" });
		}

		dialog.a(message);
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.a(new a_2[] { new a_2() {
			@Override
			public void a() {

				if (btnListener != null) {
					btnListener.a();
				}
				dialog.dismiss();
			}
		} });

		if (StringUtils.isNotEmpty(title)) {
			// Uses fixed greys for the title styling instead of accentColor.
			dialog.b(title).f(18f).g(0.7f).j(Color.parseColor("#f2f2f2")).g(Color.parseColor("#333333"));
		} else {
			dialog.c(false);
		}

		dialog.setCancelable(isCancel);

		dialog.show();
		return dialog;
	}

	public static c_2 createSingleButtonSheet(Context context,
			String message, String btnText, boolean isCancel) {
		return createSingleButtonSheet(context, null, message, btnText, null,
				isCancel);
	}

	/**
	 * Differs from the previous overload only in the third parameter's type, so a bare null
	 * literal there will not compile without a cast.
	 */
	public static c_2 createSingleButtonSheet(Context context,
			String message, a_2 btnListener, boolean isCancel) {
		return createSingleButtonSheet(context, null, message, null,
				btnListener, isCancel);
	}

	public static c_2 createSingleButtonSheet(Context context,
			String message) {
		return createSingleButtonSheet(context, null, message, null, null,
				true);
	}

	public static c_2 createSingleButtonSheet(Context context,
			String message, a_2 btnListener) {
		return createSingleButtonSheet(context, null, message, null,
				btnListener, true);
	}

	public static c_2 createSingleButtonSheet(Context context,
			String title, String message, a_2 btnListener,
			boolean isCancel) {
		return createSingleButtonSheet(context, title, message, null,
				btnListener, isCancel);
	}

}
