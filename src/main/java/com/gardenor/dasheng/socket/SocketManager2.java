/*
 * Connects one background socket worker to any number of UI listeners. Outgoing calls go to a
 * SocketManager that runs on its own HandlerThread, and they do nothing until start() or worker()
 * has created it. Event codes from the worker enter through dispatchWorkerEvent. It raises the
 * session counter on each login and schedules a new login after network loss or errors. To reach
 * listeners, it posts codes to messageHandler, which routes each message by code range and calls
 * every registered listener, removing entries that come back null. Join, member and chat messages
 * also update the shared roster in studentMap and the chat history as they pass through.
 */
package com.gardenor.dasheng.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Pair;

import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.dasheng.bean.CallTeacherBean;
import com.gardenor.dasheng.bean.CallTeacherResponseBean;
import com.gardenor.dasheng.bean.HangupBean;
import com.gardenor.dasheng.bean.HangupResponseBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.social.packet.ToggleRequest;
import com.gardenor.dasheng.socket.bean.NoticeStudentBean;
import com.gardenor.dasheng.socket.changepdf.SockReplacePdfNotifyRequest;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkConfirmBean;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkListBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakSet;
import com.gardenor.dasheng.socket.assignment.AssignmentEmptyRequest;
import com.gardenor.dasheng.socket.assignment.ReportNumRequest;
import json.JsonHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * 该类负责socket事件的事件触发
 */
public class SocketManager2 {

    /**
     * Set lazily by getInstance and shared by every caller, so all fields below are process-wide
     * state.
     */
    private static SocketManager2 instance;
    /**
     * Null until the first addListener. Each dispatch loop treats a null element from the iterator
     * as a lost entry and removes it on the spot, so the set shrinks while it is walked.
     */
    private WeakSet<SocketListener> listeners; // 通知监听者
    /**
     * Created once by ensureWorker and not replaced or cleared anywhere in this class. disconnect,
     * release and stopCall therefore reuse the same worker and its thread.
     */
    private SocketManager worker; // socket 本体
    /**
     * Login generation counter. It is -1 until the first login and is raised by one on each login
     * event. scheduleLoginInternal refuses any request that carries a different value.
     */
    private volatile int sessionId = -1;
    /**
     * Read only through getTimeoutMs; nothing else in this class uses it. Defaults to 20000 ms.
     */
    private volatile long timeoutMs = 20000L;
    /**
     * Roster keyed by user id. It is the very map object from the last join response, not a copy,
     * and it is null before any join or when that response carried none.
     */
    private LongSparseArray<JoinClassResponseBean.StudentMember> studentMap;//学生列表
    //聊天历史
    private final List<TextChatBean> chatHistory = new LinkedList<TextChatBean>();
    /**
     * Delay before a new login after MSG_TYPE_NO_NETWORK or MSG_TYPE_SOCKET_ERROR. A lost
     * connection uses 1000 ms instead.
     */
    static final int RECONNECT_DELAY_MS = 20000;
    public static final int RETRY_INTERVAL_MS = 6000;

    /**
     * Codes 1001 to 1006 fall in the 1000–1099 range that messageHandler passes to
     * dispatchNotification.
     */
    public static final int NOTIFY_LOGIN_SUCCESS = 1001;
    public static final int NOTIFY_HEARTBEAT_SUCCESS = 1002;
    public static final int NOTIFY_CLASS_INTERRUPTED = 1003;
    public static final int NOTIFY_NOTICE_STUDENT = 1004;
    public static final int NOTIFY_CALL_TEACHER_RESPONSE = 1005;
    public static final int NOTIFY_HANGUP_RESPONSE = 1006;

    /**
     * Value 2 lies outside every range messageHandler acts on, so posting it there would reach no
     * listener.
     */
    public static final int EVENT_SESSION_OPEN = 2;

