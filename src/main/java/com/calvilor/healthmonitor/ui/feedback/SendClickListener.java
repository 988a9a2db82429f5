/*
 * Click listener that calls sendFeedback on its fragment only when the clicked view has the send
 * button's id; other clicks are ignored.
 */
package com.calvilor.healthmonitor.ui.feedback;

import android.view.View;

import com.calvilor.healthmonitor.R;

class SendClickListener implements View.OnClickListener {
	final FeedbackFragment owner;

	SendClickListener(FeedbackFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.fhSend:
			owner.sendFeedback();
			break;
		}
	}
}
