package com.gardenor.dasheng.socket;

import static org.junit.Assert.assertEquals;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.bean.CallTeacherBean;
import com.gardenor.dasheng.bean.CallTeacherResponseBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.bean.NoticeStudentBean;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The classroom socket as the app joins it: the saved load-balance setting of a debuggable app
 * names 127.0.0.1, where the classroom stand-in of stubs/server answers both the load-balance
 * request and the classroom connection on the app's port 6000, under the body key that the app's
 * saved setting and the stand-in share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class SocketManager2ExchangeTest {

    private ClassroomServer server;

    @Before
    public void setUp() throws Exception {
        AppState.userId = "4711";
        AppState.classEntered = false;
        server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
        Sockets.fresh();
    }

    @After
    public void tearDown() throws Exception {
        SocketManager2.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void loginReachesTheClassroomServerAndTheCalledTeachersNoticeReachesTheListener() throws Exception {
        final AtomicReference<NoticeStudentBean> received = new AtomicReference<>();
        final AtomicReference<CallTeacherResponseBean> answered = new AtomicReference<>();
        SocketManager2.SocketListener listener = (SocketManager2.SocketListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SocketManager2.SocketListener.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "listener";
                        case "onNoticeStudent":
                            received.set((NoticeStudentBean) args[0]);
                            break;
                        case "onCallTeacherResponse":
                            answered.set((CallTeacherResponseBean) args[0]);
                            break;
                    }
                    return null;
                });
        SocketManager2 manager = SocketManager2.getInstance();
        manager.addListener(listener);
        manager.start();
        ApiStandIn.await("the login", () -> server.seen.contains("login 4711"));

        CallTeacherBean call = new CallTeacherBean();
        call.stuId = 4711L;
        call.stuName = "s";
        call.cID = 42L;
        call.teaID = 7L;
        call.courseName = "";
        call.other = "";
        manager.callTeacher(call);
        ApiStandIn.await("the teacher's notice", () -> received.get() != null && answered.get() != null);

        assertEquals(0, answered.get().rspCode);
        NoticeStudentBean bean = received.get();
        assertEquals(1, bean.actType);
        assertEquals(4711L, bean.stuId);
        assertEquals(42L, bean.cID);
        assertEquals(7L, bean.teaID);
        assertEquals("teacher is in", bean.other);
        manager.removeListener(listener);
    }
}
