package com.norvivel.core.widget.materialEdittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that tells how many characters it needs at least.
 */
public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinCharacters(int minCharacters) {
        setHint(getContext().getString(com.norvivel.core.R.string.min_characters, minCharacters));
    }
}
