/*
 * Shows the bundled user agreement PDF with a page counter. init sets the title from the key_title
 * extra, adds a PDFView to the pdf_root container and calls displayPDF. displayPDF copies the
 * asset into internal storage when the copy is absent and loads it from there. Page changes update
 * the counter, and both back paths end in PdfHelper.closeDocumentAsync.
 */
package com.gardenor.dasheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shockwave.pdfium.pdfviewer.PDFView;
import com.shockwave.pdfium.pdfviewer.listener.OnPageChangeListener;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;

import java.io.File;

public class XieYiPdfActivity extends AbsBaseActivity implements OnPageChangeListener {

    private PDFView pdfView;
    private TextView mTvPageNum;
    private ViewGroup mRoot;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_mupdf));
    }

    @Override
    public void init() {
        super.init();
        Intent it = getIntent();
        String title = "";
        if (it != null) {
            title = it.getStringExtra("key_title");
        }
        // A null or empty key_title falls back to the default agreement title.
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), TextUtils.isEmpty(title) ? "用户协议" : title);

        mRoot = (ViewGroup) findViewById(R.id.pdf_root);
        mRoot.setVisibility(View.VISIBLE);

        mTvPageNum = (TextView) findViewById(R.id.pageNumber);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvPageNum.getLayoutParams();
        // Pins the page counter to the bottom of the PDF container.
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pdf_root);
        mTvPageNum.setLayoutParams(lp);

        // Built in code and added to pdf_root, filling it, before displayPDF loads a document into
        // it.
        pdfView = new PDFView(this, null);
        pdfView.setBackgroundColor(Color.LTGRAY);
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRoot.addView(pdfView, lps);
        displayPDF();

        mTvPageNum.setVisibility(View.VISIBLE);
    }

    private static final String PATH_AGREEMENT = "register/talk_agreement.pdf";

    private void displayPDF() {
        String path = getFilesDir().getAbsolutePath() + File.separator + "talk_agreement.pdf";
        File file = new File(path);
        // An existing copy is reused, so the asset is copied only when the file is absent.
        if (!file.exists()) {
            PdfHelper.copyAssetToFile(this, PATH_AGREEMENT, path);
        }
        pdfView.fromFile(file).defaultPage(0).onPageChange(this)
                .enableAnnotationRendering(false).spacing(10).load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based, so page 0 of 5 shows 1/5.
        mTvPageNum.setText((page + 1) + "/" + pageCount);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PdfHelper.closeDocumentAsync(this);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        // Routing the title-bar back button through onBackPressed makes it close the document just
        // as the back key does.
        onBackPressed();
    }


}