    /**
     * These codes lie in the 1200–1299 range handed to dispatchCommand. Of them, 1202, 1203, 1217
     * and 1220 have no case there and are only logged.
     */
    public static final int MSG_CURSOR_POS = 1201;
    public static final int MSG_STUDENT_ROLE = 1202;
    public static final int MSG_WRITE_TEXT = 1203;
    public static final int MSG_JOIN_CLASS = 1204;
    public static final int MSG_TEXT_CHAT = 1205;
    public static final int MSG_PDF_PAGE = 1206;
    public static final int MSG_KICKED_OUT = 1207;
    public static final int MSG_MIC_STATE = 1208;
    public static final int MSG_USER_RIGHT = 1209;
    public static final int MSG_CLASS_MODE = 1210;
    public static final int MSG_SHAPE_FRAME = 1211;
    public static final int MSG_IMAGE_DATA = 1212;
    public static final int MSG_DOODLE_STATE = 1213;
    public static final int MSG_MEMBER_JOINED = 1214;
    public static final int MSG_MEMBER_LEFT = 1215;
    public static final int MSG_MAGIC = 1216;
    public static final int MSG_RESERVED = 1217;
    public static final int MSG_AV_SDK_RESPONSE = 1218;
    public static final int MSG_AV_SDK_UPLOAD = 1219;
    /**
     * 100 and 101 lie outside the handler's ranges, so they are not dispatched to listeners if
     * posted to messageHandler.
     */
    public static final int CODE_WORKER_ERROR = 100; // 工作线程抛出错误
    public static final int CODE_WORKER_READY = 101; // 工作线程启动完成
    public static final int MSG_REPORT_LOG = 1220;
    public static final int MSG_TEACHER_REPLACED = 1221; //替课后通知
    public static final int MSG_PUSH_LOGIN = 1222;
    public static final int MSG_HANDS_UP_FULL = 1223;
    public static final int MSG_VIDEO_ANIMATION  = 1224;
    public static final int MSG_VIDEO_NOTIFY  = 1225;
    public static final int MSG_EMPTY_NOTIFY  = 1226;
    public static final int MSG_ABSENCE_SUBSTITUTE  = 1227; //缺席代课SVC推送

    /**
     * The only code outside the two ranges that messageHandler still handles; it goes straight to
     * dispatchNoticeText.
     */
    public static final int MSG_NOTICE_TEXT = 1300;

    /**
     * Double-checked creation: the class lock is taken only while instance is still null, and the
     * inner check stops two racing threads from both constructing. Construction also creates
     * messageHandler, which binds to the Looper of the calling thread. The first call must
     * therefore come from a thread that has a Looper.
     */
    public static SocketManager2 getInstance() {
        // 双重校验锁
        if (instance == null) {
            synchronized (SocketManager2.class) {
                if (instance == null) {
                    instance = new SocketManager2();
                }
            }
        }
        return instance;
    }

    public void setTimeoutMs(long t) {
        this.timeoutMs = t;
    }

    public long getTimeoutMs() {
        return this.timeoutMs;
    }

    /**
     * Returns the live map. It may be null, and later join, member and leave messages change it in
     * place.
     */
    public LongSparseArray<JoinClassResponseBean.StudentMember> getStudentMap() {
        return studentMap;
    }

    /**
     * Builds the worker on first use: a fresh HandlerThread gives the worker its own Looper, and
     * the worker's event callback is wired to dispatchWorkerEvent. Once a worker exists, later
     * calls return at once.
     */
    private void ensureWorker() {
        if (null != worker) {
            return;
        }
        HandlerThread t = new HandlerThread("sock-handler-thread");
        // getLooper returns null for a thread that has not been started, so start() must come
        // first.
        t.start();
        worker = new SocketManager(t.getLooper());
        // dispatchWorkerEvent reaches listeners only by posting to messageHandler. Listener
        // callbacks therefore run on the handler's thread, whichever thread the worker reports
        // from.
        worker.setListener(ev -> dispatchWorkerEvent(ev));
    }

    /**
     * Package-level accessor. Unlike the public senders, which skip their work when no worker
     * exists, it creates the worker first.
     */
    SocketManager worker() {
        ensureWorker();
        return worker;
    }

