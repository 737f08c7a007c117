/*
 * Detects soft keyboard show and hide. The constructor registers the instance as a global layout
 * listener on the view, and each layout pass compares the root view height with the visible window
 * frame height. Only changes of the visible state reach the listeners, and the height seen on
 * showing is kept for getKeyboardHeight.
 */
package com.gardenor.dasheng.community.share;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.gardenor.dasheng.util.WeakSet;

/**
 * Help class to resolve Soft keyboard show/hide event
 */
public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * view whose window frame is measured
     */
    private final View view;
    /**
     * minimum height difference treated as a visible soft keyboard
     */
    private static final int MIN_KEYBOARD_HEIGHT = 100;
    /**
     * is Soft keyboard visible?
     */
    private boolean keyboardVisible;
    /**
     * Soft keyboard height
     */
    private int keyboardHeight;

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private WeakSet<KeyboardListener> listeners = null;

    public SoftKeyboardListener(View v, boolean isInitKbVisible) {
        this.view = v;
        // The initial state decides which transition is reported first; passing true means no
        // shown event is sent until a hide has been detected.
        this.keyboardVisible = isInitKbVisible;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardListener(View v) {
        this(v, false);
    }

    /**
     * Called when the global layout state or the visibility of views within
     * the view tree changes
     */
    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);

        int rootViewHeigth = view.getRootView().getHeight();
        int visibleFrameHeight = visibleFrame.bottom - visibleFrame.top;
        // Example: a root height of 1920 with a visible frame from 0 to 1100 gives 820, which is
        // above MIN_KEYBOARD_HEIGHT, so a hidden state flips to shown with height 820.
        int softKeyboardHeight = rootViewHeigth - visibleFrameHeight;
        if (!keyboardVisible && softKeyboardHeight > MIN_KEYBOARD_HEIGHT) {
            keyboardVisible = true;
            notifyKeyboardShown(softKeyboardHeight);
        } else if (keyboardVisible && softKeyboardHeight < MIN_KEYBOARD_HEIGHT) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    public void setKeyboardVisible(boolean visible) {
        // Changes the state without notifying anyone; it only shifts which transition
        // onGlobalLayout reports next.
        this.keyboardVisible = visible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        // Keeps the last shown height after the keyboard hides, and is 0 before any shown event.
        return keyboardHeight;
    }

    public void addListener(KeyboardListener listener) {
        if (listeners == null) {
            // Created lazily, so calling removeListener before any add does nothing.
            listeners = new WeakSet<>();
        }
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {

        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int sh) {
        this.keyboardHeight = sh;

        if (listeners != null) {
            for (KeyboardListener l : listeners) {
                if (l != null) {
                    l.onKeyboardShown(sh);
                }
            }
        }
    }

    private void notifyKeyboardHidden() {
        if (listeners != null) {
            for (KeyboardListener l : listeners) {
                if (l != null) {
                    l.onKeyboardHidden();
                }
            }
        }
    }
}
