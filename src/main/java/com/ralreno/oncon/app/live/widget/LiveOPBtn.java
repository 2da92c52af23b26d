/*
 * Compound button of an icon above a text, used in the live operation bar. Icon and text resource
 * ids come from the LiveOpBtnAttrs XML attributes, and setText later replaces the text; the
 * code-only constructor passes no attributes, so the button starts blank.
 */
package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;

/**
 *         直播界面中的，直播操作按钮
 */
public class LiveOPBtn extends LinearLayout {
    public ImageView iconView;
    public TextView  textView;

    public int iconResId;
    public int textResId;

    public LiveOPBtn(Context context) {
        super(context);
        initView(context, null); // 初始化视图
    }

    public LiveOPBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LiveOPBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveOPBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Attributes are read before inflating, and an id is applied only when it is greater than 0;
     * getResourceId returns the default 0 when an attribute is missing, so a missing attribute
     * leaves that child as the layout defines it.
     */
    public final void initView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveOpBtnAttrs);
            iconResId = typedArray.getResourceId(R.styleable.LiveOpBtnAttrs_liveOpBtnIcon, 0);
            textResId = typedArray.getResourceId(R.styleable.LiveOpBtnAttrs_liveOpBtnTxt, 0);
            // The TypedArray is recycled as soon as both ids are read.
            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.app_live_op_btn_view, this);
        iconView = findViewById(R.id.btn_icon);
        textView = findViewById(R.id.btn_txt);

        if (iconResId > 0){
            iconView.setImageResource(iconResId);
        }
        if (textResId > 0){
            textView.setText(textResId);
        }
    }

    public void setImageDrawable(Drawable drawable){
        iconView.setImageDrawable(drawable);
    }

    /**
     * Stores the id before showing it, so textResId always matches the shown text.
     */
    public void setText(int resId){
        textResId = resId;
        textView.setText(textResId);
    }
}