    // 处理工作线程回调的事件码
    private void dispatchWorkerEvent(int ev) {
        // SocketManager's worker events. LOGGED_IN (2) is the same value as EVENT_SESSION_OPEN: it tells
        // the listeners and advances sessionId. Logins scheduled earlier with the old id are then refused by
        // scheduleLoginInternal. The first session open moves sessionId from -1 to 0.
        if (ev == SocketManager.MSG_TYPE_LOGGED_IN) {
            sessionId++;
            messageHandler.sendEmptyMessage(NOTIFY_LOGIN_SUCCESS);
        } else if (ev == SocketManager.MSG_TYPE_NO_NETWORK) {
            // No disconnect and no notice to listeners, only a new login 20000 ms later under the
            // current session id.
            scheduleLoginInternal(RECONNECT_DELAY_MS, sessionId);
        } else if (ev == SocketManager.MSG_TYPE_SOCKET_ERROR) {
            // stopCall tears down with a 20000 ms login delay. The event code then goes out as
            // MSG_PUSH_LOGIN: it is autoboxed into msg.obj as an Integer, and the MSG_PUSH_LOGIN
            // case unboxes it for onCallStateChanged.
            stopCall(RECONNECT_DELAY_MS);
            Message msg = Message.obtain();
            msg.what = SocketManager2.MSG_PUSH_LOGIN;
            msg.obj = ev;
            messageHandler.sendMessage(msg);
        } else if (ev == SocketManager.MSG_TYPE_ENTERING_CLASS) {
            // Posted as NOTIFY_HEARTBEAT_SUCCESS, which dispatchNotification turns into
            // onClassEnded for each listener.
            messageHandler.sendEmptyMessage(NOTIFY_HEARTBEAT_SUCCESS);
        } else if (ev == SocketManager.MSG_TYPE_CONNECTION_LOST) {
            // Same teardown as SOCKET_ERROR, but the login is rescheduled after 1000 ms instead of 20000
            // ms, and no push-login message is posted.
            stopCall(1000);
        }
    }

    /**
     * Creates the worker if needed and asks for an immediate login under the current session id,
     * which always passes the stale check at this point.
     */
    public void start() {
        ensureWorker();
        scheduleLoginInternal(0, sessionId);
    }

    /**
     * Gate for every login request. The id is compared when this method runs, and the delay is
     * applied afterwards by the worker's scheduleLogin. Example: a caller holding id 0 that calls
     * after a login moved sessionId to 1 is refused, and only a log line is written.
     */
    private void scheduleLoginInternal(int delay, int sid) {
        if (sid != sessionId) {
            LogUtil.logSocket("call start but login id stale!");
            return;
        }
        ensureWorker();
        SocketManager local = worker;
        if (null != local) {
            local.scheduleLogin(delay);
        }
    }

    /**
     * Returns the host of the first server address, or the fixed fallback name when the list is
     * empty. The port half of each pair is ignored.
     */
    static String getServerHost() {
        List<Pair<String, Integer>> sp = ServerListRequest.getServerAddresses();
        return sp.size() > 0 ? sp.get(0).first : "svc.classroom.example";
    }

    /**
     * Teardown before a retry, in this order: the worker's server-to-client heartbeat is switched
     * off, SocialManager's state is set to 0, then restartCall disconnects and schedules a login
     * after delay under the current session id. With no worker yet, the disconnect is skipped and
     * scheduleLoginInternal creates one.
     */
    void stopCall(int delay) {
        SocketManager local = this.worker;
        if (null != local) {
            local.setS2CHeartBeatEnabled(false);
        }
        SocialManager.getInstance().setState(0);
        restartCall(delay, sessionId);
    }

    /**
     * Takes the session id from the caller. A caller holding an outdated id still gets the
     * disconnect but no new login.
     */
    void restartCall(int delay, int sid) {
        SocketManager local = this.worker;
        if (null != local) {
            local.disconnect();
        }

        scheduleLoginInternal(delay, sid);
    }

    /**
     * Returns -1 when no worker exists. Otherwise it returns the worker's result, and an
     * IOException from the worker passes through to the caller.
     */
    int sendBytes(final byte[] buf) throws IOException {
        SocketManager local = this.worker;
        if (null != local) {
            return local.readBytes(buf);
        }
        return -1;
    }

    /**
     * False before the worker exists; otherwise the worker's logged-in flag decides.
     */
    boolean isConnected() {
        SocketManager local = this.worker;
        return null != local && local.isLoggedIn();
    }

    /**
     * 断开Socket连接
     */
    public void disconnect() {
        SocketManager local = this.worker;
        if (null != local) {
            local.disconnect();
        }
        if (studentMap != null) {
            studentMap.clear();
        }
    }

    /**
     * 释放Socket资源
     */
    public void release() {
        SocketManager local = this.worker;
        if (null != local) {
            local.logout();
        }
        if (studentMap != null) {
            studentMap.clear();
        }
    }

    /**
     * The parameter is a class id for the chat-room request and hides the sessionId field of the
     * same name, which is not used here. Nothing is sent before the worker exists.
     */
    public void enterRoom(long sessionId) {
        SocketManager local = worker;
        if (null != local) {
            local.sendAck(roomToggle(sessionId, true));
        }
    }

    /**
     * Builds the same request as enterRoom, with the flag set to false.
     */
    public void leaveRoom(long sessionId) {
        SocketManager local = worker;
        if (null != local) {
            local.sendAck(roomToggle(sessionId, false));
        }
    }

