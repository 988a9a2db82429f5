/*
 * Each static method builds an Intent for one screen or system action and puts in the extras that
 * screen reads, under fixed keys. Launches that expect a result start from a Fragment, so that
 * fragment's onActivityResult receives the answer: the delete dialog under the caller's request
 * code, the camera under 8196 and login under 8200. The other launches start from a Context and
 * expect nothing back. No state is kept between calls.
 */
package com.calvilor.healthmonitor.utils;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.indexrecord.IndexStatListActivity;
import com.calvilor.healthmonitor.ui.knowledge.KnowledgeArticleActivity;
import com.calvilor.healthmonitor.ui.knowledge.KnowledgeDetailActivity;
import com.calvilor.healthmonitor.ui.picturebrowse.PictureBrowseActivity;
import com.calvilor.healthmonitor.ui.privacy.PrivacyLockActivity;
import com.calvilor.healthmonitor.ui.privacy.PrivacySettingActivity;
import com.calvilor.healthmonitor.ui.user.UserLoginActivity;
import com.calvilor.healthmonitor.ui.user.UserServiceActivity;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.InstallDialogActivity;

/**
 * Starts the app's screens with the extras their activities read.
 */
public class ActivityLauncher {

    /** Back to the main screen in a new task, after the logged-in user has changed. */
    public static void restart(Context context) {
        Intent intent = new Intent(context, HealthMonitorActivity.class);
        // CLEAR_TASK only works together with NEW_TASK. It removes the activities already in the
        // task, so the main screen starts fresh for the new user and Back does not return to
        // screens of the previous one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, Class activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /** Downloads and installs the apk of a newer version. */
    public static void startInstall(Context context, String apkUrl) {
        Intent intent = new Intent(context, InstallDialogActivity.class);
        // The install dialog reads the download location from this extra.
        intent.putExtra("intent_extra_apk_url", apkUrl);
        context.startActivity(intent);
    }

    public static void showImageViewer(Context context, ArrayList<String> pictures, int index,
            String comment, int titleResId) {
        Intent intent = new Intent(context, PictureBrowseActivity.class);
        // index picks the picture shown first, as a position in pictures.
        intent.putStringArrayListExtra("intent_extra_pictures", pictures);
        intent.putExtra("intent_extra_index", index);
        intent.putExtra("intent_extra_comment", comment);
        // The viewer uses titleResId as a string resource for its caption.
        intent.putExtra("intent_extra_title_resid", titleResId);
        context.startActivity(intent);
    }

    public static void startDeleteDialog(Fragment fragment, String tableName, String tableNo,
            int requestCode) {
        // The fragment's activity is the context, and the fragment starts the dialog, so the
        // result goes back to that fragment under requestCode.
        Intent intent = new Intent(fragment.getActivity(), DeleteDialogActivity.class);
        intent.putExtra("intent_extra_tablename", tableName);
        intent.putExtra("intent_extra_tableno", tableNo);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The camera writes the picture to output; the result comes back under 8196. */
    public static void takePicture(Fragment fragment, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full picture to the output URI, so the
        // caller reads the image from that URI rather than from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        fragment.startActivityForResult(intent, 8196);
    }

    public static void openArticleDetail(Context context, String articleId, String title,
            String file) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("articleTitle", title);
        intent.putExtra("articleFile", file);
        context.startActivity(intent);
    }

    public static void openArticleList(Context context, String searchKey, String classId,
            String className) {
        Intent intent = new Intent(context, KnowledgeArticleActivity.class);
        intent.putExtra("intent_extra_search_key", searchKey);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        context.startActivity(intent);
    }

    public static void startIndexRecordList(Context context, String categoryId,
            String indexInfoId) {
        Intent intent = new Intent(context, IndexStatListActivity.class);
        intent.putExtra("dataCategoryId", categoryId);
        intent.putExtra("indexInfoId", indexInfoId);
        context.startActivity(intent);
    }

    /** fromSettings: the password is asked before the privacy settings open. */
    public static void startPrivacyLock(Context context, boolean fromSettings) {
        Intent intent = new Intent(context, PrivacyLockActivity.class);
        // With true, the lock screen checks the password and then goes on to the privacy settings.
        intent.putExtra("intent_extra_privacy_setting", fromSettings);
        context.startActivity(intent);
    }

    public static void openPrivacySetup(Activity activity) {
        start(activity, PrivacySettingActivity.class);
    }

    /** The result comes back to the fragment under 8200. */
    public static void startLogin(Activity activity, Fragment fragment) {
        // The activity only supplies the context for the Intent. Because the fragment starts it,
        // the login result is delivered to the fragment and not to the activity.
        fragment.startActivityForResult(new Intent(activity, UserLoginActivity.class), 8200);
    }

    /** Tells every open screen that a sync has finished (message 4106). */
    public static void onSyncFinished(Context context) {
        Intent intent = new Intent("com.calvilor.healthmonitor.SYNC_FINISHED");
        // setPackage limits delivery to receivers inside this app, so other apps do not get the
        // sync-finished broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title lets the system show its default chooser caption, and the user picks which
        // app receives the text.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void showUserAgreement(Context context) {
        start(context, UserServiceActivity.class);
    }
}
