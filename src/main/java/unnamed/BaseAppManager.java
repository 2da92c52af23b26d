package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Base of the managers that work for a screen: keeps its context, sets up its data when built,
 * and shows toasts, a progress dialog and error dialogs there.
 */
public abstract class BaseAppManager {
    public Context context;
    public ProgressDialog progressDialog;

    public BaseAppManager(Context context) {
        this.context = context;
        initData();
    }

    /** Sets up what the manager reads; runs when the manager is built. */
    public void initData() {
    }

    /** Opens the manager's database helper; managers that have one call it when first needed. */
    public void initAppHelper() {
    }

    public abstract void release();

    public void showToast(int resId) {
        showToast(context.getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(int resId, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(context.getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showError(String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }
}
