/*
 * Displays one picture at a time from a list of file paths handed in through the launching intent,
 * starting at a given index, and changes the picture on fling gestures. Every touch that reaches
 * the activity goes to a GestureDetector, which calls onFling. There the direction of the drag
 * picks the next index, and each move decodes the file at that index into the TouchImageView.
 * pageIndex and currentPath carry the position from one fling to the next.
 */
package com.norvivel.eq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.norvivel.core.utils.LogUtils;
import com.norvivel.eq.ui.TouchImageView;

/**
 * Shows one image full screen and lets fling gestures move through imagePaths, the intent's
 * "dataList" from its "selid". pageIndex is kept within 0 to pageCount - 1.
 */
public class UiLocalePicDatails extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	private GestureDetector gestureDetector;
	private TouchImageView imageView;
	/**
	 * Entries of the intent's list, kept as Object and cast to String wherever a path is read.
	 */
	private Object[] imagePaths;
	private Integer pageIndex, pageCount;
	/**
	 * One default Options object, reused for the first decode and for every decode after a fling.
	 */
	private BitmapFactory.Options decodeOptions;
	/**
	 * Set to the path to show next, or to null when the move would pass either end. The fling
	 * branches use this to choose between decoding a picture and showing a toast.
	 */
	private String currentPath;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tit_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_pic_show);
		// 获取控件
		this.imageView = (TouchImageView) findViewById(R.id.cs_img);
		// The pictures to step through and the one shown, as the picture viewer is given them.
		this.imagePaths = getIntent().getStringArrayListExtra("dataList").toArray();
		// Without "selid" the viewer opens on index 0.
		this.pageIndex = getIntent().getIntExtra("selid", 0);
		this.pageCount = this.imagePaths.length;
		this.decodeOptions = new BitmapFactory.Options();
		this.imageView.setImageBitmap(BitmapFactory.decodeFile(
				(String) this.imagePaths[this.pageIndex], this.decodeOptions));
		// 注册手势
		this.gestureDetector = new GestureDetector(this);
	}

	/* UI会在用户第一次触摸屏幕的时候调用。此函数通常不被使用 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 手势类用于监测Fling手势
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		LogUtils.log("onFling-->velocityX:" + velocityX + " |velocityY:"
				+ velocityY);
		try {
			// Both values are start minus end, so a leftward drag gives a positive x and an upward
			// drag gives a positive y. Horizontal is tested first: a drag from (400,500) to
			// (250,300) has x = 150 and y = 200, and it still counts as a move back one page.
			float x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();

			if (x > 120.0f) {
				// 前一页
				if (this.pageIndex != 0) {
					this.pageIndex--;
					this.currentPath = (String) this.imagePaths[this.pageIndex];
				} else {
					this.currentPath = null;
				}
				if (this.currentPath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(this.currentPath,
							this.decodeOptions);
					this.imageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(this, "已经在第一页", Toast.LENGTH_SHORT).show();
				}
				return true;

			} else if (x < -120.0f) {
				// 后一页
				if (this.pageIndex != this.pageCount - 1) {
					// Moves forward only while below pageCount - 1, so the index never passes the
					// last entry.
					this.pageIndex++;
					this.currentPath = (String) this.imagePaths[this.pageIndex];
				} else {
					this.currentPath = null;
				}
				if (this.currentPath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(this.currentPath,
							this.decodeOptions);
					this.imageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(this, "已经在最后一页", Toast.LENGTH_SHORT).show();
				}
				return true;

			} else if (y > 120.0f) {
				// 向上滑动
				// 前一页
				if (this.pageIndex != 0) {
					// A vertical drag jumps straight to an end instead of stepping: an upward drag
					// goes to index 0 and a downward drag goes to pageCount - 1.
					this.pageIndex = 0;
					this.currentPath = (String) this.imagePaths[0];
				} else {
					this.currentPath = null;
				}
				if (this.currentPath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(this.currentPath,
							this.decodeOptions);
					this.imageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(this, "已经在第一页", Toast.LENGTH_SHORT).show();
				}
				return true;

			} else if (y < -120.0f) {
				// 向下滑动
				// 后一页
				if (this.pageIndex != this.pageCount - 1) {
					this.pageIndex = this.pageCount - 1;
					this.currentPath = (String) this.imagePaths[this.pageCount - 1];
				} else {
					this.currentPath = null;
				}
				// 显示大图
				if (this.currentPath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(this.currentPath,
							this.decodeOptions);
					this.imageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(this, "已经在最后一页", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		} catch (Exception e) {
			// Any exception while stepping or decoding is printed, and the method then falls
			// through to return false, leaving the fling unconsumed.
			e.printStackTrace();
		}
		// A drag of 120 pixels or less on both axes is not treated as a page turn.
		return false;
	}

	/*
	 * 在屏幕上持续按下，经过一段时间，会触发这个函数的调用
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/*
	 * 按住屏幕，并拖动。
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/*
	 * 用户轻触触摸屏后抬起时触发
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/*
	 * 将来自Activity的onTouchEvent方法的动作转交给手势识别类
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		LogUtils.log("onTouchEvent-->");
		// Every touch the activity receives goes through the detector, and the detector's result
		// decides whether the event counts as consumed.
		return this.gestureDetector.onTouchEvent(me);
	}
}
