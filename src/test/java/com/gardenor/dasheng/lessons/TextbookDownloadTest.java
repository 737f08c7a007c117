package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivityNew;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.course.DownACPDFActivity;
import com.gardenor.dasheng.activity.course.DownPDFActivity;
import com.gardenor.dasheng.activity.course.LookCourActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A lesson's textbook, downloaded from the stand-in by the older screens (nothing in the program
 * opens them: each starts from the extras its starter would give) and handed to a PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class TextbookDownloadTest {

	private String url;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		url = ApiStandIn.url() + "/files/lesson.pdf";
		// a device that has not downloaded it yet
		new File(DownloadTask.buildLocalPath(url)).delete();
	}

	/** 下载教材 downloads the textbook and opens the viewer on it; back on the lesson the button reads 查看教材. */
	@Test
	public void lessonDownloadsItsTextbookThenOffersToLookAtIt() {
		Intent lessonIntent = new Intent(RuntimeEnvironment.getApplication(), LookCourActivity.class)
				.putExtra("strOneName", "Level 1").putExtra("strSecName", "Unit 1").putExtra("strThirName", "Lesson 1")
				.putExtra("courseUrl", url).putExtra("appointID", "9101").putExtra("courseID", "1001")
				.putExtra("teaID", "2001").putExtra("isEvaluate", "n").putExtra("tag", "已上");
		ActivityController<LookCourActivity> lessonScreen = Robolectric.buildActivity(LookCourActivity.class, lessonIntent).setup();
		LookCourActivity lesson = lessonScreen.get();
		Button textbook = lesson.findViewById(R.id.btn_look_down);
		assertEquals("下载教材", textbook.getText().toString());

		textbook.performClick();
		DownPDFActivity download = Screens.next(lesson, DownPDFActivity.class);
		Intent viewer = Screens.nextIntent(download, MuPDFActivity.class);
		// the viewer finds the download by its url
		assertEquals(url, viewer.getStringExtra("downUrl"));
		assertNotNull(PdfHelper.getCachedPdf(url));

		lessonScreen.pause().resume();
		assertEquals("查看教材", textbook.getText().toString());
	}

	/** On mobile data the class's textbook download asks first; 确定 downloads it and opens the classroom on it. */
	@Test
	public void classTextbookOnMobileDataAsksThenOpensTheClassroomOnIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownACPDFActivity.class)
				.putExtra("course_pdf_url", url);
		DownACPDFActivity download = Robolectric.buildActivity(DownACPDFActivity.class, intent).setup().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("当前处于运营商状态，您确定继续下载该教材并进入教室吗？",
				((TextView) prompt.findViewById(R.id.dialog_ac_cont)).getText().toString());

		prompt.findViewById(R.id.btn_ok).performClick();
		Intent room = Screens.nextIntent(download, MuPDFActivityNew.class);
		assertEquals(PdfHelper.getCachedPdf(url).getPath(), room.getStringExtra("path"));
	}
}
