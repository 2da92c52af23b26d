/*
 * Inflates the common title layout into this bar and keeps references to its left image, centre
 * text and right image. Each visibility setter gives the word view beside that image the same
 * visibility, so the word and the image show and hide together.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The title bar: an image on the left, the title in the centre and an image on the right; each
 * image shows with its word ("Back", "Scan") over it.
 */
public class TitleView extends LinearLayout {
    public ImageView leftImg;
    public TextView centerTxt;
    public ImageView rightImg;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain every id looked up below, or findViewById returns null and the
        // setters fail.
        inflate(context, R.layout.common_title, this);
        leftImg = findViewById(R.id.yxTitle_Left_LL_IV);
        centerTxt = findViewById(R.id.yxTitle_Center_TV);
        rightImg = findViewById(R.id.yxTitle_Right_LL_IV);
    }

    public void setYxTitleCenterTxt(String text) {
        centerTxt.setText(text);
    }

    public void setLeftViewOfLeftLL(int resId) {
        leftImg.setImageResource(resId);
        // Setting a left image also shows it and its word.
        setLeftViewImgOfLeftLLVisible(true);
    }

    public void setLeftViewImgOfLeftLLVisible(boolean visible) {
        leftImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The word takes the image's visibility, VISIBLE or GONE.
        findViewById(R.id.yxTitle_Left_LL_word).setVisibility(leftImg.getVisibility());
    }

    public void setRightViewOfRightLL(int resId) {
        // Unlike the left side, this leaves the visibility as it was, so
        // setRightViewOfRightLLVisible is needed to show the image.
        rightImg.setImageResource(resId);
    }

    public void setRightViewOfRightLLVisible(boolean visible) {
        rightImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.yxTitle_Right_LL_word).setVisibility(rightImg.getVisibility());
    }
}
