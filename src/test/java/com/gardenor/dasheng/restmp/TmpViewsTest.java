package com.gardenor.dasheng.restmp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.app.Activity;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpViewsTest {
    @Test
    public void views() throws Exception {
        if (!new java.io.File("/tmp/resgen-run-inflate").exists()) return;
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Context ctx = new ContextThemeWrapper(act, com.gardenor.dasheng.R.style.AppTheme);
        StringBuilder out = new StringBuilder();
        for (String name : Files.readAllLines(Paths.get("/tmp/built-layout-classes.txt"))) {
            Class<?> c;
            try { c = Class.forName(name); } catch (Throwable e) { out.append(name + ": not loadable " + e + "\n"); continue; }
            if (!View.class.isAssignableFrom(c)) { out.append(name + ": not a view\n"); continue; }
            try {
                Object v;
                try { v = c.getConstructor(Context.class, AttributeSet.class).newInstance(ctx, null); }
                catch (NoSuchMethodException e) { v = c.getConstructor(Context.class).newInstance(ctx); }
                out.append(name + ": ok\n");
            } catch (Throwable e) {
                Throwable t = e; while (t.getCause() != null) t = t.getCause();
                StackTraceElement[] st = t.getStackTrace();
                out.append(name + ": " + t + (st.length > 0 ? " at " + st[0] : "") + "\n");
            }
        }
        try (FileWriter w = new FileWriter("/tmp/resources-views.txt")) { w.write(out.toString()); }
    }
}
