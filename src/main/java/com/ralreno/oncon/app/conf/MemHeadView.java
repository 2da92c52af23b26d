package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

/** A member's head in a tile: the frame around it and the head picture. */
public class MemHeadView extends FrameLayout {
    public View headView;
    public HeadImageView headImageView;

    public MemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headView = findViewById(R.id.mem_head_frame);
        headImageView = findViewById(R.id.mem_head_image);
    }
}
