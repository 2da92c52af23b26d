package com.ralreno.oncon.app.luckypacket;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The money screens' title bar: back on the left, the screen's label in the middle, an action
 * text and image on the right. Taps on the left and right texts go to the screen's onClick.
 */
public class TitleView extends LinearLayout {
    public View rightImg;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.luckypacket_title, this);
        rightImg = findViewById(R.id.common_title_IV_right);
        if (context instanceof Activity) {
            ((TextView) findViewById(R.id.common_title_TV_center)).setText(((Activity) context).getTitle());
        }
        if (context instanceof OnClickListener) {
            findViewById(R.id.common_title_TV_left).setOnClickListener((OnClickListener) context);
            findViewById(R.id.common_title_TV_right).setOnClickListener((OnClickListener) context);
        }
    }

    public void setBG(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setRightImgVisible(boolean visible) {
        rightImg.setVisibility(visible ? VISIBLE : GONE);
    }
}
