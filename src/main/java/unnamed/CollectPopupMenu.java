/*
 * Builds a full-width popup menu from an inflated layout, with four item views and a cancel
 * button. The caller's click listener handles all four items. The cancel button, and any touch
 * released above the inner R.id.popmenu view, close the popup. showAtLocation swaps the caller's y
 * offset for the navigation bar height, which is looked up by name from the platform resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.ImageViewTextView;

public class CollectPopupMenu extends PopupWindow {

    public View contentView;
    public ImageViewTextView textMenu;
    public ImageViewTextView picMenu;
    public ImageViewTextView voiceMenu;
    public ImageViewTextView locMenu;
    public Button cancelButton;
    public Context context;

    /**
     * The same itemsOnClick is attached to all four items, so it must tell them apart by the
     * clicked view. The cancel button is handled here instead.
     */
    public CollectPopupMenu(Activity context, View.OnClickListener itemsOnClick) {

        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no parent; the window's size comes from setWidth and
        // setHeight below.
        contentView = inflater.inflate(R.layout.mycoll_popupmenu, null);

        // 设置按钮监听

        textMenu = contentView.findViewById(R.id.mycoll_textmenu);
        picMenu = contentView.findViewById(R.id.mycoll_picmenu);
        voiceMenu = contentView.findViewById(R.id.mycoll_voicemenu);
        locMenu = contentView.findViewById(R.id.mycoll_locmenu);
        cancelButton = contentView.findViewById(R.id.cancel);

        textMenu.setBackgroundResource(R.drawable.popupmenu_btn);
        picMenu.setBackgroundResource(R.drawable.popupmenu_btn);
        voiceMenu.setBackgroundResource(R.drawable.popupmenu_btn);
        locMenu.setBackgroundResource(R.drawable.popupmenu_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        textMenu.setOnClickListener(itemsOnClick);
        picMenu.setOnClickListener(itemsOnClick);
        voiceMenu.setOnClickListener(itemsOnClick);
        locMenu.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体触摸监听，点在菜单上方时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // 获取触摸位置并判断它相对于选择框
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is measured from the top of contentView. An up event above the inner
                // menu's top edge, which is the area over the menu, dismisses the popup. Returning
                // true consumes every touch that reaches contentView.
                int height = contentView.findViewById(R.id.popmenu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The y argument is ignored and the navigation bar height is used in its place, so the
        // window is offset by 0 when that resource is missing.
        super.showAtLocation(parent, gravity, x, getNavigationBarHeight());
    }

    /**
     * getIdentifier returns 0 when no "navigation_bar_height" dimen exists in the android package,
     * and then result stays 0 pixels.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;

    }

}
