/*
 * Maps a tap on one of the four guide entries to an index from 0 to 3 and opens that guide as an
 * article detail page. The title and file come from two parallel string arrays at the same index.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.content.res.Resources;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.ActivityLauncher;

class KnowledgeClassGuideClickListener implements View.OnClickListener {
	final KnowledgeClassAdapter adapter;
	
	KnowledgeClassGuideClickListener(KnowledgeClassAdapter target){
		adapter = target;
	}
	
	@Override
	public void onClick(View v) {
		int kbgIndex = -1;
		switch(v.getId()){
		case R.id.kcliName21://引导区项目1
			kbgIndex = 0;
			break;
		case R.id.kcliName22://引导区项目2
			kbgIndex = 1;
			break;
		case R.id.kcliName31://引导区项目3
			kbgIndex = 2;
			break;
		case R.id.kcliName32://引导区项目4
			kbgIndex = 3;
			break;
		}
		// An unknown view id leaves -1, and nothing happens.
		if(kbgIndex >= 0){
			Resources resources = adapter.fragment.getResources();
			String[] eisFiles = resources.getStringArray(R.array.guide_files);
			String[] eisTitles = resources.getStringArray(R.array.guide_titles);
			// Only the files array's length is checked, so the titles array must be at least as
			// long.
			if(eisFiles != null && eisFiles.length > kbgIndex){
				ActivityLauncher.openArticleDetail(adapter.fragment.getHostActivity(), null, eisTitles[kbgIndex], eisFiles[kbgIndex]);
			}
		}
	}
}
