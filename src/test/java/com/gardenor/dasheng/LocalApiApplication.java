package com.gardenor.dasheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.social.Data.UploadTask;
import com.gardenor.standin.ClassroomServer;
import com.gardenor.userevent.Constant;
import com.nineoldandroids.animation.ValueAnimator;
import com.yy.sdk.service.LorlaTorService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;


/**
 * The manifest's MainApplication, started as a debug build whose saved API setting (the
 * "server_url" preference that ServerConfig reads in debug builds) names the API stand-in of
 * stubs/api on 127.0.0.1 (ApiStandIn), so no request leaves the machine; so does the event
 * collection address. The classroom socket's saved load-balance address names 127.0.0.1 (the
 * classroom stand-in of stubs/server), and its saved body key is the one the stand-in reads. The
 * stand-in is stubs/api/server.py alone unless the application is an ApiStandIn.Payer (a test that pays).
 * Each test starts with no nineoldandroids animation of an earlier test held as running.
 * At each test's end it closes the screens that the test opened and waits for the app's background
 * work (AsyncTasks, OkHttp calls, tasks of its other thread pools) to end, so that nothing of one
 * test lands in the next: what that work posted to the main looper, delayed steps and screen
 * frames included, Robolectric then drops with the test.
 */
public class LocalApiApplication extends MainApplication implements TestLifecycleApplication {

    /** The screens opened and not destroyed yet, each with how far it came: 1 created, 2 started, 3 resumed. */
    private final Map<Activity, Integer> screens = new LinkedHashMap<>();

    public LocalApiApplication() {
        ApiStandIn.serve(this instanceof ApiStandIn.Payer);
    }

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        String thisMachine = ApiStandIn.url();
        getSharedPreferences("server_url", Context.MODE_PRIVATE).edit()
                .putString("server_url", thisMachine)
                .putString("classroom_key", ClassroomServer.key()).commit();
        // the classroom socket's load balancer: the classroom stand-in of stubs/server
        getSharedPreferences("server_loadbalance_ip", Context.MODE_PRIVATE).edit()
                .putString("server_loadbalance_ip", "127.0.0.1").commit();
        // the event collection server (the splash screen's DataCollect) and the file storage too
        Constant.uploadUrl = thisMachine + "/userevent/upload";
        UploadTask.uploadBaseUrl = thisMachine + "/Storage?name=";
        // the class logs' storage (LogUploader, as a room is left): the same file storage, folder "logs"
        com.gardenor.upload.UploadTask.serverUrl = thisMachine + "/Storage?name=logs";
        // the media engine's lbs, which debug builds hand to it (the blitz stand-in contacts no server)
        com.b.a.a.blitz.BlitzSdkProxy.debugLbs = "127.0.0.1:8001";
        bindSignalling();
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { screens.put(a, 1); }
            public void onActivityStarted(Activity a) { screens.put(a, 2); }
            public void onActivityResumed(Activity a) { screens.put(a, 3); }
            public void onActivityPaused(Activity a) { screens.put(a, 2); }
            public void onActivityStopped(Activity a) { screens.put(a, 1); }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { screens.remove(a); }
        });
    }

    /**
     * The signalling SDK's service (which a saved login's start binds): not bound, so the SDK stays
     * down, unless a test's application binds it in-process (the lbs/linkd stand-in then runs).
     */
    protected void bindSignalling() {
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, LorlaTorService.class));
    }

    @Override
    public void beforeTest(Method method) {
        // nineoldandroids keeps its running animations in static lists: an earlier test's (their frames gone
        // with its looper's queue) would hold this test's still
        for (String running : new String[]{"sAnimations", "sPendingAnimations", "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
            ((ThreadLocal<?>) ReflectionHelpers.getStaticField(ValueAnimator.class, running)).remove();
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // the user leaves each screen, the last opened first
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> open = new ArrayList<>(screens.keySet());
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity screen = open.get(i);
            try {
                screen.finish();
                if (screens.get(screen) == 3) {
                    instrumentation.callActivityOnPause(screen);
                }
                if (screens.get(screen) == 2) {
                    instrumentation.callActivityOnStop(screen);
                }
                instrumentation.callActivityOnDestroy(screen);
            } catch (RuntimeException e) {
                // a screen whose start failed (the test has told so) may fail to close as well
                System.err.println(method.getName() + ": " + screen.getClass().getName() + " did not close: " + e);
            }
        }
        // three quiet looks in a row: a task that ends may have handed on the next
        long deadline = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3; ) {
            Thread busy = busyWork();
            quiet = busy == null ? quiet + 1 : 0;
            if (busy != null && System.currentTimeMillis() > deadline) {
                throw new AssertionError(method.getName() + " left its thread " + busy.getName() + " running at "
                        + java.util.Arrays.toString(busy.getStackTrace()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The thread of the app's background work that still runs, or null: an AsyncTask, an OkHttp
     * call, or a task of another of the app's thread pools (a pool's thread is idle in getTask).
     */
    private static Thread busyWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            boolean pool = false;
            boolean idle = false;
            for (StackTraceElement frame : thread.getValue()) {
                pool |= frame.getMethodName().equals("runWorker");
                idle |= frame.getMethodName().equals("getTask");
            }
            if (pool && !idle && thread.getKey() != Thread.currentThread()
                    && (name.startsWith("AsyncTask") || name.startsWith("pool-")
                    || name.startsWith("OkHttp") && !name.endsWith("ConnectionPool"))) {
                return thread.getKey();
            }
        }
        return null;
    }
}
