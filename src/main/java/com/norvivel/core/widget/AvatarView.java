/*
 * An image view that shows a user's picture by passing its address and this view to
 * ImageLoaderUtils.displayImage.
 */
package com.norvivel.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvivel.core.utils.ImageLoaderUtils;

/**
 * A user's picture, loaded from its address.
 */
public class AvatarView extends AppCompatImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        ImageLoaderUtils.displayImage(url, this);
    }
}
