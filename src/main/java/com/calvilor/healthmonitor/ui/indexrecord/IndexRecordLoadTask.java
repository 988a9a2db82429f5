/*
 * Loads one user's records for the owner fragment's index in the background, folds them into one
 * averaged chart point per day, and then fills the fragment's list and line chart on the UI
 * thread. doInBackground runs loadChartData, which sets records, chartLines, maxPointNum and
 * gridNum. onPostExecute hands over to showChart, which reads those fields and then clears
 * owner.loadTask. The fields carry state from the worker thread to the UI thread, so showChart
 * must only run after loadChartData has finished.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.os.AsyncTask;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.IndexRecordDetail;
import com.calvilor.healthmonitor.database.tables.IndexRecordDetailDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.LineEntity;

class IndexRecordLoadTask extends AsyncTask<Void, Integer, Integer> {
	private ArrayList records;
	private int maxPointNum;
	private List chartLines;
	private int gridNum = 1;
	
	final IndexStatListFragment owner;

	IndexRecordLoadTask(IndexStatListFragment target){
		this.owner = target;
	}
	
	/**
	 * Rows arrive newest first ("createDate desc"), so all values of one day are consecutive. A
	 * running sum and count are kept for the open day, and when the date changes the finished
	 * day's average is inserted at index 0, which leaves the list oldest first. Example: D2:4,
	 * D2:6, D1:3 gives D2 sum 10 and count 2, flushed as (5, D2) when D1 arrives, then (3, D1)
	 * after the loop, so the result is [(3, D1), (5, D2)].
	 */
	protected Integer loadChartData(Void... params) {
		int result = 0;
		/* 仅显示最近limit个记录 */
		records = ((IndexRecordDetailDao) DaoFactory.getDao(IndexRecordDetail.class)).queryList(
				"indexInfoId=? AND userNo=?",
				new String[] { owner.indexInfoId, HealthMonitorApp.userInfo.userNo },
				"createDate desc",
				true);
		
		if(records != null && records.size() > 0){
			chartLines = new ArrayList();
			List lineList = new ArrayList();
			
			float fValidAve = 0;
			int iValidCnt = 0;
			float fNewValue;
			int iDate = 0;
			int iNewDate;
			int limit = 50;
			for(int i = 0; i < records.size(); i++){
				IndexRecordDetail rec = (IndexRecordDetail) records.get(i);
				
				fNewValue = 0;
				iNewDate = 0;
				try{
					// The compact date is parsed as an int so that records of the same day compare
					// equal. If a parse throws, the value stays 0, and the date also stays 0 when
					// its parse was the one that failed.
					iNewDate = Integer.parseInt(Logger.formatDateCompact(rec.createDate));
					fNewValue = Float.parseFloat(rec.indexRecordValue);
				}catch(Exception e){
					Logger.logError(IndexStatListFragment.TAG, "e=" + e);
				}
				
				if(iNewDate == iDate){//同一天
					fValidAve += fNewValue;
					iValidCnt++;
				}else{
					// No day is open before the first record, so nothing is flushed then.
					if(iDate > 0){
						lineList.add(0, new DateValueEntity(fValidAve / iValidCnt, iDate));
					}
					iDate = iNewDate;
					iValidCnt = 1;
					fValidAve = fNewValue;
				}
				
				// The check follows the flush, so the loop can end with 51 points, and the flush
				// below adds one more. maxPointNum is capped at 50.
				if(lineList.size() > limit){//限制最多显示的数量
					break;
				}
			}
			
			// Flushes the last open day, which the loop never adds because no later date follows
			// it.
			lineList.add(0, new DateValueEntity(fValidAve / iValidCnt, iDate));
			
			maxPointNum = Math.min(limit, lineList.size());
			
			LineEntity line = new LineEntity();
			line.setTitle("INDEX");
			line.setLineColor(owner.chartColor);

			// 1 point gives 1 grid line, 2 give 1, 3 give 2, and 4 or more give 3.
			gridNum = maxPointNum <= 3 ? Math.max(1, maxPointNum - 1) : 3;
			line.setLineData(lineList);
			
			chartLines.add(line);
		}
		// With no records, gridNum stays 1: the chart keeps a single grid line each way.
		
		return result;
	}
	
	protected void showChart(Integer result) {
		Logger.logError(IndexStatListFragment.TAG, "result=" + result + ",mMaxPointNum=" + maxPointNum);
		
		// The list is rebuilt from scratch: the buildDetailParams item goes first, then every
		// loaded record, newest first.
		owner.records.clear();
		owner.records.add(owner.buildDetailParams());
		owner.records.addAll(records);
		
		Logger.logError(IndexStatListFragment.TAG, "itemList=" + owner.adapter.getCount());
		owner.adapter.notifyDataSetChanged();
		
		// The same count is used for both directions of the grid.
		owner.lineChart.setLatitudeNum(gridNum);
		owner.lineChart.setLongitudeNum(gridNum);
		owner.lineChart.setMaxPointNum(maxPointNum);
		owner.lineChart.setLinesData(chartLines);
		owner.lineChart.invalidate();
		
		// Clearing the reference lets the fragment start another load.
		owner.loadTask = null;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return loadChartData(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showChart(result);
	}
}
