package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A menu item: its icon above its text (android:drawableTop and android:text). */
public class ImageViewTextView extends AppCompatTextView {

    public ImageViewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
