/*
 * An AlertDialog whose message and buttons are set from string resources. The positive button's
 * visibility is only stored when set and applied in onStart, once the button views exist.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/** The app's question dialog: a message with a negative and a positive button. */
public class CommonDialog extends AlertDialog {
    public int style;
    /**
     * The positive button shows unless setPositiveVisible is called.
     */
    public int positiveVisibility = android.view.View.VISIBLE;

    public CommonDialog(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(resId), listener);
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(resId), listener);
    }

    /**
     * Takes a View visibility constant; it is applied at the next onStart.
     */
    public void setPositiveVisible(int visibility) {
        positiveVisibility = visibility;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getButton can return null before the dialog's views are built, hence the check.
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setVisibility(positiveVisibility);
        }
    }
}
