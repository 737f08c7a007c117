/*
 * Static helpers for group-related chat input. insertTextSpan renders a string to a bitmap with
 * the given Paint and places it as an ImageSpan over a range of an EditText. It also records the
 * span with an id in the caller's list. buildSelectedClassIds turns the selected groups held by
 * SocialManager into a comma-separated string, and applySelectedClassIds reads such a string back
 * into those groups.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

public class SocialHelper {
    private SocialHelper() {

    }

    /**
     * Both objects are shared by every renderTextBitmap call; each call points the canvas at its
     * own new bitmap before drawing.
     */
    private static final Rect textBounds = new Rect();

    private static final Canvas canvas = new Canvas();

    public static void insertTextSpan(Paint paint, EditText textView, String text, Context context,
            List<Object[]> spans, long id, int start, int end) {

        Bitmap bitmap = renderTextBitmap(text, paint);

        ImageSpan image = new ImageSpan(context, bitmap);

        // The pair keeps the span together with the caller's id, so the caller can map the span
        // back to its id later.
        spans.add(new Object[] { image, id });

        // start and end index into the EditText's current text. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text typed at either edge outside the image.
        textView.getText().setSpan(image, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Bitmap renderTextBitmap(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBounds);

        int width = (int) paint.measureText(text);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // The bitmap is as tall as the font's ascent-to-descent distance and as wide as the
        // measured text advance.
        int height = (int) (fontMetrics.descent - fontMetrics.ascent);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvas.setBitmap(bitmap);

        // The baseline at -ascent is raised by 5% of the height. For example, with ascent -20 and
        // descent 5 the height is 25 and the text is drawn at y 18.75.
        canvas.drawText(text, 0, -fontMetrics.ascent - height * 0.05f, paint);

        return bitmap;
    }

    public static String buildSelectedClassIds() {
        List<GroupState> groups = SocialManager.getInstance().getGroups();

        // A null or empty group list gives an empty string.
        if (groups == null || groups.size()==0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (GroupState group : groups) {
            // Groups with a negative time are left out. A group with id 7, endTime 2 and startTime
            // 3 is written "7-2-3", and entries are joined with commas.
            if (group.selected && group.endTime >= 0 && group.startTime >= 0) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(group.id);
                sb.append('-');
                sb.append(group.endTime);
                sb.append('-');
                sb.append(group.startTime);
            }
        }

        return sb.toString();
    }

    // Entries are comma-separated, each as id-endTime-startTime.
    public static void applySelectedClassIds(String selectedIds) {
        // An empty string changes nothing, and groups not named in the string keep their current
        // selection.
        if (selectedIds.length() == 0) {
            return;
        }

        String[] idSet = selectedIds.split(",");
        String[] idTime;
        GroupState group;

        for (int index = 0; index < idSet.length; ++index) {
            // Each entry needs three dash-separated parts. The middle part goes to endTime and the
            // last to startTime, matching the order buildSelectedClassIds writes, and ids with no
            // matching group are skipped.
            idTime = idSet[index].split("-");
            group = SocialManager.getInstance().findGroup(DensityUtil.parseLong(idTime[0], 0L));

            if (group != null) {
                group.startTime = DensityUtil.parseLong(idTime[2], 0L);
                group.endTime = DensityUtil.parseLong(idTime[1], 0L);
                group.selected = true;
            }
        }
    }

}
