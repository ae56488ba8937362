/*
 * Builds and shows a transparent-themed help dialog from a layout. A close button hands the "show
 * again" check box to an optional listener and then dismisses. A show-more button toggles between
 * short and long help text. The toggle switches the content between the height measured before the
 * dialog is shown and three quarters of the window height, and tracks the state in isExpanded. The
 * context passed in must be an Activity, because the window height is read through a cast.
 */
package com.evrotra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbelor.splay.R;

public class VoiceSearchDialog extends Dialog {
	public interface OnVoiceSearchClosedListener {
		void onClosed(CheckBox voiceSearchCanceled);
	}

	private OnVoiceSearchClosedListener voiceSearchClosedListener;
	private int expandedHeight;
	private int collapsedHeight;
	private Context mContext;
	private boolean isExpanded = false;

	public VoiceSearchDialog(Context context) {
		super(context, R.style.Theme_DialogTrans);
		mContext = context;
	}

	public void showContentDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View content = inflater.inflate(R.layout.voice_search_layout, null);

		final CheckBox checkBox = (CheckBox) content.findViewById(R.id.voiceSearchShowAgain);
		View closeBtn = content.findViewById(R.id.voiceSearchClose);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener gets the CheckBox itself, so it reads the checked state at close
				// time; a null listener is skipped and the dialog still dismisses.
				if (voiceSearchClosedListener != null) {
					voiceSearchClosedListener.onClosed(checkBox);
				}
					dismiss();
			}
		});

		//find height
		
		// Measures the content with the given specs.
		// 0 says to take as much space as necessary.
		final int contentWidth = 0;
		// An unspecified height measures the content to its natural height, as (MATCH_PARENT,
		// EXACTLY) did while makeMeasureSpec added its arguments (targets up to 17).
		final int contentHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		content.measure(contentWidth, contentHeight);

		// Natural height of the unexpanded content, measured before the view is attached; it is
		// restored each time the user collapses the dialog.
		collapsedHeight = content.getMeasuredHeight();
		// For example, a 1920-pixel-high window gives an expanded height of 1440.
		expandedHeight = (int) (getWindowHeight() * .75);

		View showMoreBtn = content.findViewById(R.id.voiceSearchShowMore);
		showMoreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isExpanded) {
					((TextView) content.findViewById(R.id.voiceSearchText)).setText(R.string.speech_help_short);
					content.getLayoutParams().height = collapsedHeight;
					content.setBackgroundResource(R.drawable.dialog_bg);
					((TextView) v).setText(R.string.show_more);
				} else {
					((TextView) content.findViewById(R.id.voiceSearchText)).setText(R.string.speech_help_long);
					content.getLayoutParams().height = expandedHeight;
					content.setBackgroundResource(R.drawable.dialog_bg_expanded);
					((TextView) v).setText(R.string.show_less);
				}
				// requestLayout applies the new height; isExpanded flips only afterwards, so at
				// the start of the next click it names the state being left.
				content.requestLayout();
				isExpanded = !isExpanded;
			}
		});
		setContentView(content);
		show();
	}

	public void setOnVoiceSearchCanceledListener(OnVoiceSearchClosedListener listener) {
		voiceSearchClosedListener = listener;
	}

	/**
	 * Reads the default display's height in pixels through the Activity's window manager; a
	 * context that is not an Activity throws ClassCastException here.
	 */
	private int getWindowHeight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}
}
