package com.calvilor.healthmonitor.index;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.indexrecord.*;
import com.calvilor.healthmonitor.ui.knowledge.*;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartShot {
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS); }
    static void shot(Activity a, String name) throws Exception {
        idle();
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/idxscratch/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    @Test
    public void shot() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HealthMonitorApp.updateUserInfo(null);
        PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext()).setPrivacyLockOpen(false);
        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        idle();
        main.findViewById(R.string.caption_index_category_list).performClick();
        shot(main, "tab2");
        main.findViewById(R.string.caption_knowledge_class_list).performClick();
        shot(main, "tab3");
        Intent all = new Intent(main, IndexRecordEditAllActivity.class);
        shot(Robolectric.buildActivity(IndexRecordEditAllActivity.class, all).setup().get(), "batch");
        Intent one = new Intent(main, IndexRecordEditActivity.class).putExtra("dataCategoryId", "205").putExtra("indexInfoId", "8");
        shot(Robolectric.buildActivity(IndexRecordEditActivity.class, one).setup().get(), "edit");
        Intent det = new Intent(main, KnowledgeDetailActivity.class).putExtra("articleId", "3");
        shot(Robolectric.buildActivity(KnowledgeDetailActivity.class, det).setup().get(), "detail");
    }
}
