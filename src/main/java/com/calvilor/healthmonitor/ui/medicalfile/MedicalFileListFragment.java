/*
 * Lists the medical files of one course, pictures and audio recordings, in a grid and lets the
 * user add and delete them. getActions offers three actions that performAction runs: taking a
 * picture, picking pictures and recording audio. A finished add either inserts a MedicalFile row
 * through MedicalFileDao or, for picked pictures, hands off to a copy screen; then
 * requestLoadFiles posts message 4098, which onFragmentMessageHandler turns into one LoadFilesTask
 * that refills fileList. The listener classes in this package hold the fragment and read or write
 * its package-level fields, among them playerIdle, playingView, selectedItem, loadTask, fileList
 * and adapter.
 */
package com.calvilor.healthmonitor.ui.medicalfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.audio.AudioRecorderPlayer;
import com.calvilor.healthmonitor.ui.audio.VoiceRecordListener;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.pictureselect.PictureSelectActivity;
import com.calvilor.healthmonitor.ui.widget.CopyDialogActivity;
import com.calvilor.healthmonitor.ui.widget.MediaGridAdapter;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

public class MedicalFileListFragment extends ContentFragment {
    static final String TAG = MedicalFileListFragment.class.getSimpleName();
    /**
     * Taken from the arguments in initView; it filters loaded rows and is stamped on every new
     * row.
     */
    String courseNo;
    private String fileNo;
    private Uri mediaFileUri;
    MediaGridAdapter adapter;
    private GridView gridView;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Raw list of MedicalFile objects given to the grid adapter; LoadFilesTask refills it and
     * removeSelectedFile removes from it.
     */
    ArrayList fileList;
    /**
     * Non-null while a load is running. onFragmentMessageHandler checks it so only one load runs at
     * a time.
     */
    LoadFilesTask loadTask;

    /**
     * Normalized path of the clip started last; togglePlayback compares it with a tapped path to
     * decide whether to start another clip after stopping.
     */
    private String currentAudioPath;
    /**
     * Grid cell whose status icon shows stop while its clip plays.
     */
    View playingView;
    /**
     * True when nothing plays. Every change flips it with = !playerIdle, and togglePlayback then
     * passes !playerIdle, so false means stop and true means start.
     */
    boolean playerIdle = true;
    private AudioRecorderPlayer audioRecorder;
    private VoiceRecordListener audioListener = new MedicalFileAudioCallback(this);
    private AdapterView.OnItemLongClickListener longClickListener = new ItemLongClickHandler(this);
    private AdapterView.OnItemClickListener clickListener = new ItemClickHandler(this);
    private DialogInterface.OnClickListener dialogListener = new ActionDialogListener(this);
    /**
     * Item chosen by a long press; removed from fileList when the delete dialog returns OK.
     */
    MedicalFile selectedItem;

    /**
     * performAction switches on these string resource ids.
     */
    private ActionItem actionItems[] = new ActionItem[]{
            new ActionItem(R.string.action_take_picture, R.string.action_take_picture, R.drawable.action_take_picture),
            new ActionItem(R.string.action_pick_picture, R.string.action_pick_picture, R.drawable.action_pick_picture),
            new ActionItem(R.string.action_audio_record, R.string.action_audio_record, R.drawable.action_audio_record),
    };

    public MedicalFileListFragment() {
        super();

        titleResId = R.string.caption_medical_file_list;
        fileList = new ArrayList();
        // Memory cache only, EXIF orientation applied, decoded as RGB_565 at 2 bytes per pixel
        // instead of 4, so a 1000x1000 picture takes about 2 MB of memory rather than 4 MB.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ui_image_sample)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // One recorder-player per fragment, with the playback callback set once here.
        audioRecorder = new AudioRecorderPlayer(getHostActivity());
        audioRecorder.setListener(audioListener);
    }

    private void takePicture() {
        // Kept in a field because savePicture reads it after the camera returns.
        this.mediaFileUri = DbUtils.getMediaUri("0");

        ActivityLauncher.takePicture(this, mediaFileUri);
    }

    /**
     * The selection screen's result comes back under request code 8197 and goes to
     * handlePictureResult.
     */
    private void pickPicture() {
        Intent pictureSelectIntent = new Intent(getHostActivity(), PictureSelectActivity.class);

        startActivityForResult(pictureSelectIntent, 8197);
    }

    /**
     * Stops any playing clip first, so the player and the recorder never run together. The dialog
     * can only be left through OK, which calls saveRecording.
     */
    private void recordAudio() {
        if (null != audioRecorder) {
            if (!playerIdle) {
                playerIdle = !playerIdle;
                audioRecorder.togglePlayback(!playerIdle, null);
            }

            String audioPath = DbUtils.getMediaPath("1");
            // Recording starts before the dialog appears, so audio is captured while it is on
            // screen.
            audioRecorder.toggleRecording(true, audioPath);

            AlertDialog.Builder b = new AlertDialog.Builder(getHostActivity(), AlertDialog.THEME_HOLO_LIGHT);
            b.setTitle(R.string.prompt_recording);
            b.setPositiveButton(R.string.const_ok, dialogListener);

            AlertDialog dialog = b.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            Logger.applyDialogTheme(dialog);
        }
    }

