/*
 * Shows a weex page in a FrameLayout, rendering through a WXSDKInstance made together with the
 * view. load may be called before the view exists; the URL is then held and rendered in
 * onCreateView.
 */
package com.ralreno.oncon.weex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.apache.weex.WXSDKInstance;

/** Shows a weex page. */
public class WeexBaseFragment extends Fragment {
    public FrameLayout container;
    public WXSDKInstance instance;
    public String pendingUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        instance = new WXSDKInstance(inflater.getContext());
        // Renders a URL that load received before the view existed.
        if (pendingUrl != null) {
            load(pendingUrl);
        }
        return container;
    }

    public void load(String url) {
        // Before onCreateView there is no container, so the URL is held, and only the latest early
        // URL is kept.
        if (container == null) {
            pendingUrl = url;
            return;
        }
        // Clearing first keeps one page view at a time.
        container.removeAllViews();
        container.addView(instance.renderByUrl(url));
    }
}
