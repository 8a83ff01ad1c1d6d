/*
 * Wraps Universal Image Loader. Builder methods create DisplayImageOptions with placeholder
 * drawables, sampled decoding and memory plus disk caching, and the displayImage overloads pass
 * them to the shared ImageLoader. Overloads that use the shared FadeInDisplayListener fade an
 * image in the first time its URI completes, recording shown URIs in a static synchronized list.
 * clearCache and removeFromFadeCache drop entries so the fade plays again, and clearAllCaches also
 * wipes the loader's memory and disk caches.
 */
package com.norvivel.core.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.norvivel.core.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtils {

	private static FadeInDisplayListener fadeListener = new FadeInDisplayListener();

	public static void displayImage(ImageView view, String url,int id) {
		// One drawable id serves as the empty-URI, loading and failure image.
		displayImage(view, url, buildOptions(id,id,id));
	}
	
	public static DisplayImageOptions buildOptions2(int id) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading)
		.showImageForEmptyUri(id)
		.showImageOnFail(R.drawable.image_error)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.preProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				// The factor is screen height over bitmap height; for example, 1920 over 960 gives
				// 2, and 1920 over 1280 gives 1.5.
				return  BitmapUtils.scale(bitmap, (float) DeviceInfo.getScreenHeight()/bitmap.getHeight());
			}
		})
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		return options;
	}
	
	public static FadeInDisplayListener getFadeListener() {
		return fadeListener;
	}
	
	public static void displayImage(ImageView imageView, String url) {

		// image_no is used only for an empty URI; loading and failure use the shared loading and
		// error drawables.
		displayImage(imageView, url, buildOptions(R.drawable.image_no));

	}

	public static void displayImage(ImageView imageView, String url,
			DisplayImageOptions options) {
		// A null or empty url returns before the loader is called, so the view keeps its current
		// image and no placeholder is applied.
		if(StringUtils.isEmpty(url))
			return;
		ImageLoader.getInstance().displayImage(url, imageView,
				options, fadeListener);
	}

	public static void displayImage(String url, ImageView img) {
		displayImage(url, img, fadeListener);
	}
	
	public static void displayImage(ImageView img,String url, int cornerPix, int id) {
		displayImage(img,url,buildRoundedOptions(id,id,id,cornerPix));
	}
	
	public static void displayImage(String url, ImageView img,
			SimpleImageLoadingListener listener) {
		if(StringUtils.isEmpty(url))
			return;
		// These options set no empty-URI image and no scale type, unlike buildOptions.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, img, options,listener);
	}

	public static void clearCache() {
		getFadeListener();
		// After clearing, every URI fades in again on its next completed load.
		FadeInDisplayListener.shownImageUris.clear();
	}
	
	public static void displayFileImage(String url, final ImageView img, int defaultid) {
		if(StringUtils.isEmpty(url))
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultid)
				.showImageOnFail(R.drawable.image_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// wrap prefixes the file scheme, so a plain local path is loaded from storage. No listener
		// is passed, so there is no fade.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(url), img, options);
	}
	
	public static DisplayImageOptions buildOptions(int id) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(id)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageOnFail(R.drawable.image_error).cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}
	
	/**
	 * 创建带有圆角的Option
	 * @param cornerPix 圆角大小
	 */
	public static DisplayImageOptions buildRoundedOptions(int id1,int id2, int id3,int cornerPix) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(id2)
		.showImageForEmptyUri(id1)
		.showImageOnFail(id3)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(cornerPix))
		.build();
		return options;
	}
	
	public static DisplayImageOptions buildOptions(int id1,int id2, int id3) {
		// Argument order is empty-URI id, then loading id, then failure id; note the loading image
		// comes from the second argument.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(id2)
		.showImageForEmptyUri(id1)
		.showImageOnFail(id3)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).build();
		return options;
	}
	
	public static void removeFromFadeCache(String url){
		getFadeListener();
		List<String> list = FadeInDisplayListener.shownImageUris;
		// Removing the URI makes its next completed load fade in again.
		if(list.contains(url)){
			list.remove(url);
		}
	}

	public static class FadeInDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Entries are added on the first display and, in this file, removed only by clearCache and
		 * removeFromFadeCache.
		 */
		public static final List<String> shownImageUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			if (loadedImage != null) {
				// Casts without checking, so this listener must only be attached to ImageView
				// targets.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownImageUris.contains(imageUri);
				if (firstDisplay) {
					// Fade the image in the first time it is shown
					AnimatorSet set = new AnimatorSet();
					set.playTogether(ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f));
					// Alpha goes from 0 to 1 over 300 ms. The URI is recorded right after, so
					// repeat loads show without animation.
					set.setDuration(300).start();
					shownImageUris.add(imageUri);
				}
			}
		}
	}
	
	public static void clearAllCaches(){
		clearCache();
		// Memory and disk caches are cleared after the fade list, so the next display of any URL
		// reloads it and fades in.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
	
}
