/*
 * A process-wide singleton that shows log lines in a floating list, using FloatContainer as its
 * window. Nothing happens unless the debug setting read at creation is on and setEnabled(true) has
 * been called. show builds the container, list and adapter lazily and attaches them. addLog
 * appends lines on the main thread. hide detaches the window and drops all three, so the next show
 * rebuilds them.
 */
package com.gardenor.dasheng.view.floatpopview;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.activity.ConfigDebugActivity.DebugConfig;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.listviewanimations.ItemListAdapter;

/**
 * 日志面板
 *
 */
public class FloatLogger {
    /**
     * Read once when the singleton is built; later changes to the debug setting have no effect
     * here.
     */
    private boolean debug = DebugConfig.debugEnabled;
    private boolean enabled;
    private Handler handler = new Handler(Looper.getMainLooper());
    FloatWindow container;
    ListView listView;
    LogAdapter adapter;

    private FloatLogger() {
    }

    public static FloatLogger getInstance() {
        return Holder.INSTANCE;
    }

    public void addLog(final String message) {
        if (debug && enabled) {
            // All list work is posted to the main looper, so addLog can be called from any thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task may run after hide has cleared the adapter; in that case the
                    // message is dropped.
                    if (adapter != null) {
                        // Once 1501 lines are held, the next message clears the list and becomes
                        // its only line.
                        if (adapter.getCount() > 1500) {
                            adapter.clear();
                        }

                        adapter.add(message);
                        listView.smoothScrollToPosition(adapter.getCount() - 1);
                    }
                }
            });
        }
    }

    public void setEnabled(boolean enabled) {
        // When debug is off the flag stays false, so addLog and show do nothing.
        if (!debug) return;
        if (this.enabled == enabled) return;

        this.enabled = enabled;
    }

    public void show() {
        if (debug && enabled) {
            ensureViews();

            if (container != null && listView != null) {
                int width = DensityUtil.dpToPx(250.0F);
                int height = width;
                // Shows a 250 dp square pinned to the top-left, 25 dp below the top edge.
                container.addToWindow(listView, Gravity.LEFT | Gravity.TOP, 0, DensityUtil.dpToPx(25.0F), width, height);
            }
        }
    }

    public void hide() {
        if (debug && container != null) {
            container.removeFromWindow();
            // Views are discarded rather than kept, so the next show creates a fresh container,
            // list and adapter; enabled is not reset.
            container = null;
            listView = null;
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }
        }
    }

    private void ensureViews() {
        if (container == null) {
            container = new FloatContainer(MainApplication.inst());
            listView = new ListView(MainApplication.inst());
            adapter = new LogAdapter();
            listView.setAdapter(adapter);
        }
    }

    private class LogAdapter extends ItemListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are already styled TextViews, so only their text is set.
            if (convertView == null) {
                TextView textView = new TextView(parent.getContext());
                convertView = textView;

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setTextColor(Color.parseColor("#f5f5f5"));
                textView.setPadding(0, 5, 0, 5);
            }

            ((TextView) convertView).setText(getItem(position));
            return convertView;
        }
    }

    /**
     * The singleton is created when this holder class is first loaded by getInstance, and class
     * loading guarantees a single instance.
     */
    private static class Holder {
        private static FloatLogger INSTANCE = new FloatLogger();
    }
}
