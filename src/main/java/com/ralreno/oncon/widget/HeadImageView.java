/*
 * Shows the member head placeholder and shapes it when setMobile is called. round and largeSize
 * are read only inside setMobile, so they must be set before that call to take effect.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralreno.oncon.R;

/** A member's head picture: the head placeholder, round when asked, filling the view when large. */
public class HeadImageView extends AppCompatImageView {
    public String mobile;
    public boolean round;
    public boolean largeSize;

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        // Large views crop the picture to fill them; other views fit the whole picture inside.
        setScaleType(largeSize ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        setImageResource(R.drawable.app_conf_mem_head);
        // Clipping follows round on each call, so a later call with round false draws the picture
        // square again.
        setClipToOutline(round);
        if (round) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval spans the view's full size, so it is a circle only when the view is
                    // square.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }
    }
}
