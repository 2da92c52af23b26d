package com.ralreno.oncon.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/** Base of the app's fragments: its title bar, a progress dialog, toasts and notifications. */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public TitleView mTitleView;
    public ProgressDialog progressDialog;

    public void showProgressDialog(int resId, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toastToMessage(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /** The title bar takes the app's title colour. */
    public void setTitleSkinEnable() {
        mTitleView.setBackgroundResource(R.color.title_bg);
    }

    /** Called with the action of an app notification the fragment listens to. */
    public void finishNoti(String noti) {
    }

    @Override
    public void onClick(View v) {
    }
}
