/*
 * Edits one MedicalRecord and lists its courses below an editable header. initView reads recordNo
 * from the arguments, loads the record or creates a fresh one, binds the header, attaches the
 * course adapter over items and courseMap, and posts a delayed refresh that starts
 * LoadRecordCoursesTask unless one is running. Toolbar actions reach performAction to save, delete
 * or add a course, and the launched screens report back to onActivityResult by request code. Voice
 * playback state lives in idle, playingPath and playingView, which RecordAudioCallback also
 * updates.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.IdLabel;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.audio.AudioRecorderPlayer;
import com.calvilor.healthmonitor.ui.audio.VoiceRecordListener;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseEditCompositeActivity;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.ui.widget.DatePickerHelper;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.ValueWheelAdapter;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.ui.widget.WheelPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex;
import com.calvilor.healthmonitor.utils.cache.NamedItemIndex;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicalRecordEditFragment extends ContentFragment
{
    //日志TAG
    static final String TAG = MedicalRecordEditFragment.class.getSimpleName();
    //病案编号
    String recordNo;    
    /**
     * 病案对象
     */
    MedicalRecord recordItem;
    //数据库
    private MedicalRecordDao dao;
    //病案视图列表
    private ListView listView;
    //病案头
    View headerView;
    //病程列表适配器
    MedicalCourseListAdapter adapter;
    //病程列表项
    ArrayList items;
    //病程文件映射
    HashMap courseMap;
    //选中的医案文件
    MedicalFile selectedFile;
    //当前播放路径
    private String playingPath;
    //当前播放视图
    View playingView;
    //载入医案列表任务
    LoadRecordCoursesTask loadTask;
    //性别列表适配器
    private ValueWheelAdapter genderAdapter;
    //性别字典
    private NamedItemIndex genderDict;
    //选项分类字典
    private CategoryZeroIndex optionDict;
    //图像载入器
    ImageLoader imageLoader = ImageLoader.getInstance();
    /** 闲置状态 */
    boolean idle = true;
    //语音回调
    private VoiceRecordListener audioCallback;
    //列表项点击
    private AdapterView.OnItemClickListener itemClickListener;
    //显示选项按钮
    private ActionItem[] defaultActions = 
    {
            new ActionItem(R.string.action_edit,    R.string.action_new_medical_course, R.drawable.action_add_selector),
            new ActionItem(R.string.action_save,    R.string.action_save,               R.drawable.action_save_selector)
    };
    
    /**
     * Chosen by getActions once recordNo is non-empty; it adds delete, which defaultActions lacks
     * because a record never stored has nothing to delete.
     */
    private ActionItem[] recordActions = 
    {
            new ActionItem(R.string.action_edit,    R.string.action_new_medical_course, R.drawable.action_add_selector),
            new ActionItem(R.string.action_delete,  R.string.action_delete,             R.drawable.action_delete_selector),
            new ActionItem(R.string.action_save,    R.string.action_save,               R.drawable.action_save_selector)
    };
    //性别点击监听及生日点击监听
    private ViewClickCallback genderClickListener;
    //生日选择回调
    private DateSelectedCallback birthDateListener;
    //性别选择回调
    private WheelPickerListener genderSelectListener;
    //图像显示选项
    DisplayImageOptions displayOptions ;
    /** 音频播放器 */
    private AudioRecorderPlayer audioPlayer;
    //开始删除对话框
    private void startDeleteDialog()
    {
	// A record that was never saved has nothing to delete. Request code 8195 must match the case
	// in onActivityResult, which closes the editor on success.
	if(!TextUtils.isEmpty(recordNo))
	{
	    
	    // The table name and row number are passed as extras for DeleteDialogActivity to act on.
	    Intent intent=new Intent(getHostActivity(),DeleteDialogActivity.class);
	    intent.putExtra("intent_extra_tablename", "tMedicalRecord");
	    intent.putExtra("intent_extra_tableno", recordNo);
	    startActivityForResult(intent, 8195);
	}
    }
    //移除选中的病程文件
    private void removeSelectedFile()
    {
	// All three must be set; only the in-memory list stored under the file's courseNo in courseMap
	// is changed here.
	if(selectedFile!=null && courseMap!=null && adapter!=null)
	{
	    ArrayList arrayList=(ArrayList) courseMap.get(this.selectedFile.courseNo);
	    if(arrayList!=null)
	    {
		arrayList.remove(selectedFile);
		// The adapter was given this same courseMap in initView, so redrawing it shows the list
		// without the removed file.
		adapter.clearFileViews();
		adapter.notifyDataSetChanged();
		// Reports through setResultCode that the record's content changed.
		setResultCode(Activity.RESULT_OK);
	    }
	    
	}
    }
    //延迟200ms发送刷新消息
    private void sendRefreshMessage()
    {
	// Message 4098 is handled in onFragmentMessageHandler, which starts a load only when none is running.
	postMessage(4098, 200L,true);
    }
    //显示生日选择器
    final void showBirthDatePicker()
    {
        // The picker starts at the record's current birthDate, and the chosen date is delivered to
        // birthDateListener, a MedicalRecordBirthDateSetter.
        DatePickerHelper.getInstance().show(getHostActivity(), 0, recordItem.birthDate, birthDateListener);
    }// end of showBirthDatePicker 
    //显示性别选择器
    final void showGenderPicker()
    {
        Context context=getHostActivity();
        WheelPickerDialog dialog=new WheelPickerDialog(context);
        dialog.setTitle(context.getString(R.string.label_gender));
        // Preselects the wheel at the index that the gender dictionary gives for the record's
        // current gender code.
        dialog.setPosition(getGenderDict().getPosition(this.recordItem.recordGender));
        //初始化适配器
        if(genderAdapter==null)
        {
            // Built once and reused; it wraps the items of the cached gender dictionary.
            genderAdapter=new ValueWheelAdapter(context,
                    (IdLabel[])getGenderDict().getItems(),
                    R.layout.dialog_spinner_item, R.id.dsiValue);
        }
        dialog.setAdapter(genderAdapter);
        // The chosen entry is delivered to the GenderItemSelectedListener created in the
        // constructor.
        dialog.setPickListener(genderSelectListener);
        dialog.show();
    }// end of showGenderPicker 
    //性别字典
    final NamedItemIndex getGenderDict()
    {
        // Built on first use and cached for the fragment's lifetime; getOptionDict below follows
        // the same pattern.
        if(genderDict==null)
        {
            genderDict=NamedItemIndex.rebuildIndex();
        }
        return genderDict;
    }// end of getGenderDict 
    //选项分类字典
    final CategoryZeroIndex getOptionDict()
    {
        if(optionDict==null)
        {
            optionDict=CategoryZeroIndex.rebuildIndex();
        }
        return optionDict;
    }// end of getOptionDict 

    public MedicalRecordEditFragment()
    {
        super();
        titleResId=R.string.caption_medical_record_edit;
        // Images show a placeholder while loading, are cached in memory but not on disk, and
        // respect EXIF orientation; RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ui_image_sample)
                                    .cacheInMemory(true).cacheOnDisk(false)
                                    .considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.audioCallback=new RecordAudioCallback(this);
        //点击事件
        this.itemClickListener=new RecordItemClickListener(this);
        //性别，生日选择菜单
        this.genderClickListener=new RecordButtonClickListener(this);
        this.birthDateListener=new MedicalRecordBirthDateSetter(this);
        this.genderSelectListener=new GenderItemSelectedListener(this);
        //创建音频播放器，audioCallback为语音回调函数
        audioPlayer = new AudioRecorderPlayer(getHostActivity());
        // Playback completion reaches RecordAudioCallback, which sets idle back to true and
        // restores the play icon.
        audioPlayer.setListener(audioCallback);
    }
    // A voice note still playing when the editor goes away is stopped and its player released.
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (!idle)
        {
            // idle false means a file is playing; togglePlayback(false, null) is the stop call.
            audioPlayer.togglePlayback(false, null);
        }
    }
    //新建Fragment,根据Bundle参数信息
    public static MedicalRecordEditFragment newInstance(String recordNo)
    {
        MedicalRecordEditFragment result  = new MedicalRecordEditFragment();
        Bundle bundle = new Bundle();
        // initView reads this key back, and a null or empty value makes it create a new record.
        bundle.putString("recordNo", recordNo);
        result.setArguments(bundle);
        return result;
    }// end of newInstance 

    //更新语音播放状态
    void updatePlayback(View v, String path)
    {
        // Tapping the file that is playing stops it, and tapping another file stops the current
        // one and starts the new one. Example: while "a" plays, tapping "a" only stops it, and
        // tapping "b" stops "a" and then plays "b". A null player or empty path does nothing.
        if (audioPlayer != null && !TextUtils.isEmpty(path))
        {
            String playUrl = FileUtils.normalizePath(path);
            if (!this.idle)
            {
                // 停止当前播放，恢复播放图标
                this.idle = !idle;
                // idle was just set to true, so this passes false and stops the current file.
                audioPlayer.togglePlayback(!this.idle, null);
                if (playingView != null)
                {
                    ImageView imageView = (ImageView) playingView.findViewById(R.id.mfgStatus);
                    if (imageView != null)
                    {
                        imageView.setImageResource(R.drawable.control_play);
                    }
                }
                //播放路径不为空，播放路径不等于上一路径
                if (!TextUtils.isEmpty(playUrl) && !playUrl.equals(playingPath))
                {
                    // idle flips back to false, so togglePlayback receives true and starts the new
                    // path.
                    this.idle = !idle;
                    this.playingPath = playUrl;
                    audioPlayer.togglePlayback(!this.idle, playingPath);
                    this.playingView = v;
                    if (playingView != null)
                    {
                        ImageView imageView = (ImageView) playingView.findViewById(R.id.mfgStatus);
                        if (imageView != null)
                        {
                            imageView.setImageResource(R.drawable.control_stop);
                        }
                    }
                }
            }
            //播放路径不为空
            else if(!TextUtils.isEmpty(playUrl))
            {
                // Nothing is playing: mark busy, start the file and show the stop icon on the
                // tapped row.
                this.idle = !idle;
                this.playingPath = playUrl;
                audioPlayer.togglePlayback(!this.idle, playingPath);
                this.playingView = v;
                if (playingView != null)
                {
                    ImageView imageView = (ImageView) playingView.findViewById(R.id.mfgStatus);
                    if (imageView != null)
                    {
                        imageView.setImageResource(R.drawable.control_stop);
                    }
                }
            }
        }
    }// end of updatePlayback 
    //开始病程文件编辑
    void startCourseEdit(String courseNo)
    {
	//更新病案文件
	this.saveRecord(false);
	// The host reports RESULT_OK even if the course editor is cancelled, because the record itself
	// was just saved.
	getHostActivity().setResult(Activity.RESULT_OK);
	Intent intent=new Intent(getHostActivity(),MedicalCourseEditCompositeActivity.class);
	intent.putExtra("recordNo",recordNo);
	intent.putExtra("courseNo", courseNo);
	// A null courseNo starts a new course; on RESULT_OK, request 8194 triggers a course list
	// refresh.
	startActivityForResult(intent, 8194);
    }
    //保存病案
    private void saveRecord(boolean finishAfterSave)
    {
        // Stays true when nothing is written, but then the finish step below is also skipped.
        boolean result=true;
        View root=getRootView();
        // Only name, diagnosis and comment are read back from the header views here.
        this.recordItem.recordName=getFieldValue(root, R.id.mreUser);
        this.recordItem.recordDiagnosis=getFieldValue(root, R.id.mreDiagnosis);
        this.recordItem.recordComment=getFieldValue(root, R.id.mreCommentValue);
    	// Nothing is written when recordItem has no number; initView assigns one to every record
    	// it creates.
    	if(!TextUtils.isEmpty(this.recordItem.recordNo))
    	{
    	    MedicalRecordDao dao=(MedicalRecordDao) DaoFactory.getDao(MedicalRecord.class);
    	    // The fragment's recordNo separates update from insert: it stays empty until the
    	    // record has been stored once, even though recordItem.recordNo already holds the
    	    // generated number.
    	    if(!TextUtils.isEmpty(recordNo))
    	    {
    		int updateCount=dao.updateObject(recordItem, recordNo);
    		// An update that touches zero rows counts as a failure, so the editor stays open.
    		result=updateCount>0;
    		Logger.logError(TAG, "mMedicalRecordItem="+recordItem+",updateCount="+updateCount+",canFinish="+result);
    	    }
    	    else
    	    {
    		Uri uri=dao.insert(recordItem);
    		result=uri!=null;
    		Logger.logError(TAG, "mMedicalRecordItem="+recordItem+",uri="+uri+",canFinish="+result);
    		// After the first insert the fragment adopts the generated number, so later saves
    		// update the row and getActions offers delete.
    		this.recordNo=this.recordItem.recordNo;
    	    }
    	    // 病案更新成功，且需要退出
    	    if (result&&finishAfterSave)
            {
    	        
                // Reached only when the write succeeded and the caller asked to finish;
                // performAction's save does, startCourseEdit does not.
                finishWithResult(Activity.RESULT_OK);
            }
    	}
    	
    }// end of saveRecord 
    //新建视图创建
    @Override
    protected View createContentView()
    {
        LayoutInflater inflater=LayoutInflater.from(getHostActivity());
        View view=inflater.inflate(R.layout.fragment_medical_record_edit, null, false);
        return view;
    }
    @Override
    protected void initView()
    {
        //Activity项
        Bundle bundle=getArguments();
        // The value comes from newInstance; null or empty means a new record.
        this.recordNo=bundle.getString("recordNo"); //获取病案编号
        
        //医案数据库操作
        if(this.dao==null)
        {
            this.dao=(MedicalRecordDao)DaoFactory.getDao(MedicalRecord.class);
        }
        //从数据库读取医案项
        if(!TextUtils.isEmpty(this.recordNo))
        {
            // If no row matches, recordItem stays null and a new record is built below.
            this.recordItem=(MedicalRecord) this.dao.queryFirst(recordNo);
        }
        //重新建立医案项
        if(this.recordItem==null)
        {
            this.recordItem=new MedicalRecord();
            this.recordItem.userNo=HealthMonitorApp.userInfo.userNo;
            
            // The new record gets a number built from the table name and the user number, but the
            // fragment's recordNo stays as it was, so the first save inserts.
            this.recordItem.recordNo=DbUtils.buildFileName(dao.tableName(),HealthMonitorApp.userInfo.userNo);
            this.recordItem.birthDate=Logger.getCurrentTimestamp();
            this.recordItem.createDate=Logger.getCurrentTimestamp();
            this.recordItem.recordGender="0";
            //发送消息给父类，记录编号		已经变更了
            getHostActivity().onFragmentMessage(4100, recordItem.recordNo);
        }
        //listView表示病程列表，是MedicalRecordEditFragment的成员数据类型
        this.listView=(ListView)getRootView().findViewById(R.id.mreList);
        //病程头
        if(headerView==null)
        {
            // Built only while headerView is null, so a repeated initView reuses the header
            // already bound. Gender and birth date share genderClickListener, which dispatches by
            // view id.
            Context context=getHostActivity();
            LayoutInflater inflater=LayoutInflater.from(context);
            this.headerView=inflater.inflate(R.layout.medical_record_edit_header, null);
            Resources res=context.getResources();
            //姓名，可以编辑
            bindField(headerView, R.id.mreUser, null, recordItem.recordName, false, true, true, false, null, null);
            setFieldTextColor(headerView, R.id.mreUser, res.getColor(R.color.color_green));
            setFieldHint(headerView, R.id.mreUser, R.string.label_user_name);
            //性别，可以编辑，带下拉列表
            bindField(headerView, R.id.mreGender, null, getGenderDict().getLabel(recordItem.recordGender), false, true, true, false, this.genderClickListener);
            //生日
            bindField(headerView, R.id.mreBirthDate, null, Logger.formatDate(recordItem.birthDate), false, true, true, false, this.genderClickListener);
            //诊断，可编辑，默认显示
            bindField(headerView, R.id.mreDiagnosis, res.getString(R.string.label_diagnosis_info), recordItem.recordDiagnosis, true, true, true, true, null, null);
            setFieldColors(headerView, R.id.mreDiagnosis, res.getColor(R.color.color_black));
            //基本情况，可编辑，默认显示
            bindField(headerView, R.id.mreCommentLabel, res.getString(R.string.label_basic_situation), null, true, true, false, true, null, null);
            setFieldColors(headerView, R.id.mreCommentLabel, res.getColor(R.color.color_black));
            // The comment value is bound apart from its label view; saveRecord reads
            // mreCommentValue.
            bindField(headerView, R.id.mreCommentValue, null, recordItem.recordComment, true, true, true, true, null, null);
        }
        // The header occupies list position 0, shifting course rows down by one, so
        // RecordItemClickListener reads the row tag rather than the position. On older platform
        // versions the header must be added before setAdapter.
        this.listView.addHeaderView(headerView);
        //病程项点击
        this.listView.setOnItemClickListener(itemClickListener);
        // Both containers start empty and are shared by reference with the adapter, so changes to
        // them appear after notifyDataSetChanged.
        this.items=new ArrayList();
        this.courseMap=new HashMap();
        this.adapter=new MedicalCourseListAdapter(this,getHostActivity(), items,courseMap);
        this.listView.setAdapter(adapter);
        //载入数据库中医案项
        sendRefreshMessage();
       
    }

    //每个病案信息的类型
    @Override
    public JsonBuilder getActions()
    {
        JsonBuilder result=new JsonBuilder();
        // The caption is sent as the string form of the resource id, not the resolved text.
        result.putValue("json_key_caption", String.valueOf(R.string.caption_medical_record_edit));
        // Delete appears only after recordNo is non-empty, that is, after an existing record was
        // loaded or the first insert succeeded.
        ActionItem[] actions=!TextUtils.isEmpty(this.recordNo)? this.recordActions:this.defaultActions;
        for(int index=0;index<actions.length;index++)
        {
            // Each action is added as one child under the same array key, in the array's order.
            result.addChild("json_key_action_array", ActionItem.toJson(actions[index]));
        }
        Logger.logError(TAG, "result="+result);
        return result;
    }// end of getActions 
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.logError(TAG, "requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode==Activity.RESULT_OK)
        {
            switch (requestCode)
            {
    		// Sent back by the course editor started in startCourseEdit.
    		case 8194:
    		    //刷新
    		    sendRefreshMessage();
    		    break;
                case 8195:
                    //可能没有病案操作；存在病案，则肯定返回
                    finishWithResult(Activity.RESULT_OK);
                    break;
                // On success, the file held in selectedFile is removed from its course's list.
                case 8202:
                    removeSelectedFile();
                    break;
                default:
                    break;
            }
            
        }
    }// end of onActivityResult 

    /** 消息处理：载入病程列表 */
    @Override
    protected void onFragmentMessageHandler(Message msg)
    {
        switch (msg.what)
        {
        //刷新消息，载入病程列表
        case 4098:
            // A non-null loadTask means a load is running, so a refresh that arrives meanwhile is
            // dropped rather than queued.
            if(loadTask==null)
            {
                loadTask=new LoadRecordCoursesTask(MedicalRecordEditFragment.this);
                // The thread pool executor lets this load run alongside other AsyncTasks instead
                // of waiting behind them on the default serial executor.
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void performAction(int actionId)
    {
        Logger.logError(TAG, "actionId="+actionId);
        switch (actionId)
        {
        // The edit action id carries the new-course caption, so it opens the course editor with no
        // courseNo.
        case R.string.action_edit: //新建病程
            startCourseEdit(null);
            break;
        case R.string.action_save:
            //执行保存
            saveRecord(true);
            break;
        case R.string.action_delete:
            //需要返回信息
            startDeleteDialog();
            break;
        default:
            break;
        }
    }

}
