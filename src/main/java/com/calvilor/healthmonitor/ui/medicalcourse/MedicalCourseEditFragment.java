/*
 * Edits one medical course and the files attached to it. initView loads the course named in the
 * arguments or creates and saves a new one, builds the header fields and the list, then posts
 * message 4098 so that LoadCourseDataTask fills the list in the background. Toolbar actions arrive
 * through performAction and launch the camera, a picture picker, the recorder, the cost editor or
 * a delete dialog. Their results come back through onActivityResult by request code and mostly end
 * in a stored MedicalFile row and another posted refresh. The listener classes in this package
 * keep a reference to the fragment and call its package-private methods and fields; isIdle,
 * audioPath and playingView track the one clip that can play.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.pictureselect.PictureSelectActivity;
import com.calvilor.healthmonitor.ui.widget.ItemWheelAdapter;
import com.calvilor.healthmonitor.ui.widget.WheelPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class MedicalCourseEditFragment extends ContentFragment {
	final static String TAG = MedicalCourseEditFragment.class.getSimpleName();
	/**
	 * Course being edited; it is set in initView and read by the header dialogs and saveCourse, so
	 * those must not run before initView.
	 */
	com.calvilor.healthmonitor.database.model.MedicalCourse medicalCourseItem;
	private String recordNo;
	/**
	 * Number of the stored course; an empty value means no row is known yet, which makes
	 * saveCourse insert and getActions offer only the default actions.
	 */
	String courseNo;
	View headerView;
	CourseFileListAdapter costAdapter;
	/**
	 * costItems is the list costAdapter shows; removeSelectedFile removes from courseFiles and
	 * then notifies costAdapter.
	 */
	ArrayList costItems, courseFiles;
	/**
	 * File that request 8202 removes from courseFiles.
	 */
	com.calvilor.healthmonitor.database.model.MedicalFile selectedFile;
	private ListView listView;
	private com.calvilor.healthmonitor.database.tables.MedicalCourseDao courseDao;
	LoadCourseDataTask loadCostsTask;
	private com.calvilor.healthmonitor.utils.cache.CategoryOneIndex typeStore;
	private com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex categoryStore;
	private ItemWheelAdapter categoryAdapter;
	/**
	 * Camera output location chosen in takePicture; savePicture reads it when request 8196
	 * returns, so it must still hold that location then.
	 */
	private Uri mediaFileUri;
	private com.calvilor.healthmonitor.ui.audio.AudioRecorderPlayer audioRecorder;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	/**
	 * True when no clip plays. recordAudio, toggleAudioPlayback and AudioPlaybackListener flip it,
	 * and togglePlayback receives !isIdle, so false here means start.
	 */
	boolean isIdle = true;
	/**
	 * Path of the clip last started; toggleAudioPlayback compares against it so that tapping the
	 * playing row stops the clip instead of restarting it.
	 */
	private String audioPath;
	private com.calvilor.healthmonitor.ui.audio.VoiceRecordListener audioListener =
			new AudioPlaybackListener(this);
	/**
	 * Row whose status icon shows the stop image while its clip plays.
	 */
	View playingView;
	private android.widget.AdapterView.OnItemClickListener itemClickListener =
			new ItemClickListener(this);
	private DialogInterface.OnClickListener dialogClickListener =
			new DialogClickListener(this);
	/**
	 * Two actions, used by getActions while no course number is set.
	 */
	private com.calvilor.healthmonitor.utils.ActionItem[] defaultActions = new com.calvilor.healthmonitor.utils.ActionItem[] {
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_edit,
					R.string.action_new_medical_cost,
					R.drawable.action_add_selector),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_save,
					R.string.action_save,
					R.drawable.action_save_selector),
	};
	/**
	 * Phone action set once a course exists: the two defaults plus picture, audio and delete
	 * actions, six in all.
	 */
	private com.calvilor.healthmonitor.utils.ActionItem[] pictureActions = new com.calvilor.healthmonitor.utils.ActionItem[] {
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_edit,
					R.string.action_new_medical_cost,
					R.drawable.action_add_selector),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_take_picture,
					R.string.action_take_picture,
					R.drawable.action_take_picture),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_save,
					R.string.action_save,
					R.drawable.action_save_selector),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_pick_picture,
					R.string.action_pick_picture,
					R.drawable.action_pick_picture),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_audio_record,
					R.string.action_audio_record,
					R.drawable.action_audio_record),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_delete,
					R.string.action_delete,
					R.drawable.action_delete_selector),
	};
	/**
	 * Tablet action set once a course exists; on tablets the pick, audio and delete entries move
	 * to menuActions.
	 */
	private com.calvilor.healthmonitor.utils.ActionItem[] pictureSelectorActions = new com.calvilor.healthmonitor.utils.ActionItem[] {
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_edit,
					R.string.action_new_medical_cost,
					R.drawable.action_add_selector),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_take_picture,
					R.string.action_take_picture,
					R.drawable.action_take_picture_selector),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_save,
					R.string.action_save,
					R.drawable.action_save_selector),
	};
	/**
	 * Added under the menu key by getActions on tablets only, whatever the course state.
	 */
	private com.calvilor.healthmonitor.utils.ActionItem[] menuActions = new com.calvilor.healthmonitor.utils.ActionItem[] {
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_pick_picture,
					R.string.action_pick_picture,
					R.drawable.menu_icon_pick_picture),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_audio_record,
					R.string.action_audio_record,
					R.drawable.menu_icon_audio_record),
			new com.calvilor.healthmonitor.utils.ActionItem(
					R.string.action_delete,
					R.string.action_delete,
					R.drawable.menu_icon_delete),
	};
	private com.calvilor.healthmonitor.ui.widget.ViewClickCallback headerClickListener =
			new HeaderClickListener(this);
	private com.calvilor.healthmonitor.ui.widget.DateSelectedCallback dateSetListener =
			new CourseDateSelectListener(this);
	private WheelPickerListener categorySelectListener =
			new ListCategorySelectListener(this);

	/**
	 * Image options for row thumbnails: a sample image while loading, memory caching without disk
	 * caching, EXIF orientation respected and RGB_565 bitmaps at two bytes per pixel. The recorder
	 * is wired to AudioPlaybackListener so that finished clips reset the play icon.
	 */
	public MedicalCourseEditFragment() {
		titleResId = R.string.caption_medical_course_edit;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.ui_image_sample)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		audioRecorder = new com.calvilor.healthmonitor.ui.audio.AudioRecorderPlayer(getHostActivity());
		audioRecorder.setListener(audioListener);
	}

	// message 4098 reloads the course's list in the background
	private void postRefresh() {
		// Delivered after 200 ms. onFragmentMessageHandler starts a load only when loadCostsTask is
		// not already held.
		postMessage(4098, 200l, true);
	}

	/**
	 * The target is kept in mediaFileUri before launching, because savePicture reads the location
	 * from this field and not from the result intent.
	 */
	private void takePicture() {
		mediaFileUri = com.calvilor.healthmonitor.database.DbUtils.getMediaUri("0");
		ActivityLauncher.takePicture(this, mediaFileUri);
	}

	/**
	 * Request 8197 returns the chosen paths to handlePictures.
	 */
	private void pickPicture() {
		startActivityForResult(
				new Intent(getHostActivity(), PictureSelectActivity.class),
				8197);
	}

	/**
	 * Stops any playing clip, starts recording to a new media path and shows a prompt that touch
	 * and back can't cancel, so it closes only through OK, which reaches saveAudio via
	 * DialogClickListener. Nothing happens when no recorder exists.
	 */
	private void recordAudio() {
		if(audioRecorder != null) {
			if(!isIdle) {
				// Flipping to idle makes !isIdle false, so togglePlayback stops the current clip.
				isIdle = !isIdle;
				audioRecorder.togglePlayback(!isIdle, null);
			}
			String path = com.calvilor.healthmonitor.database.DbUtils.getMediaPath("1");
			audioRecorder.toggleRecording(true, path);
			AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity(),
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.prompt_recording);
			builder.setPositiveButton(R.string.const_ok, dialogClickListener);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			com.calvilor.healthmonitor.utils.Logger.applyDialogTheme(dialog);
		}
	}

	/**
	 * Stops recording and stores the file the recorder wrote as an audio MedicalFile row on this
	 * course; after a successful insert the list is refreshed and RESULT_OK is set for the host.
	 */
	final void saveAudio() {
		audioRecorder.toggleRecording(false, null);
		// The stored file name is the last segment of this file URI.
		Uri fileUri = Uri.fromFile(new File(audioRecorder.getVoicePath()));
		com.calvilor.healthmonitor.database.tables.MedicalFileDao fileDao = (com.calvilor.healthmonitor.database.tables.MedicalFileDao)
				com.calvilor.healthmonitor.database.DaoFactory.getDao(
						com.calvilor.healthmonitor.database.model.MedicalFile.class);
		com.calvilor.healthmonitor.database.model.MedicalFile mfi =
				new com.calvilor.healthmonitor.database.model.MedicalFile();
		mfi.userNo = HealthMonitorApp.userInfo.userNo;
		mfi.courseNo = courseNo;
		// A new file number is built from the file table name and the current user.
		mfi.fileNo = com.calvilor.healthmonitor.database.DbUtils.buildFileName(fileDao.tableName(),
				HealthMonitorApp.userInfo.userNo);
		mfi.createDate = Logger.getCurrentTimestamp();
		mfi.fileName = fileUri.getLastPathSegment();
		// "1" marks an audio file
		mfi.fileType = "1";
		mfi.filePath = fileUri.toString();
		Uri result = fileDao.insert(mfi);
		Logger.logError(TAG, "fileUri="+fileUri+",result="+result+",mfi="+mfi);
		if(result != null) {
			postRefresh();
			setResultCode(Activity.RESULT_OK);
		}
	}

	/**
	 * Passes the delete to DeleteDialogActivity with the course table and number; its RESULT_OK on
	 * request 8195 finishes this screen. Nothing happens while no course number is set.
	 */
	private void deleteCourse() {
		if(!TextUtils.isEmpty(courseNo)) {
			Intent indeleteIntent = new Intent(getHostActivity(),
					com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity.class);
			indeleteIntent.putExtra("intent_extra_tablename",
					"tMedicalCourse");
			indeleteIntent.putExtra("intent_extra_tableno",
					courseNo);
			startActivityForResult(indeleteIntent,
					8195);
		}
	}

	/**
	 * Runs on result 8202. It is a no-op unless a file is selected and the list and adapter exist.
	 */
	private void removeSelectedFile() {
		if(selectedFile != null && courseFiles != null && costAdapter != null) {
			courseFiles.remove(selectedFile);
			costAdapter.notifyDataSetChanged();
			setResultCode(Activity.RESULT_OK);
		}
	}

	/**
	 * Stores the camera image at mediaFileUri as a MedicalFile row on this course, then refreshes
	 * and sets RESULT_OK if the insert returned a URI.
	 */
	private void savePicture() {
		com.calvilor.healthmonitor.database.tables.MedicalFileDao fileDao = (com.calvilor.healthmonitor.database.tables.MedicalFileDao)
				com.calvilor.healthmonitor.database.DaoFactory.getDao(com.calvilor.healthmonitor.database.model.MedicalFile.class);
		com.calvilor.healthmonitor.database.model.MedicalFile mfi = new com.calvilor.healthmonitor.database.model.MedicalFile();
		mfi.userNo = HealthMonitorApp.userInfo.userNo;
		mfi.courseNo = courseNo;
		mfi.fileNo = com.calvilor.healthmonitor.database.DbUtils.buildFileName(fileDao.tableName(),
				HealthMonitorApp.userInfo.userNo);
		mfi.createDate = Logger.getCurrentTimestamp();
		mfi.fileName = mediaFileUri.getLastPathSegment();
		// "0" marks a picture
		mfi.fileType = "0";
		mfi.filePath = mediaFileUri.toString();
		Uri result = fileDao.insert(mfi);
		Logger.logError(TAG, "mMediaFileUri="+mediaFileUri+",result="+result+",mfi="+mfi);
		if(result != null) {
			postRefresh();
			setResultCode(Activity.RESULT_OK);
		}
	}

	/**
	 * Opens the date picker at the course's current create date; the chosen date goes to
	 * CourseDateSelectListener.
	 */
	final void showDateDialog() {
		com.calvilor.healthmonitor.ui.widget.DatePickerHelper.getInstance().show(
				getHostActivity(), 0, medicalCourseItem.createDate, dateSetListener);
	}

	/**
	 * Built on first use and then kept; both the header label and the category dialog read it.
	 */
	final com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex getCategoryStore() {
		if(categoryStore == null) {
			categoryStore = com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex.rebuildIndex();
		}
		
		return categoryStore;
	}
	
	/**
	 * Shows the category wheel positioned at the course's current category. The adapter is built
	 * once from the store's items and reused by later dialogs, and the pick goes to
	 * ListCategorySelectListener.
	 */
	final void showCategoryDialog() {
		Context context = getHostActivity();
		WheelPickerDialog dialog = new WheelPickerDialog(context);
		dialog.setTitle(context.getString(R.string.label_category));
		dialog.setPosition(getCategoryStore().getPosition(medicalCourseItem.dataCategoryId));
		if(categoryAdapter == null) {
			categoryAdapter = new ItemWheelAdapter(context,
					(com.calvilor.healthmonitor.database.model.DataCategory[]) getCategoryStore().getItems(),
					R.layout.dialog_spinner_item, R.id.dsiValue);
		}
		dialog.setAdapter(categoryAdapter);
		dialog.setPickListener(categorySelectListener);
		dialog.show();
	}

	/**
	 * Built on first use and then kept, like getCategoryStore.
	 */
	final com.calvilor.healthmonitor.utils.cache.CategoryOneIndex getTypeStore() {
		if(typeStore == null) {
			typeStore = com.calvilor.healthmonitor.utils.cache.CategoryOneIndex.rebuildIndex();
		}

		return typeStore;
	}
	
	/**
	 * A null or empty courseNo, or one with no stored course, makes initView create a new course.
	 */
	public static MedicalCourseEditFragment newInstance(String recordNo, String courseNo) {
		MedicalCourseEditFragment fragment = new MedicalCourseEditFragment();
		Bundle extras = new Bundle();
		extras.putString("recordNo", recordNo);
		extras.putString("courseNo", courseNo);
		fragment.setArguments(extras);
		return fragment;
	}

	/**
	 * Adds up each MedicalCost's costValue. Values that fail to parse are logged and skipped. For
	 * example, "12.5" and "abc" give 12.5, formatted by Logger.formatDecimal. Returns null for a null
	 * list or a sum that is not above zero.
	 */
	String sumCosts(ArrayList costs) {
		String charge = null;
		if(costs != null) {
			double sumCost = 0.0f;
			for(int i=0;i<costs.size();i++) {
				com.calvilor.healthmonitor.database.model.MedicalCost mci =
						(com.calvilor.healthmonitor.database.model.MedicalCost) costs.get(i);
				try {
					// A null costValue also lands in the catch, because parseDouble throws for
					// null.
					sumCost += Double.parseDouble(mci.costValue);
				} catch (Exception e) {
					Logger.logError(TAG, "e="+e);
				}
			}
			
			if(sumCost > 0.0f) {
				charge = Logger.formatDecimal(sumCost);
			}
		}
		return charge;
	}

	/**
	 * Plays or stops the clip for a tapped row. While a clip plays, a tap first stops it and
	 * resets its row's icon, and a tap on the same path ends there. Otherwise the new clip starts
	 * and this row shows the stop icon. Example: with clip A playing, tapping row B stops A, turns
	 * A's icon to play and starts B; tapping B again only stops it.
	 */
	void toggleAudioPlayback(View itemView, String audioPath) {
		if(audioRecorder != null && !TextUtils.isEmpty(audioPath)) {
			// The normalized form is both stored in this.audioPath and compared, so both sides of
			// the comparison use it.
			audioPath = FileUtils.normalizePath(audioPath);
			if(!isIdle) {
				isIdle = !isIdle;
				audioRecorder.togglePlayback(!isIdle, null);

				if(playingView != null) {
					ImageView imageView = (ImageView)playingView.findViewById(R.id.mfgStatus);
					if(imageView != null) {
						imageView.setImageResource(R.drawable.control_play);
					}
				}

				if(TextUtils.isEmpty(audioPath) || audioPath.equals(this.audioPath)) {
					return;
				}
			}

			if(!TextUtils.isEmpty(audioPath)) {
				// isIdle is true on every path that reaches this line, so this flip marks playback
				// as started.
				isIdle = !isIdle;
				this.audioPath = audioPath;
				audioRecorder.togglePlayback(!isIdle, this.audioPath);

				playingView = itemView;
				if(playingView != null) {
					ImageView imageView = (ImageView)playingView.findViewById(R.id.mfgStatus);
					if(imageView != null) {
						imageView.setImageResource(R.drawable.control_stop);
					}
				}
			}
		}
	}

	/**
	 * Saves the course without quitting so the cost editor gets a stored course number, marks the
	 * host's result OK and opens MedicalCostEditActivity. A null costNo, as the new-cost action
	 * sends, is passed on unchanged, and request 8194 refreshes the list on return.
	 */
	void editCost(String costNo) {
		saveCourse(false);
		getHostActivity().setResult(Activity.RESULT_OK);
		Intent intent = new Intent(getHostActivity(),
				com.calvilor.healthmonitor.ui.medicalcost.MedicalCostEditActivity.class);
		intent.putExtra("courseNo",
				courseNo);
		intent.putExtra("costNo",
				costNo);
		startActivityForResult(intent,
				8194);
	}

	/**
	 * Sends the picked paths to CopyDialogActivity for this course, and request 8199 then
	 * refreshes the list. A missing intent or path list does nothing.
	 */
	private void handlePictures(Intent data) {
		if(data != null) {
			ArrayList<String> pictures =
					data.getStringArrayListExtra("intent_extra_pictures");
			if(pictures != null) {
				Intent copyIntent = new Intent(getHostActivity(),
						com.calvilor.healthmonitor.ui.widget.CopyDialogActivity.class);
				copyIntent.putExtra(
						"intent_extra_pictures",
						pictures);
				copyIntent.putExtra("courseNo",
						courseNo);
				startActivityForResult(copyIntent,
						8199);
			}
		}
	}

	/**
	 * Reads cost and comment from the header fields. Nothing is saved when the item's own courseNo
	 * is empty. With quit true a successful save finishes the screen; otherwise it only sets
	 * RESULT_OK.
	 */
	private void saveCourse(boolean quit) {
		boolean result = true;
		View rootView = getRootView();
		// Header values are copied into the item even when no save follows.
		medicalCourseItem.courseCost = getFieldValue(rootView, R.id.mceCost);
		medicalCourseItem.courseComment = getFieldValue(rootView, R.id.mceComment);
		if(!TextUtils.isEmpty(medicalCourseItem.courseNo)) {
			com.calvilor.healthmonitor.database.tables.MedicalCourseDao dao = (com.calvilor.healthmonitor.database.tables.MedicalCourseDao)
					com.calvilor.healthmonitor.database.DaoFactory.getDao(
							com.calvilor.healthmonitor.database.model.MedicalCourse.class);
			// The fragment's courseNo, not the item's, picks the path: a known number updates that
			// row, otherwise the item is inserted.
			if(!TextUtils.isEmpty(courseNo)) {
				int updateCount = dao.updateObject(medicalCourseItem, courseNo);
				result = (updateCount > 0);
				Logger.logError(TAG, "mMedicalCourseItem="+medicalCourseItem+",updateCount="+updateCount+
						",canFinish="+result);
			} else {
				Uri uri = dao.insert(medicalCourseItem);
				result = (uri != null);
				Logger.logError(TAG, "mMedicalCourseItem="+medicalCourseItem+",uri="+uri+",canFinish="+result);
				// Adopted after the insert so that later saves go to updateObject and getActions
				// offers the file actions.
				courseNo = medicalCourseItem.courseNo;
			}

			if(result && quit) {
				finishWithResult(Activity.RESULT_OK);
			} else if(result) {
				setResultCode(Activity.RESULT_OK);
			}
		}
	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_medical_course_edit, null, false);
	}

	@Override
	protected void initView() {
		Bundle extras = getArguments();
		recordNo = extras.getString("recordNo");
		courseNo = extras.getString("courseNo");
		if(courseDao == null) {
			courseDao = (com.calvilor.healthmonitor.database.tables.MedicalCourseDao) DaoFactory.getDao(
					com.calvilor.healthmonitor.database.model.MedicalCourse.class);
		}
		if(!TextUtils.isEmpty(courseNo)) {
			medicalCourseItem = (com.calvilor.healthmonitor.database.model.MedicalCourse) courseDao.queryFirst(courseNo);
		}

		// No stored course: create one for the current user and record with category "2". It is
		// saved at once so files and costs can attach to its number. Message 4100 hands the new
		// number to the host. A courseNo with no stored course is dropped, so that save inserts.
		if(medicalCourseItem == null) {
			courseNo = null;
			medicalCourseItem = new com.calvilor.healthmonitor.database.model.MedicalCourse();
			medicalCourseItem.userNo = HealthMonitorApp.userInfo.userNo;
			medicalCourseItem.recordNo = recordNo;
			medicalCourseItem.courseNo = DbUtils.buildFileName(courseDao.tableName(),
					HealthMonitorApp.userInfo.userNo);
			medicalCourseItem.createDate = Logger.getCurrentTimestamp();
			medicalCourseItem.dataCategoryId = "2";
			saveCourse(false);
			getHostActivity().onFragmentMessage(
					4100, medicalCourseItem.courseNo);
		}

		listView = (ListView) getRootView().findViewById(R.id.mceList);
		// The header is inflated and bound only once and is kept across later initView calls.
		if(headerView == null) {
			Context context = getHostActivity();
			headerView = LayoutInflater.from(context).inflate(R.layout.medical_course_edit_header, null);
			Resources resources = context.getResources();
			// The category label comes from the category store, looked up by the course's category
			// id.
			bindField(headerView, R.id.mceCategory, resources.getString(R.string.label_category),
					getCategoryStore().getLabel(medicalCourseItem.dataCategoryId),
					false, true, true, false, headerClickListener);
			setFieldColors(headerView, R.id.mceCategory, resources.getColor(R.color.color_green));
			setFieldTextColor(headerView, R.id.mceCategory, resources.getColor(R.color.color_green));
			bindField(headerView, R.id.mceCost, resources.getString(R.string.header_total_cost),
					medicalCourseItem.courseCost, false, false, true, false, null);
			bindField(headerView, R.id.mceCreateDate, resources.getString(R.string.label_create_date),
					com.calvilor.healthmonitor.utils.Logger.formatDate(medicalCourseItem.createDate),
					false, true, true, false, headerClickListener);
			bindField(headerView, R.id.mceComment, resources.getString(R.string.label_comment),
					medicalCourseItem.courseComment, true, true, true, true, null);
		}
		// Added before setAdapter, because older ListView versions reject headers added after the
		// adapter. The header takes position 0, and ItemClickListener reads the view tag rather
		// than the position, so the offset does not matter.
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(itemClickListener);
		// Starts empty; the refresh posted below loads the rows.
		costItems = new ArrayList();
		costAdapter = new CourseFileListAdapter(this, getHostActivity(), costItems);
		listView.setAdapter(costAdapter);

		postRefresh();
	}

	@Override
	public com.calvilor.healthmonitor.utils.JsonBuilder getActions() {
		com.calvilor.healthmonitor.utils.JsonBuilder result = new com.calvilor.healthmonitor.utils.JsonBuilder();
		result.putValue("json_key_caption",
				String.valueOf(R.string.caption_medical_course_edit));
		if(Logger.isTablet(getHostActivity())) {
			com.calvilor.healthmonitor.utils.ActionItem[] actions = null;
			if(!TextUtils.isEmpty(courseNo)) {
				actions = pictureSelectorActions;
			} else {
				actions = defaultActions;
			}

			for(int i=0;i<actions.length;i++) {
				result.addChild("json_key_action_array", com.calvilor.healthmonitor.utils.ActionItem.toJson(actions[i]));
			}

			for(int i=0;i<menuActions.length;i++) {
				result.addChild("json_key_menu_array", com.calvilor.healthmonitor.utils.ActionItem.toJson(menuActions[i]));
			}
		} else {
			com.calvilor.healthmonitor.utils.ActionItem[] actions = null;
			if(!TextUtils.isEmpty(courseNo)) {
				actions = pictureActions;
			} else {
				actions = defaultActions;
			}

			for(int i=0;i<actions.length;i++) {
				result.addChild("json_key_action_array", com.calvilor.healthmonitor.utils.ActionItem.toJson(actions[i]));
			}
		}
		Logger.logError(TAG, "result="+result);
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logError(TAG, "requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// cost edited
				case 8194:
					postRefresh();
					break;

				// picture taken
				case 8196:
					savePicture();
					break;

				// pictures picked
				case 8197:
					handlePictures(data);
					break;

				// course deleted
				case 8195:
					finishWithResult(Activity.RESULT_OK);
					break;

				// Confirmed removal of the selected file.
				case 8202:
					removeSelectedFile();
					break;

				// picked pictures copied
				case 8199:
					postRefresh();
					setResultCode(Activity.RESULT_OK);
					break;
			}
		}
	}

	@Override
	protected void onFragmentMessageHandler(Message message) {
		switch (message.what) {
			case 4098:
				if(loadCostsTask == null) {
					loadCostsTask = new LoadCourseDataTask(this);
					loadCostsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
		}
	}

	@Override
	protected void onFragmentChanged(BaseFragment bf) {
		super.onFragmentChanged(bf);
		Logger.logError(TAG, "bf="+bf);
		if(bf != null) {
			if(bf instanceof com.calvilor.healthmonitor.ui.medicalcost.MedicalCostListFragment) {
				postMessage(4099, 100l, true);
			} else if(bf instanceof MedicalCourseEditFragment) {
			}
		}
	}

	@Override
	public void performAction(int actionId) {
		Logger.logError(TAG, "actionId="+actionId);
		switch (actionId) {
			case R.string.action_edit:
				editCost(null);
				break;

			case R.string.action_save:
				saveCourse(true);
				break;

			case R.string.action_delete:
				deleteCourse();
				break;

			case R.string.action_take_picture:
				takePicture();
				break;

			case R.string.action_pick_picture:
				pickPicture();
				break;

			case R.string.action_audio_record:
				recordAudio();
				break;
		}
	}
}
