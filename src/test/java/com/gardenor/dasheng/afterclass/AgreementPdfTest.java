package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.RegisterActivity;
import com.gardenor.dasheng.activity.XieYiPdfActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;

import com.shockwave.pdfium.pdfviewer.PDFView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Guide → register → the user agreement link → the agreement PDF of the app's assets, copied out and handed to the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class AgreementPdfTest {

    @Test
    public void theAgreementIsCopiedFromTheAppAndShown() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_experience).performClick();
        RegisterActivity register = AfterClassUser.next(guide, RegisterActivity.class);
        TextView agree = register.findViewById(R.id.txtView_register_tongyi);
        Spanned text = (Spanned) agree.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agree);

        Application app = RuntimeEnvironment.getApplication();
        Intent opened = shadowOf(app).getNextStartedActivity();
        XieYiPdfActivity agreement = Robolectric.buildActivity(XieYiPdfActivity.class, opened).setup().get();
        File copy = new File(app.getFilesDir(), "talk_agreement.pdf");
        byte[] shipped;
        try (InputStream in = app.getAssets().open("register/talk_agreement.pdf")) {
            shipped = in.readAllBytes();
        }
        assertArrayEquals(shipped, Files.readAllBytes(copy.toPath()));
        ViewGroup shown = agreement.findViewById(R.id.pdf_root);
        assertTrue(shown.getChildAt(0) instanceof PDFView);
        // the viewer was given the copy (its pages are drawn by Android's PdfRenderer, which the
        // test runtime lacks)
        assertTrue(ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> l.msg.equals("cannot show " + copy)));
    }
}
