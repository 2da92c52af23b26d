/*
 * Backs a list view with the live's messages, one text row per message in list order. Each row's
 * text comes from text(), which picks the wording by content type; for notices it reads fields
 * from the message's text content as parsed by OnconIMMessage.parseExtMsg. The caller's list is
 * held by reference, so the adapter shows whatever that list holds when the view asks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;
import java.util.List;

/** The live chat rows: "sender: text" for comments, a line of its own for each live notice. */
public class MessageAdapter extends BaseAdapter {
    public final Context context;
    public final List<SIXmppMessage> messages;

    public MessageAdapter(Context context, List<SIXmppMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the cast requires the item layout's root view to be a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_live_msg_item, parent, false));
        row.setText(text(messages.get(position)));
        return row;
    }

    public String text(SIXmppMessage message) {
        // Only plain text messages look up the sender's name, through the conference contact
        // helper; every other type is parsed for ext fields first.
        if (message.contentType == SIXmppMessage.ContentType.TYPE_TEXT) {
            return ConfManager.getInstance().getContactHelper().getUsername(message.from) + ": " + message.textContent;
        }
        HashMap<String, String> ext = OnconIMMessage.parseExtMsg(message.textContent);
        if (message.contentType == SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END) {
            // Subtype "2" gives the end notice; any other or missing subtype reads as a start.
            return context.getString("2".equals(ext.get("subtype")) ? R.string.app_live_msg_end : R.string.app_live_msg_start);
        }
        if (message.contentType == SIXmppMessage.ContentType.TYPE_LIVE_OP) {
            // The operator name fills the notice's format argument.
            return context.getString(R.string.app_live_msg_op, StringUtils.emptyIfNull(ext.get("operatorUsername")));
        }
        // Any other content type gets the generic notice text.
        return context.getString(R.string.app_live_msg_notice);
    }
}
