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
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.DensityUtil;

import com.shockwave.pdfium.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A lesson's material: its PDF and its audio, downloaded from the stand-in and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class CourseMaterialTest {

    @Test
    public void materialPdfIsDownloadedAndShownWithItsAudio() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = AfterClassUser.home();
        String audio = ApiStandIn.url() + "/files/ac-sentence.wav";
        // as the lesson's detail screen opens it ("查看教材")
        DensityUtil.openPdfWithAudio(home, ApiStandIn.url() + "/files/ac-material.pdf", "查看教材",
                new ArrayList<>(Collections.singletonList(audio)));
        MuPDFActivity material = AfterClassUser.next(home, MuPDFActivity.class);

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
