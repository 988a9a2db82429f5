/*
 * Shows every record of one index as a list and as a line chart, with a header entry describing
 * the index. initView reads the category and index ids from the arguments and seeds the list with
 * that header. It then posts a delayed message, and onFragmentMessageHandler answers it by
 * starting an IndexRecordLoadTask on the thread pool. The "new record" action and row clicks open
 * IndexRecordEditActivity with request code 8194. A RESULT_OK reply posts the load message again.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.limc.androidcharts.view.LineChart;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryInfoIndex;

import java.util.ArrayList;

/**
 * Display all records of an index dynamically, the records can be displayed in
 * list and canvas of line-chart.
 */
public class IndexStatListFragment extends ContentFragment {
	static final String TAG = IndexStatListFragment.class.getSimpleName();
	private String categoryId;
	/**
	 * Set from the arguments in initView. buildDetailParams, isScientific and the edit intent all
	 * key on it, so it must be set before any of them run.
	 */
	String indexInfoId;
	/**
	 * Adapter data. Its first element is the JsonBuilder header from buildDetailParams, not a
	 * record.
	 */
	ArrayList records;
	private JsonBuilder detailParams;
	private ListView listView;
	IndexStatListAdapter adapter;
	private CategoryInfoIndex category;
	/**
	 * While this is non-null, further load messages start no new task.
	 */
	IndexRecordLoadTask loadTask;
	/**
	 * Stays -1 until configureChart reads orange_text_color. That happens only when the layout has
	 * a chart.
	 */
	int chartColor = -1;
	LineChart lineChart;
	private OnItemClickListener itemClickListener = new StatItemClickListener(this);

	private ActionItem[] actions = new ActionItem[] {
		new ActionItem(
			R.string.action_edit,
			R.string.action_new_index_record,
			R.drawable.action_add_selector)};

	public IndexStatListFragment() {
		this.titleResId = R.string.caption_index_stat_list;
	}

	/**
	 * Built once and then cached. Each key is a view id turned into a string and maps to the text
	 * for that header field. For example, String.valueOf(R.id.whvOption1) maps to the unit label,
	 * a space and the unit. The index must be found in the category, because its unit, range and
	 * remark are read directly.
	 */
	final JsonBuilder buildDetailParams() {
		if (this.detailParams == null) {
			Context context = this.getHostActivity();
			IndexInfo indexInfo = (IndexInfo) getCategory().getItemByKey(this.indexInfoId);
			this.detailParams = new JsonBuilder();
			this.detailParams.putValue(String.valueOf(R.id.whvHeader),
				context.getString(R.string.label_index) + " " + this.getCategory().getLabel(this.indexInfoId));
			this.detailParams.putValue(String.valueOf(R.id.whvOption1),
				context.getString(R.string.label_unit) + " " + indexInfo.indexInfoUnit);
			this.detailParams.putValue(String.valueOf(R.id.whvOption3),
				context.getString(R.string.label_reference) + " " + indexInfo.indexInfoRange);
			this.detailParams.putValue(String.valueOf(R.id.whvOption5),
				context.getString(R.string.label_standard) + indexInfo.indexInfoRemark);
			this.detailParams.putValue(String.valueOf(R.id.whvLabel1), context.getString(R.string.label_create_date));
			this.detailParams.putValue(String.valueOf(R.id.whvLabel2), context.getString(R.string.label_result));
		}

		return this.detailParams;
	}

	/**
	 * Does nothing when the layout has no lineChart view. Otherwise it sets gray axes and grid on
	 * white, fixed fonts and padding, and turns off the touch crosshair.
	 */
	private void configureChart() {
		if(lineChart != null){
			this.chartColor = this.getHostActivity().getResources().getColor(R.color.orange_text_color);
			lineChart.setDisplayBorder(false);
			lineChart.setBackgroundColor(Color.WHITE);
			lineChart.setAxisXColor(Color.GRAY);
			lineChart.setAxisYColor(Color.GRAY);
			lineChart.setBorderColor(Color.GRAY);
			lineChart.setLatitudeFontSize(22);
			lineChart.setLongitudeFontSize(22);
			lineChart.setLongitudeFontColor(Color.GRAY);
			lineChart.setLatitudeColor(Color.GRAY);
			lineChart.setLatitudeFontColor(Color.GRAY);
			lineChart.setLongitudeColor(Color.GRAY);
			lineChart.setDisplayLongitudeTitle(true);
			lineChart.setDisplayLatitudeTitle(true);
			lineChart.setDisplayLatitude(true);
			lineChart.setDisplayLongitude(true);
			lineChart.setDataQuadrantPaddingTop(10);
			lineChart.setDataQuadrantPaddingBottom(0);
			lineChart.setDataQuadrantPaddingLeft(0);
			lineChart.setDataQuadrantPaddingRight(10);
			lineChart.setAxisYTitleQuadrantWidth(70);
			lineChart.setAxisXTitleQuadrantHeight(50);
			lineChart.setAxisWidth(3);
			lineChart.setDisplayLongitude(false);
			lineChart.setAxisXPosition(1);
			lineChart.setDisplayCrossXOnTouch(false);
			lineChart.setDisplayCrossYOnTouch(false);
			lineChart.setStrokeWidth(2);
			lineChart.setCircleRadius(4);
			lineChart.setLatitudeNum(1);
			lineChart.setLongitudeNum(1);
			// Scientific number display follows the same per-index flag the adapter uses to format
			// values.
			lineChart.setScientificNumber(this.isScientific());
		}
	}

