package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.ChatHistoryRecordActvity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.PDFShowActvity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A held lesson's class record from the program's start: the first tab's history → the lesson's
 * detail → its class record row (上课录音和聊天记录) → ChatHistoryRecordActvity → its play button →
 * PDFShowActvity downloads the lesson's PDF and the class recording from the stand-in and hands the
 * PDF to the PDF opener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class ClassRecordPdfTest {

    @Test
    public void theRecordsPdfIsDownloadedAndHandedToTheOpener() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = AfterClassUser.home();
        String files = ApiStandIn.url() + "/files/";
        File cached = PdfHelper.getCachedPdf(files + "ac-material.pdf");
        if (cached != null) {
            cached.delete(); // a new device: nothing downloaded yet
        }
        int fetched = Screens.requests("/files/ac-material.pdf", "200");
        // a lesson held (Emily Stone's, after the class) → its detail → its class record row
        CourManaYsActivity detail = AfterClassUser.heldLesson(home, 1);
        View recordRow = detail.findViewById(R.id.viewstub_test_course).findViewById(R.id.rl_chat_history);
        recordRow.requestRectangleOnScreen(new android.graphics.Rect(0, 0, recordRow.getWidth(), recordRow.getHeight()), true); // a user's swipe
        Screens.tap(recordRow);
        ChatHistoryRecordActvity record = AfterClassUser.next(detail, ChatHistoryRecordActvity.class);
        // its own control, under the recording's 播放 (the parent screen's player): the lesson's PDF with the recording
        TextView open = record.findViewById(R.id.record_play_layout).findViewById(R.id.play);
        assertEquals("看课件听录音", open.getText().toString());
        Screens.tap(open);
        AfterClassUser.next(record, PDFShowActvity.class);

        File recording = AudioDownloader.getLessonHistoryFile(files + "ac-sentence.wav");
        ApiStandIn.await("the class recording", () -> recording.length() > 1000);
        ApiStandIn.await("the PDF downloaded", () -> Screens.requests("/files/ac-material.pdf", "200") > fetched);
        // the downloaded PDF reaches the opener; the test runtime has no PdfRenderer to open it
        ApiStandIn.await("the PDF handed to the opener", () -> "打开pdf文件失败，请重试".equals(Screens.toastText()));
    }
}
