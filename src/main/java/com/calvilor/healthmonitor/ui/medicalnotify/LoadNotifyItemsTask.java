/*
 * Loads the MedicalNotify rows for the list fragment off the UI thread. doInBackground queries
 * rows whose userNo equals the signed-in user's number or the second bound value, ordered by
 * createDate ascending, and keeps them in notifyItems. onPostExecute then runs on the UI thread,
 * copies them into the fragment's list, refreshes its adapter and clears fragment.loadTask. The
 * field is written only in the background step and read only after it, an order AsyncTask
 * provides.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.os.AsyncTask;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

// 定义异步任务 
class LoadNotifyItemsTask extends AsyncTask
{
    private ArrayList notifyItems;
    
    final MedicalNotifyListFragment fragment;
    // 根据参数执行异步任务，返回一个结果值  
    protected Integer loadItems(Void... params)
    {
        // 定义结果值 
        Integer result=0;
        MedicalNotifyDao dao=(MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
        notifyItems=dao.queryList(
                "userNo=? OR userNo=?", 
                new String[] {HealthMonitorApp.userInfo.userNo,"userno"}, 
                "createDate asc",true);
        // A null query result is reported as a count of 0, and the count is only logged.
        result=notifyItems!=null? notifyItems.size():0;
        return  result;
    }// end  of  loadItems 
    
    LoadNotifyItemsTask(MedicalNotifyListFragment frag)
    {
	fragment = frag;
    }

    // 执行完毕后，根据结果值做相应操作  
    protected void showResult(Integer result)
    {
        Logger.logError(MedicalNotifyListFragment.TAG, "result="+result);
        
        // The fragment's list is refilled in place, so anything holding that same list object sees
        // the new rows.
        fragment.notifyItems.clear();
        fragment.notifyItems.addAll(notifyItems);
        fragment.adapter.notifyDataSetChanged();
        //任务结束
        fragment.loadTask=null;
        
    }// end of showResult 

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadItems((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((Integer) result);
    }

}
