/*
 * A white panel laid over a list or page that shows one of four states with a spinner and a line
 * of text. setErrorType switches the state, the panel's visibility and the text, and remembers the
 * state so that a tap reaches the caller's listener only when nothing is loading. The no-data
 * message can be replaced through setNoDataContent.
 */
package com.norvivel.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivel.core.R;

/**
 * The state shown over a list or page: 1 network error (tap to retry), 2 loading, 3 no data,
 * 4 hidden, as it starts.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1, NETWORK_LOADING = 2, NODATA = 3, HIDE_LAYOUT = 4;

    private final ProgressBar progress;
    private final TextView text;
    /**
     * The last type given to setErrorType; onClick reads it.
     */
    private int errorState = HIDE_LAYOUT;
    private String noDataContent;
    private OnClickListener listener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffffff);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        addView(progress);
        addView(text);
        setOnClickListener(this);
        // The panel starts GONE and stays so until another state is chosen.
        setErrorType(HIDE_LAYOUT);
    }

    public void setErrorType(int type) {
        errorState = type;
        // Any type other than HIDE_LAYOUT shows the panel, so an unknown value such as 99 gives a
        // visible panel with no spinner and empty text.
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        progress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        if (type == NETWORK_ERROR) {
            text.setText(R.string.empty_network_error);
        } else if (type == NODATA) {
            // The custom text is read only here, so setting it while NODATA is already showing
            // changes nothing until setErrorType(NODATA) runs again.
            text.setText(noDataContent != null ? noDataContent : getContext().getString(R.string.empty_no_data));
        } else {
            text.setText(type == NETWORK_LOADING ? getContext().getString(R.string.loading) : "");
        }
    }

    public int getErrorState() {
        return errorState;
    }

    public void setNoDataContent(String content) {
        noDataContent = content;
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while loading; in the error and no-data states they reach the listener
        // when one is set.
        if (errorState != NETWORK_LOADING && listener != null) {
            listener.onClick(v);
        }
    }
}
