/*
 * Stand-in for the Weex engine's page instance (it runs JavaScript bundles natively): a page is
 * shown as the bundle URL it was given.
 */
package org.apache.weex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class WXSDKInstance {
    public final Context context;
    public String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public View renderByUrl(String url) {
        bundleUrl = url;
        TextView page = new TextView(context);
        page.setText(url);
        return page;
    }
}