    /**
     * The class chat room's enter (true) or leave (false) request for the given class id.
     */
    private static ToggleRequest roomToggle(long sessionId, boolean enter) {
        ToggleRequest request = new ToggleRequest();
        request.setValues(sessionId, enter);
        return request;
    }

    public void sendHandUp(long sessionId, boolean handUp) {
        SocketManager local = worker;
        if (null != local) {
            local.sendHandUp(handUp);
        }
    }


    public void callTeacher(final CallTeacherBean ctb) {
        SocketManager local = worker;
            if (null != local)
                local.sendCallTeacher(ctb);
    }

    public void suspend() {
        SocketManager local = worker;
        if (null != local) {
            local.enterClass();
        }
    }

    /** Leaves the class that suspend() joined; the socket stays logged in for the class chat. */
    public void leaveClass() {
        SocketManager local = worker;
        if (null != local) {
            local.leaveClass();
        }
    }

    /**
     * 通知监听者聊天内容
     * @param msg
     */
    public void sendTextChat(String msg) {
        if (null != listeners && listeners.size() > 0) {
            TextChatBean bean = new TextChatBean();
            bean.options = "";
            bean.sender = "我";
            bean.isMySelf = true;
            bean.senderAvatar = AppState.avatar;
            // senderId and source share one value: AppState.userId converted by
            // DensityUtil.toLong, with 0L passed as the default.
            bean.senderId = bean.source = DensityUtil.toLong(AppState.userId, 0L);
            bean.isTeacher = false;
            bean.content = msg;
            // Seconds, not milliseconds: 5999 ms gives 5, because integer division drops the
            // remainder.
            bean.sentTime = System.currentTimeMillis() / 1000l;

            chatHistory.add(bean);

            Iterator<SocketListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                SocketListener sl = iter.next();
                if (null != sl) {
                    sl.onChatReceived(bean);
                } else {
                    iter.remove();
                }
            }
        }

