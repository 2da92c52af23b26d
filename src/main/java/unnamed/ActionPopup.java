/*
 * Shows the title-bar menu as a focusable drop-down and reports which item was tapped by its view
 * id. Both items share one click handler, which forwards to the listener set through
 * setOnItemClickListener.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;

/** The title bar's menu: scan a code, or read a chip (NFC). */
public class ActionPopup extends PopupWindow {
    public interface OnItemClickListener {
        void onItemClick(int resid);
    }

    public OnItemClickListener listener;

    public ActionPopup(Activity activity) {
        // The content is sized to wrap and the popup is focusable, so a touch outside closes it.
        super(LayoutInflater.from(activity).inflate(R.layout.action_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener click = v -> {
            // Taps made before a listener is set are ignored.
            if (listener != null) {
                // The id is R.id.scan_TV or R.id.chip_TV, since only those two views get this
                // handler.
                listener.onItemClick(v.getId());
            }
        };
        getContentView().findViewById(R.id.scan_TV).setOnClickListener(click);
        getContentView().findViewById(R.id.chip_TV).setOnClickListener(click);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Drops down below the anchor, aligned to its left edge.
        showAsDropDown(anchor);
    }
}
