package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.CapImgActivity;
import com.gardenor.dasheng.activity.MupdfUploadActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.social.Data.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Homework of a lesson held, opened from its detail: its PDF from the stand-in, a photo of the
 * work taken with the camera, put into the homework storage, and the lesson marked as handed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class HomeworkUploadTest {

    @Test
    public void photoOfTheHomeworkIsUploadedAndTheLessonMarked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps its roots from the first use in this JVM, under an earlier test's
        // storage folder: let it read them again for this test's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Anna Reyes's lesson held (course 1001; the third of the lessons held, latest first) → Homework
        CourManaYsActivity detail = AfterClassUser.heldLesson(AfterClassUser.home(), 2);
        View entry = detail.findViewById(R.id.rl_homework);
        entry.requestRectangleOnScreen(new android.graphics.Rect(0, 0, entry.getWidth(), entry.getHeight()), true); // a user's swipe
        Screens.tap(entry);
        MupdfUploadActivity homework = AfterClassUser.next(detail, MupdfUploadActivity.class);
        String pdf = ApiStandIn.url() + "/files/ac-homework.pdf";
        ApiStandIn.await("the homework PDF", () -> PdfHelper.getCachedPdf(pdf) != null
                && ((ViewGroup) homework.findViewById(R.id.pdf_root)).getChildCount() == 1);

        View upload = homework.findViewById(R.id.right);
        Screens.tap(upload);
        Intent camera = shadowOf(homework).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app saves its photo where it was asked to
        Field where = MupdfUploadActivity.class.getDeclaredField("mImgLocalPath");
        where.setAccessible(true);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream((String) where.get(homework))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(homework).receiveResult(camera, Activity.RESULT_OK, null);

        CapImgActivity check = AfterClassUser.next(homework, CapImgActivity.class);
        Screens.tap(check.findViewById(R.id.upload));
        ApiStandIn.await("the photo uploaded", check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // the photo lies in the stand-in's file storage (the start's UploadTask.uploadBaseUrl), under the homework's path
        String stored = UploadTask.uploadBaseUrl + check.getIntent().getStringExtra(MupdfUploadActivity.KEY_SAVE_PATH);
        try (java.io.InputStream in = new java.net.URL(stored).openStream()) {
            assertEquals(0xFF, in.read()); // a JPEG's first byte
        }
        AfterClassUser.returnResult(homework, check);
        // the stand-in marked the lesson's homework as handed in: no second upload
        ApiStandIn.await("the homework handed in", () -> upload.getVisibility() == View.INVISIBLE);
    }
}
