/*
 * Shows one sent-SMS history entry: sender, time, text and a status line, with the text held to
 * one line until tapped. setHistoryData fills the views and installs a pre-draw listener that
 * measures the text and sizes it from the collapsed flag. ToggleClickListener and
 * startHeightAnimation share the expanded, collapsed, measured, lineHeight and totalHeight fields.
 * They grow the text step by step from a background thread and shrink it again through a fresh
 * measurement. lineCount and totalHeight are set only once that listener has measured, so a tap
 * before the first draw finds them at zero.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.ArrayList;

public class SmsHistoryItemView extends LinearLayout {

	public TextView nameView;
	public TextView datetimeView;
	public TextView contentView;
	public TextView errorView;

	public Context context;
	public MemberHelper memberHelper;

	public int lineHeight;
	public int lineCount;
	public int totalHeight;

	public boolean measured = false;
	public LinearLayout.LayoutParams itemParams;
	public ViewTreeObserver.OnPreDrawListener preDrawListener;

	public boolean expanded = true;
	public boolean collapsed = true;

	public Thread animationThread;

	public ToggleClickListener clickListener = new ToggleClickListener();

	public SmsHistoryItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.activity_mas_sms_history_item, this);
		nameView = findViewById(R.id.sms_history_item_name);
		datetimeView = findViewById(R.id.sms_history_item_datetime);
		contentView = findViewById(R.id.sms_history_item_content);
		errorView = findViewById(R.id.sms_history_item_errormsg);
		memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
	}

	public View.OnClickListener getListener() {
		return clickListener;
	}

	public void setHistoryData(SmsDetail detail) {
		String name = "";
		// Shows the first matching member's name when the operator's mobile finds one; otherwise
		// it shows the raw operator string.
		if (!TextUtils.isEmpty(detail.operator)) {
			ArrayList<MemberData> members = memberHelper.mobileFindName(detail.operator);
			if (members != null) {
				name = members.get(0).name;
			}
		}
		if (!TextUtils.isEmpty(name)) {
			nameView.setText(name);
		} else {
			nameView.setText(detail.operator);
		}
		datetimeView.setText(detail.sendTime);
		contentView.setText(detail.content);
		/** 状态：0-发送中，1：发送成功，2：发送失败*/
		String status = detail.sendStatus;
		// Any status other than 0, 1 or 2 leaves errorView's text as it was, which for a reused
		// view is the previous entry's status.
		if("0".equals(status)){
			errorView.setText(context.getString(R.string.sms_history_sending));
		}else if("1".equals(status)){
			// sendNum and errorNum must be numeric strings, or Integer.valueOf throws
			// NumberFormatException.
			int successCount = Integer.valueOf(detail.sendNum);
			int failCount = Integer.valueOf(detail.errorNum);
			// The total counts successes plus failures: sendNum 8 and errorNum 2 give count 10,
			// and since failCount is above zero the message that includes the failure count is
			// used.
			int count = successCount + failCount;
            if(failCount > 0){
				errorView.setText(String.format(context.getString(R.string.sms_history_send_s_f), count, failCount));
			}else{
				errorView.setText(String.format(context.getString(R.string.sms_history_send_s), count));
			}
		}else if("2".equals(status)){
			if(!TextUtils.isEmpty(detail.errorMsg)){
				errorView.setText(String.format(context.getString(R.string.sms_history_send_f), detail.errorMsg));
			}else{
				errorView.setText(context.getString(R.string.sms_history_send_f_m));
			}
		}

		// Runs before every draw and, while measured is false, sets the height from the current
		// collapsed flag once the text has been laid out. A rebound row keeps a single listener.
		measured = false;
		contentView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		contentView.getViewTreeObserver().addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!measured) {
					lineHeight = contentView.getLineHeight();
					lineCount = contentView.getLineCount();
					// This is the pixel height of the whole text, for example 3 lines of 40 px
					// give 120; startHeightAnimation grows toward this value.
					totalHeight = lineHeight * lineCount;
					if (collapsed) {
						itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
					} else {
						itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
					}
					contentView.setLayoutParams(itemParams);
					measured = true;
				}
				// Returning true lets the draw go ahead with the new layout params.
				return true;
			}
		});

		contentView.setOnClickListener(clickListener);
	}

	/**
	 * A click while expanded is true starts growing the text, and the animation clears expanded
	 * when it ends. The next click sets the flags back, so the pre-draw listener measures again and
	 * shrinks the text to one line.
	 */
	public class ToggleClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (expanded) {
				collapsed = false;
				// The expand animation runs only for text longer than one line, using lineCount
				// from the last measurement.
				if (lineCount > 1) {
					startHeightAnimation();
				}
			} else {
				collapsed = true;
				expanded = true;
				measured = false;
			}
		}
	}

	public void startHeightAnimation() {
		// The Handler is bound to the looper of the calling thread, so heights posted by the
		// worker are applied to the view on that thread. Each message carries the new height in
		// what.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int newHeight = msg.what;
				itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
				contentView.setLayoutParams(itemParams);
				contentView.postInvalidate();
			}
		};
		// Interrupting an earlier animation makes it return before it clears expanded or posts its
		// final height.
		if (animationThread != null) {
			animationThread.interrupt();
		}
		animationThread = new Thread() {
			@Override
			public void run() {
				int interval = 10;
				int height = lineHeight;

				// Grows 10 px every 10 ms. From lineHeight 40 to totalHeight 120 it posts 50, 60
				// up to 110, stops because 110 + 10 is not below 120, then posts exactly 120.
				while (height + interval < totalHeight) {
					height = height + interval;
					Message message = new Message();
					message.what = height;
					handler.sendMessage(message);
					try {
						sleep(interval);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// A newer animation has taken over.
						return;
					}
				}

				// Cleared only after the loop finishes, so the next tap collapses the text instead
				// of restarting the animation.
				expanded = false;

				Message finalMessage = new Message();
				finalMessage.what = totalHeight;
				handler.sendMessage(finalMessage);
				super.run();
			}
		};
		animationThread.start();
	}

}