        // Runs whether or not listeners exist. It comes after the local echo, so listeners see the
        // message before the worker is asked to send it.
        sendText(msg);
    }

    /**
     * 发送聊天消息
     * @param msg
     */
    public void sendText(String msg) {
        SocketManager local = worker;
        if (null != local) {
            local.sendTextMessage(msg);
        }
    }

    /**
     * 开始发送心跳
     */
    public void startHeartbeat() {
        SocketManager local = worker;
        if (null != local) {
            local.sendEmptyMessage(SocketManager.MSG_HEARTBEAT);
        }
    }

    public void hangup(HangupBean bean) {
        SocketManager local = worker;
        if (null != local) {
            local.sendHangup(bean);
        }
    }

    /**
     * 发送指令
     * @param cmdType
     * @param body
     */
    public void sendCommand(byte cmdType, String body) {
        SocketManager local = worker;
        if (null != local) {
            local.sendGenToken(cmdType, body);
        }
    }

    /**
     * 发送课堂答题
     * @param classId
     * @param userId
     * @param answer
     */
    public void sendClassAnswer(long classId, long userId, int answer) {
        SocketManager local = worker;
        if (null != local)
            local.sendClassAnswer(classId, userId, answer);
    }

    /**
     * 获取聊天历史列表
     * @return
     */
    public List<TextChatBean> getChatHistory() {
        return this.chatHistory;
    }

    /**
     * 清空聊天记录
     */
    public void clearChatHistory() {
        this.chatHistory.clear();
    }

    /**
     * Returns the worker's own result. False can also mean that no worker existed.
     */
    public boolean sendMessage(Object message) {
        SocketManager local = worker;
        if (null != local) {
            return local.sendGroupChat(message);
        }
        return false;
    }

    /**
     * Same contract as sendMessage, routed through the worker's sendAck instead of sendGroupChat.
     */
    public boolean trySendMessage(Object message) {
        SocketManager local = worker;
        if (null != local) {
            return local.sendAck(message);
        }
        return false;
    }

    public void sendAvSdkInfo(AvSdkConfirmBean info) {
        SocketManager local = worker;
        if (null != local) {
            local.sendConfirmAvSdk(info);
        }
    }

    public void sendAssignmentRequest(RecordBatchPacket.RecordBatch batch) {
        SocketManager local = worker;
        if (null != local) {
            local.sendWriteBoardMessage(batch);
        }
    }

    /**
     * 发送字节序列
     *
     * @param mList
     */
    public void sendByteList(List<Byte> mList) {
        int actLen = mList == null ? 0 : mList.size();
        AvSdkListBean asl = new AvSdkListBean();
        asl.ownerId = AppState.getOwnerId();
        asl.length = actLen;
        asl.data = ListUtils.toArray(mList);
        SocketManager local = worker;
        if (null != local) {
            local.sendChangeAvSdkList(asl);
        }
    }

    /**
     * @param packet
     */
    public void addListenerPacket(Packet packet) {
        SocketManager local = worker;
        if (null != local) {
            local.sendPacket(packet);
        }
    }

    /**
     * 角色变更。
     * @param newRole
     * @param newSessionId
     */
    private void updateUserRole(int newRole, long newSessionId) {
        SocketManager local = worker;
        if (null != local) {
            local.sendChangePdfConfirm(newRole, newSessionId);
        }
    }

    /**
     * 确定是否替换PDF资源.
     *
     * @param confirmBean
     */
    public void confirmPdfReplace(final SockReplacePdfNotifyRequest.ConfirmPdfNotifyBean confirmBean) {
        SocketManager local = worker;
        if (null != local) {
            local.sendStuChangePdfNotify(confirmBean);
        }
    }

    /**
     * 发送公告。
     * @param ann
     */
    public void sendAnnouncement(String ann) {
        SocketManager local = worker;
        if (null != local) {
            local.sendReportNetwork(ann);
        }
    }

    /**
     * @param sessionId
     * @param buf
     */
    public void sendBuffer(int sessionId, ByteBuffer buf) {
        SocketManager lo = this.worker;
        if (null != lo) {
            lo.sendGeneralMessage(buf, sessionId);
        }
    }

    void flushQueue() {
        SocketManager lo = worker;
        if (null != lo) {
            lo.cancelS2CHeartBeatTimeout();
        }
    }

    /**
     * 添加监听器
     * @param sl
     */
    public void addListener(SocketListener sl) {
        if (null != sl) {
            if (null == listeners) {
                listeners = new WeakSet<>();
            }
            listeners.add(sl);
        }
    }

    /**
     * 移除指定监听器
     * @param sl
     */
    public void removeListener(SocketListener sl) {
        if (null != listeners) {
            listeners.remove(sl);
        }
    }

    /**
     * 事件分发的处理器
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }

            if (msg.what >= 1000 && msg.what <= 1099) {
                dispatchNotification(msg);
            } else if (msg.what >= 1200 && msg.what <= 1299) {
                dispatchCommand(msg);
            } else if (msg.what == SocketManager2.MSG_NOTICE_TEXT) {
                dispatchNoticeText(msg);
            }
        }
    };

    /**
     * 分发指令
     * @param msg
     */
    private void dispatchCommand(final Message msg) {
        LevelLogger.info("socket", "收到的命令：" + msg.what);
        switch (msg.what) {
            //压感数据
            case MSG_CURSOR_POS:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onCursorPosChanged((CursorPosResponseBean) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }

                break;

            case SocketManager2.MSG_JOIN_CLASS:
                JoinClassResponseBean jcrb = (JoinClassResponseBean) msg.obj;
                // Replaces the roster with the response's own map object. A response without
                // StudentID sets it to null, after which member and chat messages skip roster
                // updates.
                studentMap = jcrb.StudentID;

                if (studentMap != null) {
                    int len = studentMap.size();
                    if (len > 0) {
                        Object[] students = new Object[len];
                        for (int i = 0; i < len; i++) {
                            students[i] = studentMap.keyAt(i);
                        }
                    }
                }

                // peers is the number of roster entries: 3 for a map of three students, 0 when
                // none came. Each listener gets onClassJoined and then onUserRightChanged with the
                // response's currentUserRight, in that order.
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    boolean hasTeacher = JoinClassResponseBean.MemberInfo.isStatusOne(jcrb.TeacherIn);
                    int peers = (jcrb.StudentID == null ? 0 : jcrb.StudentID.size());
                    int userRight = jcrb.currentUserRight;
                    long classId = jcrb.CID;
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onClassJoined(jcrb, hasTeacher, peers);
                            sl.onUserRightChanged(userRight);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_TEXT_CHAT:
                TextChatBean tcb = (TextChatBean) msg.obj;
                // Sender details are filled in only while a roster exists; otherwise the bean
                // reaches history and listeners as received. An id missing from the roster gives
                // sender "unknown" and isTeacher false, and senderId is left untouched.
                if (studentMap != null) {
                    JoinClassResponseBean.StudentMember student = studentMap.get(tcb.source);
                    if (null != student) {
                        // The name is the member's account, as the join carries it. An empty one is
                        // replaced by the user id as text. The stored member object itself is
                        // changed, so later lookups also see the filled-in name.
                        if (TextUtils.isEmpty(student.account)) {
                            student.account = String.valueOf(student.userId);
                        }
                        tcb.sender = student.account;
                        tcb.isTeacher = JoinClassResponseBean.MemberInfo.isActiveMember(student);
                        tcb.senderId = student.userId;
                    } else {
                        tcb.sender = "unknown";
                        tcb.isTeacher = false;
                    }
                }

                // The filled-in bean is stored before listeners hear of it, and the msg.obj they
                // receive is that same object.
                chatHistory.add(tcb);
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onChatReceived((TextChatBean) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_PDF_PAGE:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onPdfPageChanged((long[]) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_KICKED_OUT:
                // msg.obj must be non-null, because toString() is called on it once per listener.
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onKickedOut(msg.obj.toString());
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            // The state arrives in arg1, not in obj.
            case SocketManager2.MSG_MIC_STATE:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onMicStateChanged(msg.arg1);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_USER_RIGHT:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onUserRightChanged(msg.arg1);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            // Delivered as onStudentCountChanged, carrying the value from arg1.
            case SocketManager2.MSG_CLASS_MODE:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onStudentCountChanged(msg.arg1);
                        } else {
                            iter.remove();
                        }
                    }
                }

                break;

            case SocketManager2.MSG_SHAPE_FRAME: // 绘图
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onShapeReceived((ShapeManager.ShapeFrame) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }

                break;

            // arg1 carries the type and obj the byte array, which is passed on as is.
            case SocketManager2.MSG_IMAGE_DATA:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onBinaryReceived(msg.arg1, (byte[]) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_DOODLE_STATE:
                if (null != listeners && listeners.size() > 0) {
                    // obj must be a long[] with at least two entries; entries 0 and 1 go out as
                    // the pair. The array is read only when listeners exist.
                    long[] pair = (long[]) msg.obj;
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onLongPairReceived(pair[0], pair[1]);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_MEMBER_JOINED:
                ClassNotifyBean namb = (ClassNotifyBean) msg.obj;
                // Keyed by userId. A repeated join for the same user replaces the stored member
                // instead of adding a second entry. The map is left alone while no MSG_JOIN_CLASS
                // has set studentMap.
                if (studentMap != null) {
                    studentMap.put(namb.member.userId, namb.member);
                }
                // The teacher flag comes from the joining member itself through isActiveMember,
                // not from the roster.
                boolean hasTeacher = JoinClassResponseBean.MemberInfo.isActiveMember(namb.member);
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onStudentJoined(namb, hasTeacher);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_MEMBER_LEFT:
                ClassNotifyBean bnb = (ClassNotifyBean) msg.obj;
                if (studentMap != null) {
                    // Removing a user id that is not in the roster leaves the roster unchanged,
                    // and the listeners are still told.
                    studentMap.remove(bnb.member.userId);
                }
                boolean nT = JoinClassResponseBean.MemberInfo.isActiveMember(bnb.member);
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onStudentLeft(bnb, nT);
                        } else {
                            iter.remove();
                        }
                    }
                }

                break;

            case SocketManager2.MSG_MAGIC:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onMagicReceived((SockMagicResponse.MagicResponseBean) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }

                break;

            case SocketManager2.MSG_AV_SDK_RESPONSE:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onAvSdkEvent((AvSdkBean) msg.obj);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_AV_SDK_UPLOAD:
                AvSdkBean avsb = (AvSdkBean) msg.obj;
                // Replies to the worker with the received bean and tells no listener.
                worker.sendSwitchAvSdkReply(avsb);
                break;

            case MSG_TEACHER_REPLACED://替课后处理
                SockReplaceTeachResponse.ReplaceTeachBean rtbb = (SockReplaceTeachResponse.ReplaceTeachBean) msg.obj;
                // A null bean gives uid 0. The role change with role 0 goes to the worker before
                // listeners are told, and listeners receive the bean even when it is null.
                long uid = (rtbb == null ? 0 : rtbb.sourceUID);
                updateUserRole(0, uid);
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onTeacherReplaced(rtbb);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_PUSH_LOGIN:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            // obj must be an Integer. When dispatchWorkerEvent posts it, it holds
                            // the SOCKET_ERROR event code.
                            sl.onCallStateChanged(((Integer) msg.obj).intValue());
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            // Shows the toast, then reuses the notice path, so this message needs the notice type
            // in arg1 and a String or null in obj.
            case SocketManager2.MSG_HANDS_UP_FULL:
                UiUtil.showToast("当前举手人数已超过人数上限，请稍后再试下");
                // the answer (arg1) reaches the listeners too: the class rooms put the hand down
                dispatchNoticeText(msg);
                break;

            case SocketManager2.MSG_VIDEO_ANIMATION:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            // getData returns an empty Bundle when none was attached, so listeners
                            // receive a non-null Bundle here.
                            sl.onBundleReceived(msg.getData());
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_VIDEO_NOTIFY:
                Bundle args = msg.getData();
                // The type comes from the "type" key of the data Bundle.
                String type = args.getString("type");
                JsonHelper jh = null;
                // For every type other than "starData", a missing one included, obj must be a
                // JsonHelper. For "starData", obj is read as a String and jh stays null, so
                // listeners receive a null JsonHelper.
                if (!TextUtils.equals(type, "starData")) {
                    jh = (JsonHelper) msg.obj;
                } else {
                    String input = (String) msg.obj;
                }
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            // An empty or missing type skips every live listener, though null
                            // entries are still pruned. A Bundle without "type" therefore reaches
                            // nobody.
                            if (TextUtils.isEmpty(type))
                                continue;
                            sl.onNamedDataReceived(type, jh);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_EMPTY_NOTIFY:
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onDisconnected();
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case SocketManager2.MSG_ABSENCE_SUBSTITUTE:
                SockCommonMsgResponse.CommonMsgResponseBean cmr =
                        (SockCommonMsgResponse.CommonMsgResponseBean) msg.obj;
                // obj must be non-null; its Type is logged as an int before the listeners are
                // called.
                LogUtil.log("收到缺席代课svc通知=" + (int) cmr.Type);
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onCommonMessage(cmr);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reached for MSG_NOTICE_TEXT and MSG_HANDS_UP_FULL. arg1 is the notice type, and obj must be
     * a String or null, or the cast throws ClassCastException.
     */
    private void dispatchNoticeText(final Message msg) {
        if (null == msg) {
            return;
        }

        int type = msg.arg1;
        String displayText = (String) msg.obj;

        if (null != listeners && listeners.size() > 0) {
            Iterator<SocketListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                SocketListener sl = iter.next();
                if (null != sl) {
                    sl.onNoticeReceived(type, displayText);
                } else {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 分发通知事件
     * @param msg
     */
    private void dispatchNotification(final Message msg) {

        switch (msg.what) {
            case NOTIFY_LOGIN_SUCCESS:
                if (null != listeners && listeners.size() > 0) {

                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onConnected();
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case NOTIFY_HEARTBEAT_SUCCESS:
                if (null != listeners && listeners.size() > 0) {

                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onClassEnded();
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case NOTIFY_CLASS_INTERRUPTED:
                if (null != listeners && listeners.size() > 0) {

                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onReconnecting();
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case NOTIFY_NOTICE_STUDENT:
                NoticeStudentBean nsb = (NoticeStudentBean) msg.obj;
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onNoticeStudent(nsb);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case NOTIFY_CALL_TEACHER_RESPONSE:
                CallTeacherResponseBean ctrb = (CallTeacherResponseBean) msg.obj;
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onCallTeacherResponse(ctrb);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;

            case NOTIFY_HANGUP_RESPONSE:
                HangupResponseBean rb = (HangupResponseBean) msg.obj;
                if (null != listeners && listeners.size() > 0) {
                    Iterator<SocketListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        SocketListener sl = iter.next();
                        if (null != sl) {
                            sl.onHangupResponse(rb);
                        } else {
                            iter.remove();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Messages posted here are handled on the handler's thread, routed by their what code. The
     * payload must match what the case for that code casts.
     */
    public Handler getHandler() {
        return this.messageHandler;
    }

    /**
     * 获取当前会话SessionID
     * @return
     */
    int getSessionId() {
        return this.sessionId;
    }

    /**
     * Both values go unchanged to the worker's setS2CHeartBeat; nothing happens before the worker
     * exists.
     */
    void applyState(boolean paused, int order) {
        SocketManager lo = this.worker;
        if (null != lo) {
            lo.setS2CHeartBeat(paused, order);
        }
    }

    void shutdownWorker() {
        SocketManager local = worker;
        if (null != local) {
            local.sendLoginComplete();
        }
    }

    /**
     * Empties the set but keeps the object, so later addListener calls work without creating it
     * again.
     */
    public void clearListeners() {
        if (null != listeners) {
            listeners.clear();
        }
    }

    /**
     * The same fan-out as the handler cases, done directly without posting a message.
     */
    public void dispatchPlayState(int state) {
        if (null != listeners && listeners.size() > 0) {

            Iterator<SocketListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                SocketListener sl = iter.next();
                if (null != sl) {
                    sl.onPlayStateChanged(state);
                } else {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 请求更多的消息
     */
    public void requestMoreMessages() {
        if (worker != null) {

            AssignmentEmptyRequest aer = new AssignmentEmptyRequest();

            LevelLogger.info("msgsync", "开始加载更多的消息");
            worker.writeBytes(aer.encode().array(), "请求更多消息失败");
        }
    }

    /**
     * 上报收取到的推送
     *
     * @param sids
     */
    public void reportReceivedPush(List<Long> sids) {
        if (worker != null) {

            LevelLogger.info("msgsync", "开始上报收到的消息: 消息数：" + sids.size());

            ReportNumRequest rnr = new ReportNumRequest();
            rnr.seqs = sids;

            if (worker.writeBytes(rnr.encode().array(), "上报收到的Push命令失败")) {
                LevelLogger.info("msgsync", "上报成功");
            }
        }
    }

    public void pauseWorker() {
        if (worker != null) {
            worker.sendTeacherChangeFail();
        }
    }

    public void resumeWorker() {
        if (worker != null) {
            worker.sendTeacherChangeOk();
        }
    }

    /**
     * Every callback is invoked on the thread that owns messageHandler, except onPlayState, which
     * runs on the caller of dispatchPlayState (onPlayStateChanged).
     */
    public interface SocketListener {
        void onStudentJoined(final ClassNotifyBean classNotifyBean, boolean hasTeacher);

        void onStudentLeft(final ClassNotifyBean classNotifyBean, boolean hasTeacher);

        /**
         * peers counts the roster entries of the join response, 0 when it carried none.
         */
        void onClassJoined(final JoinClassResponseBean student, boolean hasTeacher, int peers);

        void onCallTeacherResponse(CallTeacherResponseBean ctrb);

        void onHangupResponse(HangupResponseBean hrb);

        void onChatReceived(TextChatBean tcb);

        void onNoticeStudent(NoticeStudentBean nsb);

        void onNoticeReceived(final int type, String text);

        /**
         * Receives entries 0 and 1 of the MSG_DOODLE_STATE array.
         */
        void onLongPairReceived(long id, long status);

        void onPdfPageChanged(long[] docAndPage);

        void onKickedOut(String kickText);

        void onUserRightChanged(int role);

        void onBinaryReceived(int type, byte[] data);

        void onShapeReceived(ShapeManager.ShapeFrame frame);

        void onMicStateChanged(int micState);

        /**
         * Fed from the arg1 of MSG_CLASS_MODE.
         */
        void onStudentCountChanged(int type);

        void onPlayStateChanged(int type);

        void onMagicReceived(SockMagicResponse.MagicResponseBean avSdkBean);

        void onAvSdkEvent(AvSdkBean avSdkBean);

        void onTeacherReplaced(SockReplaceTeachResponse.ReplaceTeachBean bean);

        /**
         * Receives the Integer from MSG_PUSH_LOGIN, which is the worker's SOCKET_ERROR code when
         * posted by dispatchWorkerEvent.
         */
        void onCallStateChanged(int code);

        void onCommonMessage(SockCommonMsgResponse.CommonMsgResponseBean cmr);

        void onBundleReceived(Bundle avSdkBean);

        /**
         * jh is null for type "starData", and this is not called at all when the type is empty.
         */
        void onNamedDataReceived(String type, JsonHelper jh);

        /**
         * Called for NOTIFY_HEARTBEAT_SUCCESS, which dispatchWorkerEvent posts on
         * MSG_TYPE_ENTERING_CLASS.
         */
        void onClassEnded();

        /**
         * Called for MSG_EMPTY_NOTIFY.
         */
        void onDisconnected();

        /**
         * Called for NOTIFY_CLASS_INTERRUPTED.
         */
        void onReconnecting();

        /**
         * Called for each NOTIFY_LOGIN_SUCCESS, after sessionId has already been raised.
         */
        void onConnected();

        void onCursorPosChanged(CursorPosResponseBean cb);
    }
}
