package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;

import com.shockwave.pdfium.pdfviewer.PDFView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A lesson's material, opened from a held lesson's detail: its PDF and its audio, downloaded from
 * the stand-in and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class CourseMaterialTest {

    @Test
    public void materialPdfIsDownloadedAndShownWithItsAudio() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Anna Reyes's lesson held (course 1001; the third of the lessons held, latest first) → Courseware
        CourManaYsActivity detail = AfterClassUser.heldLesson(AfterClassUser.home(), 2);
        detail.findViewById(R.id.rl_ySCourseManage_pdf).performClick();
        MuPDFActivity material = AfterClassUser.next(detail, MuPDFActivity.class);
        String audio = ApiStandIn.url() + "/files/ac-sentence.wav";

        // the PDF is downloaded into the cache and handed to the viewer (the pages themselves are
        // drawn by Android's PdfRenderer, which the test runtime lacks)
        String pdf = ApiStandIn.url() + "/files/ac-material.pdf";
        ApiStandIn.await("the material downloaded", () -> PdfHelper.getCachedPdf(pdf) != null);
        ViewGroup shown = material.findViewById(R.id.pdf_root);
        ApiStandIn.await("the material shown", () -> shown.getChildCount() == 1);
        assertTrue(shown.getChildAt(0) instanceof PDFView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        File lessonAudio = AudioDownloader.getLessonHistoryFile(audio);
        ApiStandIn.await("the lesson's audio", () -> lessonAudio.length() > 1000);
        assertEquals("查看教材", ((TextView) material.findViewById(R.id.tv_title)).getText().toString());
    }
}
