/*
 * Shows the soft keyboard for the given EditText through the input method manager. The article
 * fragment posts it with a 100 ms delay after focusing the search box.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardRunnable implements Runnable {
	final KnowledgeArticleFragment fragment;
	private final EditText mEdit;
	
	ShowKeyboardRunnable(KnowledgeArticleFragment target, EditText edit){
		this.fragment = target;
		this.mEdit = edit;
	}
	
	@Override
    public void run() {
        // The fragment must still have a host activity when this runs after the delay.
        InputMethodManager imm = (InputMethodManager) fragment.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEdit, 0);
    }
}
