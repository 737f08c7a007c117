/*
 * Stand-in for the PDF viewer (the library is not served by any registry): a vertical scroll of the
 * document's pages, each rendered by Android's PdfRenderer at the view's width, with the configured
 * spacing; it scrolls to the default page and tells the page listener whenever the page at the top
 * changes. fromFile(...)...load() configures and shows it.
 */
package com.shockwave.pdfium.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.shockwave.pdfium.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;
    private OnPageChangeListener pageChangeListener;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pages.getChildCount();
    }

    public void jumpTo(int page) {
        if (page >= 0 && page < pages.getChildCount()) {
            scrollTo(0, pages.getChildAt(page).getTop());
            updateCurrentPage(page);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            if (pages.getChildAt(i).getTop() <= t) {
                updateCurrentPage(i);
                return;
            }
        }
    }

    private void updateCurrentPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page, pages.getChildCount());
            }
        }
    }

    private void show(final File file, final int defaultPage, final int spacing) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        pages.removeAllViews();
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            try {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    ImageView view = new ImageView(getContext());
                    view.setImageBitmap(bitmap);
                    view.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = spacing;
                    pages.addView(view, lp);
                }
            } finally {
                renderer.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot show " + file, e);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                jumpTo(Math.min(defaultPage, Math.max(0, pages.getChildCount() - 1)));
            }
        });
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private int spacing = 0;
        private OnPageChangeListener listener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        /** Annotations are never drawn here; the setting is taken and has no effect. */
        public Configurator enableAnnotationRendering(boolean enabled) {
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            pageChangeListener = listener;
            currentPage = -1;
            show(file, defaultPage, spacing);
        }
    }
}