	/**
	 * Called from initView and again when the edit page returns RESULT_OK.
	 */
	private void loadRecords() {
		// Message 4098 is handled in onFragmentMessageHandler after a 200 ms delay.
		this.postMessage(4098, 200L, true);
	}

	/**
	 * True only when indexInfoScientific is exactly "1". A missing index, a null or empty flag, or
	 * any other value such as "0" gives false.
	 */
	final boolean isScientific() {
		IndexInfo indexInfo = (IndexInfo) getCategory().getItemByKey(this.indexInfoId);
		return indexInfo != null ? (!TextUtils.isEmpty(indexInfo.indexInfoScientific)
			&& indexInfo.indexInfoScientific.equals("1") ? true : false) : false;
	}

	/**
	 * Created lazily from categoryId, so it gives the right category only after initView has read
	 * the arguments.
	 */
	private CategoryInfoIndex getCategory() {
		if (this.category == null) {
			this.category = CategoryInfoIndex.createForCategory(this.categoryId);
		}

		return this.category;
	}

	/**
	 * The bundle keys must match the ones initView reads: "dataCategoryId" and "indexInfoId".
	 */
	public static IndexStatListFragment newInstance(String categoryId, String indexInfoId) {
		IndexStatListFragment fragment = new IndexStatListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dataCategoryId", categoryId);
		bundle.putString("indexInfoId", indexInfoId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A null recordNo opens the editor to create a record. Request code 8194 is the one
	 * onActivityResult checks before reloading.
	 */
	void openEditPage(String recordNo) {
		BaseFragmentActivity activity = this.getHostActivity();
		Intent intent = new Intent(activity, IndexRecordEditActivity.class);
		intent.putExtra("dataCategoryId", this.categoryId);
		intent.putExtra("indexInfoId", this.indexInfoId);
		intent.putExtra("indexRecordNo", recordNo);
		startActivityForResult(intent, 8194);
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(this.getHostActivity()).inflate(R.layout.fragment_index_stat_list, null,false);
		return view;
	}

	@Override
	protected void initView() {
		Bundle args = getArguments();
		this.categoryId = args.getString("dataCategoryId");
		this.indexInfoId = args.getString("indexInfoId");
		this.records = new ArrayList();
		this.records.add(this.buildDetailParams());
		this.listView = ( ListView )this.getRootView().findViewById(R.id.islList);
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.adapter = new IndexStatListAdapter(this, this.getHostActivity(), this.records);
		this.listView.setAdapter(this.adapter);
		this.loadRecords();
		this.lineChart = ( LineChart )this.getRootView().findViewById(R.id.lineChart);
		this.configureChart();
	}

	@Override
	public JsonBuilder getActions() {
		JsonBuilder result = new JsonBuilder();
		result.putValue("json_key_caption", String.valueOf(R.string.caption_index_stat_list));
		for (int i = 0; i < this.actions.length; ++i) {
			result.addChild("json_key_action_array", ActionItem.toJson(this.actions[i]));
		}
Logger.logError(TAG,"result="+result);
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logError(TAG,"requestCode="+requestCode+",resultCode="+resultCode+",data="+data);

		// Results other than RESULT_OK, such as a cancel, leave the list as it is. Only request
		// 8194 triggers a reload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 8194:
					this.loadRecords();
					break;
			}
		}
	}

	@Override
	protected void onFragmentMessageHandler(Message msg) {
		switch (msg.what) {
			case 4098:
				if (this.loadTask == null) {
					this.loadTask = new IndexRecordLoadTask(this);
					// THREAD_POOL_EXECUTOR runs the task on the pool instead of the default serial
					// executor.
					this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
				}

				break;
		}
	}

	@Override
	public void performAction(int actionId) {
		Logger.logError(TAG,"actionId="+actionId);

		switch (actionId) {
			// action_edit is the id of the single "new record" action. Passing null opens the
			// editor in create mode.
			case R.string.action_edit:
				this.openEditPage(null);
				break;
		}

	}
}
