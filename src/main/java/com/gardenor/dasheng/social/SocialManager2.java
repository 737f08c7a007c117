/*
 * Singleton event hub for two notifications, logout and push-entered-open-class, plus a shared
 * string map. Listeners register in WeakSet collections that are created on first add. The notify
 * methods walk the set on the calling thread and call each listener with the given type, removing
 * any null entry the iterator returns. Notifying before any listener has registered does nothing.
 */
package com.gardenor.dasheng.social;

import com.gardenor.dasheng.util.WeakSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SocialManager2 {
    /**
     * Type codes start at 4096 and the others count up from it.
     */
    public static final int TYPE_LOGOUT = 4096;

    public static final int TYPE_PUSH_ENTER_OPEN_CLASS = TYPE_LOGOUT + 1;

    public static final int TYPE_RESERVED_C = TYPE_LOGOUT + 2;

    public static final int TYPE_RESERVED_D = TYPE_LOGOUT + 3;

    public static final int STATE_OFF = 0;

    public static final int STATE_ON = 1;

    /**
     * Created eagerly, so getInstance returns this same object on every call.
     */
    private static SocialManager2 instance = new SocialManager2();

    private WeakSet<LogoutListener> logoutListeners = null;

    private WeakSet<PushEnterOpenClassListener> pushListeners = null;

    /**
     * Static and shared across the one instance. getExtras returns this map itself, so a caller's
     * changes write straight into it.
     */
    private static final Map<String, String> extras = new HashMap<String, String>();

    public static SocialManager2 getInstance() {
        return instance;
    }
    
    public void addLogoutListener(LogoutListener listener) {

        // A null listener is ignored rather than stored.
        if (listener == null)
            return;

        if (logoutListeners == null)
            logoutListeners = new WeakSet<LogoutListener>();

        logoutListeners.add(listener);

    }

    public void notifyLogout(int type) {

        if (logoutListeners == null || logoutListeners.size() == 0) {
            return;
        }

        Iterator<LogoutListener> iterator = logoutListeners.iterator();
        LogoutListener listener;

        while (iterator.hasNext()) {
            listener = iterator.next();

            // A null entry is removed from the set and skipped, so later notifications do not meet
            // it again.
            if (listener == null) {
                iterator.remove();

                continue;
            }

            listener.onLogout(type);

        }

    }

    public void removeLogoutListener(LogoutListener listener) {

        // Removing a listener before any has been added does nothing.
        if (logoutListeners == null) {
            return;
        }

        logoutListeners.remove(listener);
    }

    public void addPushListener(PushEnterOpenClassListener listener) {

        if (listener == null)
            return;

        if (pushListeners == null)
            pushListeners = new WeakSet<PushEnterOpenClassListener>();

        pushListeners.add(listener);

    }

    public void removePushListener(PushEnterOpenClassListener listener) {

        // Removing a listener before any has been added does nothing, as with logout listeners.
        if (pushListeners == null) {
            return;
        }

        pushListeners.remove(listener);
    }

    public void notifyPushEnterOpenClass(int type) {

        if (pushListeners == null || pushListeners.size() == 0) {
            return;
        }

        Iterator<PushEnterOpenClassListener> iterator = pushListeners.iterator();
        PushEnterOpenClassListener listener;

        while (iterator.hasNext()) {
            listener = iterator.next();

            if (listener == null) {
                iterator.remove();

                continue;
            }

            listener.onPushEnterOpenClass(type);

        }

    }
    
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }
    
    public void removeExtra(String key) {
        extras.remove(key);
    }
    
    public Map<String, String> getExtras() {
        return extras;
    }

    public interface LogoutListener {
        public void onLogout(int type);
    }

    public interface PushEnterOpenClassListener {
        public void onPushEnterOpenClass(int type);
    }

}