    final void saveRecording() {
        audioRecorder.toggleRecording(false, null);
        String voicePath = audioRecorder.getVoicePath();
        Uri fileUri = Uri.fromFile(new File(voicePath));

        MedicalFileDao dao = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);

        MedicalFile mfi = new MedicalFile();
        mfi.userNo = HealthMonitorApp.userInfo.userNo;
        mfi.courseNo = courseNo;
        mfi.fileNo = DbUtils.buildFileName(dao.tableName(), HealthMonitorApp.userInfo.userNo);
        mfi.createDate = Logger.getCurrentTimestamp();
        mfi.fileName = fileUri.getLastPathSegment();
        mfi.fileType = "1";
        mfi.filePath = fileUri.toString();

        Uri result = dao.insert(mfi);
        Logger.logError(TAG, "fileUri=" + fileUri + ",result=" + result + ",mfi=" + mfi);
        if (null != result) {
            requestLoadFiles();
        }
    }

    /**
     * Only the in-memory list changes here; no DAO call is made. A null or absent selectedItem
     * leaves the list unchanged.
     */
    private void removeSelectedFile() {
        if (null != fileList && null != adapter) {
            fileList.remove(selectedItem);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same row shape as saveRecording but with fileType "0"; requires mediaFileUri to have been
     * set by takePicture.
     */
    private void savePicture() {
        MedicalFileDao dao = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);

        MedicalFile mfi = new MedicalFile();
        mfi.userNo = HealthMonitorApp.userInfo.userNo;
        mfi.courseNo = courseNo;
        mfi.fileNo = DbUtils.buildFileName(dao.tableName(), HealthMonitorApp.userInfo.userNo);
        mfi.createDate = Logger.getCurrentTimestamp();
        mfi.fileName = mediaFileUri.getLastPathSegment();
        mfi.fileType = "0";
        mfi.filePath = mediaFileUri.toString();

        Uri result = dao.insert(mfi);
        Logger.logError(TAG, "mMediaFileUri=" + mediaFileUri + ",result=" + result + ",mfi=" + mfi);
        if (null != result) {
            requestLoadFiles();
        }
    }

    /**
     * Loads are started only through the message handler, so the loadTask guard there applies.
     */
    private void requestLoadFiles() {
        postMessage(4098, 200, true);
    }

    /**
     * The arguments are read back in initView.
     */
    public static MedicalFileListFragment newInstance(String courseNo, String fileNo) {
        MedicalFileListFragment result = new MedicalFileListFragment();

        Bundle b = new Bundle();

        b.putString("courseNo", courseNo);
        b.putString("fileNo", fileNo);

        result.setArguments(b);

        return result;
    }

    /**
     * When nothing plays, it starts the tapped clip and shows its stop icon. When a clip plays, it
     * stops it, restores the play icon, then starts the tapped clip only if its path differs from
     * currentAudioPath. So with clip A playing, tapping A stops it, and tapping B stops A and
     * plays B.
     */
    void togglePlayback(View view, String filePath) {
        if (null != audioRecorder && !TextUtils.isEmpty(filePath)) {
            String audioPath = FileUtils.normalizePath(filePath);

            if (!playerIdle) {
                playerIdle = !playerIdle;
                // playerIdle is now true, so this passes false and releases the player; the path
                // is ignored.
                audioRecorder.togglePlayback(!playerIdle, null);

                if (null != playingView) {
                    ImageView statusView = (ImageView) playingView.findViewById(R.id.mfgStatus);
                    if (null != statusView) {
                        statusView.setImageResource(R.drawable.control_play);
                    }
                }
                if (!TextUtils.isEmpty(audioPath) && !audioPath.equals(currentAudioPath)) {
                    // Back to false, so the call below passes true and starts playback.
                    playerIdle = !playerIdle;
                    currentAudioPath = audioPath;
                    audioRecorder.togglePlayback(!playerIdle, currentAudioPath);

                    playingView = view;
                    if (null != playingView) {
                        ImageView statusView = (ImageView) playingView.findViewById(R.id.mfgStatus);
                        if (null != statusView) {
                            statusView.setImageResource(R.drawable.control_stop);
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(audioPath)) {
                playerIdle = !playerIdle;
                currentAudioPath = audioPath;
                audioRecorder.togglePlayback(!playerIdle, currentAudioPath);

                playingView = view;
                if (null != playingView) {
                    ImageView statusView = (ImageView) playingView.findViewById(R.id.mfgStatus);
                    if (null != statusView) {
                        statusView.setImageResource(R.drawable.control_stop);
                    }
                }
            }
        }
    }

    /**
     * Opens the delete dialog for the tMedicalFile table under request code 8195; an OK result
     * reaches removeSelectedFile. An empty fileNo does nothing.
     */
    void confirmDeleteFile(String fileNo) {
        if (!TextUtils.isEmpty(fileNo)) {
            ActivityLauncher.startDeleteDialog(this, "tMedicalFile", fileNo, 8195);
        }
    }

    /**
     * Forwards the picked picture paths and courseNo to CopyDialogActivity under request code
     * 8199, whose OK result triggers a reload. A null intent or missing list does nothing.
     */
    private void handlePictureResult(Intent resultIntent) {
        if (null != resultIntent) {
            ArrayList pictureList = resultIntent.getStringArrayListExtra("intent_extra_pictures");
            if (null != pictureList) {
                Intent intent = new Intent(getHostActivity(), CopyDialogActivity.class);
                intent.putExtra("intent_extra_pictures", pictureList);
                intent.putExtra("courseNo", this.courseNo);

                this.startActivityForResult(intent, 8199);
            }
        }
    }

    /**
     * Collects picture paths in list order and finds the tapped one. For [picture a, audio,
     * picture b] with b tapped, imageList is [a, b] and position is 1; an unknown fileNo leaves
     * position 0.
     */
    void showPictures(String fileNo) {
        if (null != fileList && !TextUtils.isEmpty(fileNo)) {
            ArrayList imageList = new ArrayList();

            int position = 0;
            for (int i = 0; i < fileList.size(); i++) {
                MedicalFile mfi = (MedicalFile) fileList.get(i);

                if ("0".equals(mfi.fileType)) {
                    if (fileNo.equals(mfi.fileNo)) {
                        // Read before the add, so it equals the index the path is about to get.
                        position = imageList.size();
                    }

                    imageList.add(mfi.filePath);
                }
            }

            ActivityLauncher.showImageViewer(getHostActivity(), imageList, position, null, 0);
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());

        return inflater.inflate(R.layout.fragment_general_grid, null, false);
    }

    @Override
    protected void initView() {
        Bundle b = getArguments();
        // courseNo is read from the arguments only here; message 4100 later changes the bundle,
        // not this field.
        this.courseNo = b.getString("courseNo");
        this.fileNo = b.getString("fileNo");

        this.gridView = (GridView) getRootView().findViewById(R.id.grGrid);

        gridView.setOnItemClickListener(this.clickListener);

        // 是否在GridView使用监听器设置，
        // 参数: 图片加载器实例, 滚动时暂停加载, 快速滚动时暂停加载)
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        gridView.setOnScrollListener(listener);

        gridView.setOnItemLongClickListener(this.longClickListener);

        adapter = new MediaGridAdapter(getHostActivity(), this.imageLoader, this.displayOptions, fileList);
        gridView.setAdapter(adapter);

        // First load once the adapter is attached.
        requestLoadFiles();
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        // The caption is stored as the decimal text of its resource id.
        result.putValue("json_key_caption", String.valueOf(R.string.caption_medical_file_list));

        for (int i = 0; i < this.actionItems.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(this.actionItems[i]));
        }

        Logger.logError(TAG, "result=" + result);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Other result codes are ignored, so a non-OK result from the delete dialog leaves the
        // item in the grid.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8195:
                    removeSelectedFile();
                    break;

                case 8196:
                    savePicture();
                    break;

                case 8197:
                    handlePictureResult(data);
                    break;

                case 8199:
                    requestLoadFiles();
                    break;
            }
        }
    }

    @Override
    protected void onFragmentMessage(int msg, Object param) {
        Logger.logError(TAG, "msg=" + msg + ",param=" + param);
        switch (msg) {
            case 4100:
                Bundle b = getArguments();

                if (null != b) {
                    // param must be a String or the cast throws; only the arguments bundle is
                    // updated.
                    b.putString("courseNo", (String) param);
                }

                break;
        }
    }

    @Override
    protected void onFragmentMessageHandler(android.os.Message msg) {
        switch (msg.what) {
            case 4098:
                if (null == loadTask) {
                    loadTask = new LoadFilesTask(this);
                    // Runs on the shared thread pool rather than AsyncTask's default serial
                    // executor, so it does not wait behind other serial tasks.
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);
        // Action ids not listed are ignored.
        switch (actionId) {
            case R.string.action_take_picture:
                this.takePicture();
                break;

            case R.string.action_pick_picture:
                this.pickPicture();
                break;

            case R.string.action_audio_record:
                this.recordAudio();
                break;
        }
    }
}
