/*
 * Runs all classroom socket traffic on one Looper thread. Public send methods wrap a payload in a
 * Message, and handleMessage encodes it as a Packet and writes it to the shared output stream.
 * Login first asks a load balancer for server addresses, then connects to one of them and installs
 * the socket and both streams as fields. The state field moves through LOGOUT(-1), IDLE(0),
 * CONNECTED(1) and IN_CLASS(2) and decides which messages are written, queued or dropped. Failures
 * are reported to a SocketInfoListener as MSG_TYPE_* codes and are not retried here; a 60 s
 * heartbeat and an optional server-to-client timeout watch the link.
 */
package com.gardenor.dasheng.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.common.utils.IoUtil;
import com.gardenor.dasheng.bean.CallTeacherBean;
import com.gardenor.dasheng.bean.HangupBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.assignment.AssignmentCancelRequest;
import com.gardenor.dasheng.socket.assignment.AssignmentPollRequest;
import com.gardenor.dasheng.socket.changepdf.PdfStatusRequest;
import com.gardenor.dasheng.socket.changepdf.SockReplacePdfNotifyRequest;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkConfirmBean;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkListBean;
import com.gardenor.dasheng.socket.sdk.request.ChangeAvSdkListRequest;
import com.gardenor.dasheng.socket.sdk.request.ChangeAvSdkReplyRequest;
import com.gardenor.dasheng.socket.sdk.request.ConfirmAvSdkRequest;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.view.floatpopview.FloatLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Extends Handler so every write made from handleMessage runs on the Looper given to the
 * constructor; callers on other threads post Messages instead of touching the streams directly.
 */
public class SocketManager extends Handler {

    /**
     * Message what codes handled by handleMessage; together with MSG_LOGIN_RETRY through
     * CHANGE_AV_SDK_LIST_REQ they must stay distinct, since the switch dispatches on them.
     */
    public static final int WRITE_BOARD_REQ = 1125;
    public static final int CHANGE_PDF_REQ = 1126;
    public static final int STU_CHANGE_PDF_NOTIFY = 1127;

    public static final int REPORT_NETWORK_REQ = 1128;

    public static final int GENERAL_MSG_REQ = 1129;

    public static final int MSG_ONLINE_STATUS = 1130;
    public static final int MSG_USER_ID_LIST = 1131;
    public static final int MSG_CHANGE_TEACHER_OK = 1132;
    public static final int MSG_CHANGE_TEACHER_FAIL = 1133;

    /**
     * Applies to each connect attempt, both to balancers and to servers. With two balancers, each
     * returning 2 IPs and 2 ports, a fully failing login can block the looper for up to 2 × (1 +
     * 4) × 5 s = 50 s.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final String TAG = "SocketManager";
    /**
     * MSG_TYPE_* codes are passed to SocketInfoListener.onInfo and are never used as a Message
     * what.
     */
    public static final int MSG_TYPE_NO_NETWORK = 0;
    public static final int MSG_TYPE_SOCKET_ERROR = 1;
    public static final int MSG_TYPE_LOGGED_IN = 2;
    public static final int MSG_TYPE_ENTERING_CLASS = 3;
    public static final int MSG_TYPE_CONNECTION_LOST = 4;
    /**
     * The STATE_* values are ordered, so checks such as state >= STATE_CONNECTED mean at least
     * logged in; changing the order would break every comparison in this class.
     */
    public static final int STATE_LOGOUT = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_IN_CLASS = 2;
    public static final int MSG_LOGIN_RETRY = 1101;
    public static final int MSG_LOGOUT = 1102;
    public static final int MSG_ENTER_CLASS = 1103;
    public static final int MSG_HEARTBEAT = 1104;
    public static final int MSG_PING = 1105;
    public static final int MSG_TEXT_ARRIVE = 1106;
    public static final int MSG_TEXT_SEND = 1107;
    public static final int MSG_LEAVE_OK = 1108;
    public static final int MSG_ACK = 1109;
    public static final int MSG_DELIVERY_ACK = 1110;
    public static final int MSG_READ_ACK = 1111;
    public static final int MSG_S2C_TIMEOUT = 1112;
    public static final int MSG_HAND_UP = 1113;
    public static final int MSG_HAND_DOWN = 1114;
    public static final int MSG_CALL_TEACHER = 1115;
    public static final int MSG_HANGUP = 1116;
    public static final int MSG_GEN_TOKEN = 1117;
    public static final int MSG_CLASS_ANSWER = 1118;
    public static final int MSG_LOGIN_COMPLETE = 1119;
    public static final int MSG_SWITCH_AVSDK_REPLY = 1122;
    public static final int MSG_AVSDK_CONFIRM = 1123;
    public static final int CHANGE_AV_SDK_LIST_REQ = 1124;
    /**
     * The live server connection; connectToServer replaces it and disconnect closes it and sets it
     * to null.
     */
    private Socket socket;

    private OutputStream outputStream;

    private InputStream inputStream;

    /**
     * volatile so a read of the state from a thread other than the looper sees the latest value.
     */
    private volatile int state = STATE_IDLE;

    private SocketInfoListener listener;
    /**
     * Created on the first MSG_TEXT_ARRIVE handled before login; null means nothing is queued. It
     * is cleared after the login flush and by disconnect.
     */
    private Queue<Object> pendingMessages;
    /**
     * Used only for the load balancer reply, which is parsed from a single read of at most 2048
     * bytes.
     */
    private final byte[] readBuffer = new byte[1024 * 2];
    /**
     * Set to the address being tried before each server connect, so after a failure it names the
     * last failed address; disconnect resets it to the default host and port 6000.
     */
    private String serverIp = SocketManager2.getServerHost();
    private int serverPort = 6000;

    /**
     * When enabled, every heartbeat also arms MSG_S2C_TIMEOUT after s2cHeartBeatInterval
     * milliseconds.
     */
    private volatile boolean s2cHeartBeatEnabled = false;

    private volatile int s2cHeartBeatInterval = 0;

    /**
     * Delay in milliseconds, 8 s, between repeated call-teacher packets.
     */
    public static final int CALL_RETRY_INTERVAL = 8 * 1000;

    /**
     * onInfo receives MSG_TYPE_* codes and runs synchronously on the thread of the step that
     * raised them.
     */
    public interface SocketInfoListener{
        void onInfo(int type);
    }

    public SocketManager(Looper looper) {
        super(looper);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    void setListener(SocketInfoListener listener) {
        this.listener = listener;
    }

    private void notifyListener(int type) {
        if (listener != null) {
            listener.onInfo(type);
        }
    }

    /**
     * From STATE_LOGOUT the first retry posted this way only restores STATE_IDLE, so a second call
     * is needed to actually log in.
     */
    void scheduleLogin(int delayMillis) {
        sendEmptyMessageDelayed(MSG_LOGIN_RETRY, delayMillis);
    }

    /**
     * Tries each balancer address in order. It connects, sends a ServerListRequest, reads one
     * reply and decodes it, and on rspCode 0 hands the server list to connectToServer. Any
     * Throwable on an address is logged and the loop moves to the next one. Returns false if no
     * address yields a working server, including when the list is empty.
     */
    private boolean connectByLoadBalance() {
        boolean result = false;

        InputStream inStream = null;
        OutputStream outStream = null;
        Socket socket = null;

        List<Pair<String, Integer>> serverList = ServerListRequest.getServerAddresses();
        int size = serverList.size();

        for (int k = 0; k < size; k++) {
            try {
                Pair<String, Integer> address = serverList.get(k);

                LogUtil.logSocket("tryConnect: IP" + address.first + ", port: " + address.second);

                socket = new Socket();
                socket.connect(new InetSocketAddress(address.first, address.second), CONNECT_TIMEOUT_MS);

                outStream = socket.getOutputStream();
                inStream = socket.getInputStream();

                byte[] bytes = new ServerListRequest().encode().array();
                outStream.write(bytes);
                outStream.flush();

                // One read only; the reply is expected to arrive in a single segment that fits in
                // readBuffer.
                int nreadLen = inStream.read(readBuffer);
                LogUtil.logSocket("response length from load balancing: " + nreadLen);
                if (nreadLen <= 0) {
                    throw new Exception("load balancing failed, read -1 bytes");
                }

                // Wraps only the bytes actually read, so stale data from an earlier reply in
                // readBuffer is not decoded.
                ByteBuffer buffer = ByteBuffer.wrap(readBuffer, 0, nreadLen);
                LoadBalanceResponseParser parser = new LoadBalanceResponseParser();
                LoadBalanceResponseBean bean = (LoadBalanceResponseBean) parser.decode(buffer);
                // A nonzero code skips to the next balancer, not to the next server.
                if (bean.rspCode != 0) {
                    throw new Exception("load balancing failed, code:" + bean.rspCode);
                }

                result = connectToServer(bean);
                if (!result) {
                    throw new Exception("connect fail , go next index");
                }
                // The finally block still runs here and closes the balancer connection; only the
                // server socket installed by connectToServer stays open.
                return true;

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.logClass("" + e.getMessage());
            } finally {
                // the load balancer connection is only needed to fetch the server list
                IoUtil.closeQuietly(inStream);
                IoUtil.closeQuietly(outStream);
                IoUtil.closeQuietly(socket);
            }
        }

        return false;
    }

    /**
     * Builds every ip/port pair, port-major, and connects to the first that answers. ServerIP [A,
     * B] with Port [6000, 6001] gives the order (A,6000), (B,6000), (A,6001), (B,6001). Port
     * entries are short, so int value keeps their sign; a negative entry makes InetSocketAddress
     * throw, which the catch logs before moving to the next pair.
     */
    private boolean connectToServer(LoadBalanceResponseBean bean) {
        // An empty list returns false, and connectByLoadBalance then tries the next balancer.
        if (ListUtils.isEmpty(bean.ServerIP) || ListUtils.isEmpty(bean.Port))
            return false;

        List<Pair<String, Integer>> addressConfig = new ArrayList<>();
        for (short port : bean.Port) {
            int value = port;
            for (String ip : bean.ServerIP) {
                addressConfig.add(new Pair<>(ip, value));
            }
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        Socket socket = null;

        int size = addressConfig.size();
        for (int i = 0; i < size; i++) {
            try {
                Pair<String, Integer> address = addressConfig.get(i);
                serverIp = address.first;
                serverPort = address.second;

                LogUtil.logSocket("tryConnect: IP" + address.first + ", port: " + address.second);

                socket = new Socket();
                socket.connect(new InetSocketAddress(address.first, address.second), CONNECT_TIMEOUT_MS);

                inStream = socket.getInputStream();
                outStream = socket.getOutputStream();

                // The fields change only after connect succeeds, so a failed attempt never
                // replaces them. A connection left from an earlier failed login is closed first.
                IoUtil.closeQuietly(this.inputStream);
                IoUtil.closeQuietly(this.outputStream);
                IoUtil.closeQuietly(this.socket);
                this.socket = socket;
                this.inputStream = inStream;
                this.outputStream = outStream;
                return true;

            } catch (Throwable e) {
                // Closing the socket also closes its streams, so the half-opened attempt leaves
                // nothing open before the next pair is tried.
                e.printStackTrace();
                LogUtil.logClass("" + e.getMessage());
                IoUtil.closeQuietly(inStream);
                IoUtil.closeQuietly(socket);
            }
        }

        return false;
    }

    /**
     * Returns true at once when already CONNECTED or IN_CLASS. From IDLE or LOGOUT it connects,
     * then sends the auth, device info and ping packets in that order, each flushed on its own.
     * Any failure notifies MSG_TYPE_SOCKET_ERROR and leaves the state unchanged so a later
     * MSG_LOGIN_RETRY can try again.
     */
    private boolean login() {
        // Both CONNECTED and IN_CLASS count as logged in. LOGOUT (-1) does not, so a call from
        // MSG_ENTER_CLASS can log in straight from STATE_LOGOUT.
        if (state > STATE_IDLE) {
            return true;
        }

        String logContent;
        try {
            // Turns the boolean failure into an exception so it follows the same notify path as a
            // write error.
            if (!connectByLoadBalance()) {
                throw new Exception("lbs error");
            }

            LogUtil.logSocket("tcp connection ok");

            // The server expects the auth packet first, then device info, then the ping that asks
            // for the interval; each is flushed before the next is encoded.
            byte[] connectBytes = AuthRequest.createDefault().array();
            FloatLogger.getInstance().addLog("send connect request, ip: " + serverIp + ", port: " + serverPort);
            LogUtil.logSocket("send connect request");
            outputStream.write(connectBytes);
            outputStream.flush();

            logContent = "send login,userId:" + AppState.userId;
            FloatLogger.getInstance().addLog(logContent);
            LogUtil.logSocket("send login,userId:" + AppState.userId);
            byte[] simpleBytes = new DeviceInfoRequest().encode().array();
            outputStream.write(simpleBytes);
            outputStream.flush();

            logContent = "send query interval , userId:" + AppState.userId;
            FloatLogger.getInstance().addLog(logContent);
            LogUtil.logSocket("query interval");
            byte[] interval = new PingPacket().encode().array();
            outputStream.write(interval);
            outputStream.flush();
            // The state moves to CONNECTED only after all three writes succeed. The heartbeat
            // chain, the listener notice and a new receive thread follow, and a new thread is
            // started on every successful login.
            state = STATE_CONNECTED;
            sendEmptyMessage(MSG_HEARTBEAT);
            notifyListener(MSG_TYPE_LOGGED_IN);
            new Thread(new SockRecvRunnable(), "sock-recv-thread").start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logSocket("doLogin fail: " + e.toString());
            FloatLogger.getInstance().addLog("svc login fail: " + e.toString());
            notifyListener(MSG_TYPE_SOCKET_ERROR);
        }

        return false;
    }

    /**
     * Always returns true, even though the packet is written later and dropped if the state is
     * below CONNECTED when it is handled.
     */
    public boolean sendAck(Object message) {
        Message msg = Message.obtain();
        msg.what = MSG_ACK;
        msg.obj = message;
        sendMessage(msg);
        return true;
    }

    /**
     * Before login the packet is queued in pendingMessages and sent after the next successful
     * MSG_LOGIN_RETRY; the return value is false in every case and says nothing about delivery.
     */
    public boolean sendGroupChat(Object message) {
        Message msg = Message.obtain();
        msg.what = MSG_TEXT_ARRIVE;
        msg.obj = message;
        sendMessage(msg);
        return false;
    }

    /**
     * Posted as MSG_PING, so the packet is written only in STATE_IN_CLASS and dropped otherwise,
     * with no queue.
     */
    public void sendPacket(Packet message) {
        Message msg = Message.obtain();
        msg.obj = message;
        msg.what = MSG_PING;
        sendMessage(msg);
    }

    /**
     * Throws to the caller, including a NullPointerException when no stream is open, so
     * MSG_HEARTBEAT can notify MSG_TYPE_SOCKET_ERROR.
     */
    private void sendHeartBeat() throws IOException {
        LogUtil.logSocket("heart beat!");
        FloatLogger.getInstance().addLog("svc发送心跳包");
        byte[] bytes = new EmptyRequest().encode().array();
        outputStream.write(bytes);
        outputStream.flush();
    }

    /**
     * removeMessages clears every pending MSG_S2C_TIMEOUT at once, so one call cancels all
     * timeouts armed by earlier heartbeats.
     */
    public void cancelS2CHeartBeatTimeout() {
        removeMessages(MSG_S2C_TIMEOUT);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // From STATE_LOGOUT the first retry only moves back to STATE_IDLE, so a second retry
            // is needed to log in. Without a user id nothing happens. No retry is
            // rescheduled here when the network is down or login fails.
            case MSG_LOGIN_RETRY: {
                if (state < STATE_IDLE) {
                    state = STATE_IDLE;
                    break;
                }

                if (state < STATE_CONNECTED) {
                    if (!TextUtils.isEmpty(AppState.userId)) {
                        // A missing network notifies MSG_TYPE_NO_NETWORK and leaves the state at
                        // IDLE.
                        if (!NetUtil.checkNet(MainApplication.inst())) {
                            LogUtil.logSocket("msg_start -- network unavailable, retry");
                            notifyListener(MSG_TYPE_NO_NETWORK);
                            break;
                        }

                        // login() has already notified MSG_TYPE_SOCKET_ERROR on failure; the
                        // pending queue is kept for a later retry.
                        if (!login()) {
                            break;
                        }

                        // Queued packets go out in arrival order. The first failed write stops the
                        // loop, and the rest are discarded when the queue is set to null below.
                        if (pendingMessages != null && pendingMessages.size() > 0) {
                            LogUtil.logSocket("sending pending messages");
                            for (Object msgBody : pendingMessages) {
                                // Only MSG_TEXT_ARRIVE fills the queue, so every entry must be a
                                // Packet or this cast throws.
                                Packet msgBuffer = (Packet) msgBody;
                                byte[] buffer = msgBuffer.encode().array();

                                if (!writeBytes(buffer, "failed to send ack:")) {
                                    break;
                                }
                            }
                        }
                        pendingMessages = null;
                        // login() leaves the state at STATE_CONNECTED, so only
                        // AppState.classEntered decides whether a class join is queued.
                        if (state >= STATE_CONNECTED && AppState.classEntered) {
                            state = STATE_CONNECTED;
                            sendEmptyMessage(MSG_ENTER_CLASS);
                            break;
                        }
                        LogUtil.logSocket("started but not in class");
                        FloatLogger.getInstance().addLog("svc login success but not in class");
                    }
                }
                break;
            }

            case MSG_LOGOUT: {
                LogUtil.logSocket("socket logging out");
                FloatLogger.getInstance().addLog("svc logout");
                // disconnect sets the state to IDLE; overwriting it with LOGOUT afterward makes
                // the next MSG_LOGIN_RETRY only restore IDLE. The heartbeat chain ends because the
                // next MSG_HEARTBEAT sees a state below CONNECTED.
                disconnect();

                state = STATE_LOGOUT;
                break;
            }

            case MSG_ENTER_CLASS: {
                // return and break have the same effect here; an already joined class is never
                // rejoined.
                if (state == STATE_IN_CLASS) {
                    return;
                }

                if (!AppState.classEntered) {
                    LogUtil.logSocket("not in class!");
                    break;
                }

                if (!NetUtil.checkNet(MainApplication.inst())) {
                    LogUtil.logSocket("msg_enter_class:network unavailable");
                    FloatLogger.getInstance().addLog("msg_enter_class:network unavailable");
                    notifyListener(MSG_TYPE_NO_NETWORK);
                    break;
                }

                // From IDLE or LOGOUT it logs in and then joins. Otherwise the state is CONNECTED
                // and only the join runs. joinClass sleeps 2 s on this looper, so every other
                // queued message waits during that time.
                notifyListener(MSG_TYPE_ENTERING_CLASS);
                if (state <= STATE_IDLE) {
                    if (!TextUtils.isEmpty(AppState.userId)) {
                        if (login() && state >= STATE_CONNECTED) {
                            joinClass();
                        }
                    }
                    break;
                }

                state = STATE_CONNECTED;
                joinClass();
                break;
            }

            // Resends every 60 s while CONNECTED or higher. removeMessages keeps a single chain
            // when a new login posts MSG_HEARTBEAT again. A failed write notifies
            // MSG_TYPE_SOCKET_ERROR and ends the chain.
            case MSG_HEARTBEAT: {
                if (state < STATE_CONNECTED) {
                    return;
                }

                try {
                    sendHeartBeat();
                    removeMessages(MSG_HEARTBEAT);
                    sendEmptyMessageDelayed(MSG_HEARTBEAT, 60L * 1000);

                    // A new timeout is added on each heartbeat; cancelS2CHeartBeatTimeout or
                    // disabling through setS2CHeartBeat removes them all.
                    if (s2cHeartBeatEnabled) {
                        sendEmptyMessageDelayed(MSG_S2C_TIMEOUT, s2cHeartBeatInterval);
                    }

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logSocket("heart beat request exception, cause: " + e.toString());
                    FloatLogger.getInstance().addLog("heart beat request exception, cause: " + e.toString());
                    notifyListener(MSG_TYPE_SOCKET_ERROR);
                }
                break;
            }

            case MSG_PING: {
                // In-class packets are dropped, not queued, when the state is below IN_CLASS.
                if (state < STATE_IN_CLASS) {
                    return;
                }

                Packet packet = (Packet) msg.obj;

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "socket ping failed:");
                break;
            }

            case MSG_TEXT_ARRIVE: {
                // Covers IDLE and LOGOUT. Once connected, packets are written at once and a failed
                // write is only reported.
                if (state < STATE_CONNECTED) {
                    if (pendingMessages == null) {
                        pendingMessages = new LinkedList<>();
                    }
                    pendingMessages.add(msg.obj);
                    break;
                }

                Packet textMessagePacket = (Packet) msg.obj;
                byte[] bytes = textMessagePacket.encode().array();
                writeBytes(bytes, "fail to send group chat");
                break;

            }

            case MSG_TEXT_SEND: {
                // The text is carried as the content of a LoginInfoPacket and is sent only in
                // class.
                if (state < STATE_IN_CLASS) {
                    return;
                }

                String content = (String) msg.obj;
                LoginInfoPacket packet = new LoginInfoPacket();
                packet.setContent(content);

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send text msg failed:");
                break;
            }

            case MSG_LEAVE_OK: {
                LogUtil.logSocket("leave class ok");
                FloatLogger.getInstance().addLog("leave class ok");
                // Removes in-class packets still queued through sendPacket, even when the state is
                // already below IN_CLASS.
                removeMessages(MSG_PING);

                if (state < STATE_IN_CLASS) {
                    break;
                }

                // The state drops to CONNECTED before the leave request is written, so the class
                // is treated as left even if that write fails.
                state = STATE_CONNECTED;
                sendLeaveClassRequest();
                break;
            }

            case MSG_ACK: {
                // Acks are dropped below CONNECTED, with no queue.
                if (state < STATE_CONNECTED) {
                    break;
                }

                Packet packet = (Packet) msg.obj;
                byte[] ackBytes = packet.encode().array();
                writeBytes(ackBytes, "failed to send ack:");
                break;

            }

            case MSG_S2C_TIMEOUT: {
                // When disabled or offline the timeout is only logged. Otherwise the listener gets
                // MSG_TYPE_CONNECTION_LOST, and neither the state nor the socket changes here.
                if (!s2cHeartBeatEnabled || !NetUtil.checkNet(MainApplication.inst())) {
                    FloatLogger.getInstance().addLog("heart beat timeout!!");
                    LogUtil.logSocket("sth is wrong when s2c heart beat time out:" + s2cHeartBeatEnabled);
                    break;
                }

                notifyListener(MSG_TYPE_CONNECTION_LOST);

                break;
            }
            // msg.obj must be a Long; the cast to long unboxes it. There is no state check, so a
            // null output stream ends in writeBytes' catch and notifies MSG_TYPE_SOCKET_ERROR.
            case MSG_HAND_UP: {
                UserIdRequest packet = new UserIdRequest();
                packet.setUserId((long) (msg.obj));

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send jushou fail");
                break;
            }

            case MSG_HAND_DOWN: {
                // ExitRequest is used as a UserIdRequest and carries the same user id as
                // MSG_HAND_UP.
                UserIdRequest packet = new ExitRequest();
                packet.setUserId((long) (msg.obj));

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send fangshou fail");
                break;
            }

            case MSG_CALL_TEACHER: {
                // Keeps a single pending repeat. The next repeat is posted before the write, so a
                // failed write does not stop the 8 s cycle; there is no state check either.
                removeMessages(MSG_CALL_TEACHER);

                // repeat the call until it is cancelled or hung up
                Message callMessage = Message.obtain();
                callMessage.what = MSG_CALL_TEACHER;
                callMessage.obj = msg.obj;
                sendMessageDelayed(callMessage, CALL_RETRY_INTERVAL);

                CallTeacherPacket packet = new CallTeacherPacket();
                packet.setBean((CallTeacherBean) msg.obj);

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send call fail");
                break;
            }

            case MSG_HANGUP: {
                // Removes the pending repeat before the hangup is written, so no call packet
                // follows the hangup.
                removeMessages(MSG_CALL_TEACHER);

                HangupPacket packet = new HangupPacket();
                packet.setBean((HangupBean) msg.obj);

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send hangup fail");
                break;
            }

            case MSG_GEN_TOKEN: {
                CredentialPacket credentialPacket = new CredentialPacket();
                // The byte type from sendGenToken was sign-extended into arg1, and the cast
                // restores it: (byte) -128 becomes arg1 -128, then -128 again.
                credentialPacket.packetType = (byte) msg.arg1;
                // A null AppState.userId gives "s_null" through Java string concatenation.
                credentialPacket.username = "s_" + AppState.userId;
                credentialPacket.password = (String) msg.obj;

                byte[] bytes = credentialPacket.encode().array();
                writeBytes(bytes, "send gen token fail");
                break;
            }

            case MSG_CLASS_ANSWER: {
                // The array order is [classId, userId, answer], as built by sendClassAnswer. The
                // cast to byte keeps the low 8 bits of the answer, so 257 becomes 1.
                long[] params = (long[]) msg.obj;
                HeartbeatRequest packet = new HeartbeatRequest();
                packet.mode = (byte) params[2];
                packet.userId = params[1];
                packet.classId = params[0];

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send class answer fail");
                break;
            }

            case MSG_LOGIN_COMPLETE: {
                // Carries a fixed command id and no body, since buildBody returns null.
                Packet packet = new Packet() {
                    @Override
                    public int getCommandId() {
                        return 0x00110015;
                    }

                    @Override
                    public byte[] buildBody() {
                        return null;
                    }
                };

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send login complete fail");
                break;
            }

            case MSG_CHANGE_TEACHER_OK: {
                // Neither teacher-change report carries data from the message; only the request
                // type differs.
                AssignmentCancelRequest request = new AssignmentCancelRequest();
                byte[] bytes = request.encode().array();
                writeBytes(bytes, "换老师成功上报");
                break;
            }

            case MSG_CHANGE_TEACHER_FAIL: {
                AssignmentPollRequest request = new AssignmentPollRequest();
                byte[] bytes = request.encode().array();
                writeBytes(bytes, "换老师失败上报");
                break;
            }

            case CHANGE_AV_SDK_LIST_REQ: {
                LogUtil.logSocket("请求变更AV SDK列表");
                ChangeAvSdkListRequest request = new ChangeAvSdkListRequest();
                request.bean = (AvSdkListBean) msg.obj;

                byte[] bytes = request.encode().array();
                writeBytes(bytes, "send change AVSDK list fail");

                break;
            }

            case MSG_SWITCH_AVSDK_REPLY: {
                LogUtil.logSocket("发送手动切换应答");
                ChangeAvSdkReplyRequest request = new ChangeAvSdkReplyRequest();
                AvSdkBean avSdkBean = (AvSdkBean) msg.obj;
                request.classId = avSdkBean.classId;
                // Only sdkId 8 or 12 are forwarded, and any other value is sent as 0; for example
                // sdkId 5 becomes 0.
                if (avSdkBean.sdkId == 8 || avSdkBean.sdkId == 12) {
                    request.sdkId = avSdkBean.sdkId;
                } else {
                    request.sdkId = 0;
                }
                request.rsp = avSdkBean.rsp;

                byte[] bytes = request.encode().array();
                writeBytes(bytes, "RspChangeAVSDK fail");
                break;
            }

            case MSG_AVSDK_CONFIRM: {
                LogUtil.logSocket("自动切换SDK成功后调用");
                ConfirmAvSdkRequest request = new ConfirmAvSdkRequest();
                request.bean = (AvSdkConfirmBean) msg.obj;

                byte[] bytes = request.encode().array();
                writeBytes(bytes, "confirm AVSDK fail");
                break;
            }

            case WRITE_BOARD_REQ: {
                LogUtil.logSocket("发送学生划线信息");
                RecordBatchPacket packet = new RecordBatchPacket();
                packet.batch = (RecordBatchPacket.RecordBatch) msg.obj;

                byte[] bytes = packet.encode().array();
                writeBytes(bytes, "send write board msg fail");
                break;
            }

            case CHANGE_PDF_REQ: {
                LogUtil.logSocket("发送更换PDF教材确认");
                PdfStatusRequest request = new PdfStatusRequest();
                request.type = msg.arg1;
                // The Long was autoboxed by sendChangePdfConfirm and is unboxed here.
                request.pdfId = (Long) msg.obj;
                byte[] bytes = request.encode().array();
                writeBytes(bytes, "send change pdf msg fail");
                break;
            }

            case STU_CHANGE_PDF_NOTIFY: {
                LogUtil.logSocket("发送学生端更换PDF教材成功通知");
                SockReplacePdfNotifyRequest request = new SockReplacePdfNotifyRequest();
                request.confirmBean = (SockReplacePdfNotifyRequest.ConfirmPdfNotifyBean) msg.obj;
                byte[] bytes = request.encode().array();
                writeBytes(bytes, "send stu change pdf msg fail");
                break;
            }

            case REPORT_NETWORK_REQ: {
                LogUtil.logSocket("智能感知上报网络情况");
                ChatMessagePacket chatMessagePacket = new ChatMessagePacket();
                // The string from sendReportNetwork becomes the packet content.
                chatMessagePacket.content = (String) msg.obj;
                writeBytes(chatMessagePacket.encode().array(), "send report network msg fail");
                break;
            }

            case GENERAL_MSG_REQ:{
                LogUtil.logSocket("发送通用消息 0x00" + Integer.toHexString(msg.arg1));
                // The anonymous packet reads msg.arg1 and msg.obj lazily. It must be encoded
                // before handleMessage returns, because the Looper then recycles msg and clears
                // those fields.
                Packet packet = new Packet() {
                    @Override
                    public int getCommandId() {
                        return msg.arg1;
                    }

                    @Override
                    public byte[] buildBody() {
                        ByteBuffer bf = (ByteBuffer) msg.obj;
                        return decrypt(bf);
                    }
                };
                writeBytes(packet.encode().array(), "发送通用消息失败");
                break;
            }
        }
    }

    /**
     * No state check is made when handled, so the message is written whenever a stream is open;
     * otherwise writeBytes reports MSG_TYPE_SOCKET_ERROR.
     */
    public void sendGeneralMessage(ByteBuffer data, int commandId) {
        Message msg = Message.obtain();
        msg.arg1 = commandId;
        msg.obj = data;
        msg.what = GENERAL_MSG_REQ;
        sendMessage(msg);
    }

    public void sendReportNetwork(String cgi) {
        Message msg = Message.obtain();
        msg.obj = cgi;
        msg.what = REPORT_NETWORK_REQ;
        sendMessage(msg);
    }

    public void sendStuChangePdfNotify(SockReplacePdfNotifyRequest.ConfirmPdfNotifyBean bean) {
        Message msg = Message.obtain();
        msg.obj = bean;
        msg.what = STU_CHANGE_PDF_NOTIFY;
        sendMessage(msg);
    }

    /**
     * pdfId is autoboxed to Long, which CHANGE_PDF_REQ unboxes.
     */
    public void sendChangePdfConfirm(int confirmType, long pdfId) {
        Message msg = Message.obtain();
        msg.arg1 = confirmType;
        msg.obj = pdfId;
        msg.what = CHANGE_PDF_REQ;
        sendMessage(msg);
    }

    public void sendWriteBoardMessage(RecordBatchPacket.RecordBatch batch) {
        Message msg = Message.obtain();
        msg.obj = batch;
        msg.what = WRITE_BOARD_REQ;
        sendMessage(msg);
    }

    public void sendChangeAvSdkList(AvSdkListBean bean) {
        Message msg = Message.obtain();
        msg.obj = bean;
        msg.what = CHANGE_AV_SDK_LIST_REQ;
        sendMessage(msg);
    }

    public void sendConfirmAvSdk(AvSdkConfirmBean bean) {
        Message msg = Message.obtain();
        msg.obj = bean;
        msg.what = MSG_AVSDK_CONFIRM;
        sendMessage(msg);
    }

    public void sendSwitchAvSdkReply(AvSdkBean avSdkBean) {
        Message msg = Message.obtain();
        msg.obj = avSdkBean;
        msg.what = MSG_SWITCH_AVSDK_REPLY;
        sendMessage(msg);
    }

    public void sendTextMessage(String text) {
        Message msg = Message.obtain();
        msg.obj = text;
        msg.what = MSG_TEXT_SEND;
        sendMessage(msg);
    }

    /** The worker of the classroom socket, made on first use. */
    public static SocketManager getInstance() {
        return SocketManager2.getInstance().worker();
    }

    /**
     * Raises (up) or lowers the hand for the mic: micType(8) up(1). The server answers under the
     * same command; a full queue is read as MSG_HANDS_UP_FULL. Dropped unless in class.
     */
    public void requestMic(final long micType, final boolean up) {
        sendPacket(new Packet() {
            @Override
            public byte[] buildBody() {
                // The body is 9 bytes: the 8-byte micType in ByteBuffer's default big-endian
                // order, then 1 for up or 0 for down. micType 8 with up true gives seven zero
                // bytes, 08, then 01.
                ByteBuffer buf = ByteBuffer.allocate(8 + 1);
                buf.putLong(micType);
                buf.put((byte) (up ? 1 : 0));
                return decrypt(buf);
            }

            @Override
            public int getCommandId() {
                return SocketConstants.COMMAND_1245472;
            }
        });
    }

    public void sendClassAnswer(long classId, long userId, int answer) {
        Message msg = Message.obtain();
        msg.what = MSG_CLASS_ANSWER;
        // answer is widened to long to fit the array and narrowed back to a byte by
        // MSG_CLASS_ANSWER.
        msg.obj = new long[]{classId, userId, answer};
        sendMessage(msg);
    }

    public void sendGenToken(byte type, String data) {
        Message msg = Message.obtain();
        msg.what = MSG_GEN_TOKEN;
        msg.arg1 = type;
        msg.obj = data;
        sendMessage(msg);
    }

    public void sendHangup(HangupBean hangupBean) {
        Message msg = Message.obtain();
        msg.obj = hangupBean;
        msg.what = MSG_HANGUP;
        sendMessage(msg);
    }

    public void sendCallTeacher(CallTeacherBean callBean) {
        Message msg = Message.obtain();
        msg.obj = callBean;
        msg.what = MSG_CALL_TEACHER;
        sendMessage(msg);
    }

    public void cancelCallTeacher() {
        // Removes the pending repeat without sending a hangup packet.
        removeMessages(MSG_CALL_TEACHER);
    }

    public void sendHandUp(boolean handUp) {
        Message msg = Message.obtain();
        // MSG_HAND_UP and MSG_HAND_DOWN unbox this value as a Long, so it must be a long.
        msg.obj = AppState.buildSessionKeyHigh();
        msg.what = handUp ? MSG_HAND_UP : MSG_HAND_DOWN;
        sendMessage(msg);
    }

    public void sendDeliveryAck(long id) {
        Message msg = Message.obtain();
        msg.obj = id;
        msg.what = MSG_DELIVERY_ACK;
        sendMessage(msg);
    }

    public void sendReadAck(long id) {
        Message msg = Message.obtain();
        msg.obj = id;
        msg.what = MSG_READ_ACK;
        sendMessage(msg);
    }

    /**
     * Catches every Exception, including a NullPointerException when no stream is open. Failures
     * notify MSG_TYPE_SOCKET_ERROR but leave the state and the socket unchanged.
     */
    public boolean writeBytes(byte[] bytes, String errorMessage) {
        try {
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            LogUtil.logSocket(errorMessage + e.toString());
            FloatLogger.getInstance().addLog(errorMessage + e.toString());
            notifyListener(MSG_TYPE_SOCKET_ERROR);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Enabling only stores the flag and the interval in milliseconds; the first timeout is armed
     * by the next MSG_HEARTBEAT. Disabling also removes the timeouts already pending.
     */
    void setS2CHeartBeat(boolean enabled, int interval) {
        this.s2cHeartBeatEnabled = enabled;
        this.s2cHeartBeatInterval = interval;
        if (enabled) {
            LogUtil.logSocket("turn on S2C heart beat," + s2cHeartBeatInterval);
        } else {
            removeMessages(MSG_S2C_TIMEOUT);
            LogUtil.logSocket("turn off S2C heart beat");
        }
    }

    /**
     * Changes only the flag and leaves the interval and any pending timeout in place; a timeout
     * that fires while disabled is only logged.
     */
    public void setS2CHeartBeatEnabled(boolean enabled) {
        this.s2cHeartBeatEnabled = enabled;
    }

    /**
     * Drops queued text packets, then closes the output stream, input stream and socket in that
     * order. Each field is set to null even when close throws.
     */
    public void disconnect() {
        pendingMessages = null;

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }

        serverIp = SocketManager2.getServerHost();
        serverPort = 6000;

        // CONNECTED and IN_CLASS fall back to IDLE, while LOGOUT stays so the MSG_LOGOUT path
        // keeps it.
        if (state > STATE_IDLE) {
            state = STATE_IDLE;
        }
    }

    /**
     * Acts only in STATE_CONNECTED; in any other state it returns true without sending. It sends
     * the sdk report and then the time packet, and moves to STATE_IN_CLASS only after both writes.
     * A null stream notifies MSG_TYPE_CONNECTION_LOST, a write error MSG_TYPE_SOCKET_ERROR.
     */
    private boolean joinClass() {
        try {
            // With the ordered states this means only STATE_CONNECTED.
            if (state < STATE_IN_CLASS && state > STATE_IDLE) {
                try {
                    // short pause before joining the class
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }

                String logContent = "send doJoinClass ,appoint:" + AppState.buildSessionKeyHigh();
                FloatLogger.getInstance().addLog(logContent);
                LogUtil.logSocket("doJoinClass start,appoint:" + AppState.buildSessionKeyHigh());

                byte[] bytes = new SdkReportRequest().encode().array();

                // The report is encoded before this check, so a missing stream costs only an
                // encode. The listener gets MSG_TYPE_CONNECTION_LOST here instead of a socket
                // error.
                if (outputStream == null) {
                    LogUtil.logSocket("doJoinClass mOutputStream is null = " + (outputStream == null));
                    FloatLogger.getInstance().addLog("doJoinClass mOutputStream is null = " + (outputStream == null));
                    notifyListener(MSG_TYPE_CONNECTION_LOST);
                    return false;
                }

                outputStream.write(bytes);
                outputStream.flush();

                FloatLogger.getInstance().addLog("send succJoinClass");
                LogUtil.logSocket("send succJoinClass");

                byte[] timeBytes = new TimePacket().encode().array();

                outputStream.write(timeBytes);
                outputStream.flush();

                // Reached only after both writes succeed; a failure leaves the state at CONNECTED
                // for a later MSG_ENTER_CLASS.
                state = STATE_IN_CLASS;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.logSocket("doJoinClass error: " + e.toString());
            FloatLogger.getInstance().addLog("doJoinClass error: " + e.toString());
            notifyListener(MSG_TYPE_SOCKET_ERROR);
            return false;
        }
    }

    public void logout() {
        // Posted, so the disconnect runs on the looper after messages already queued.
        sendEmptyMessage(MSG_LOGOUT);
    }

    public void leaveClass() {
        // Posted; see MSG_LEAVE_OK for why queued MSG_PING packets are dropped.
        sendEmptyMessage(MSG_LEAVE_OK);
    }

    /**
     * PingRequest is the packet sent as the leave request. A failure notifies
     * MSG_TYPE_SOCKET_ERROR but does not restore STATE_IN_CLASS.
     */
    private void sendLeaveClassRequest() {
        Packet leaveRequest = new PingRequest();
        try {
            // A null stream throws a NullPointerException here, which the catch reports like any
            // other write error.
            outputStream.write(leaveRequest.encode().array());
            outputStream.flush();
            FloatLogger.getInstance().addLog("leave class request success!");
        } catch (Exception e) {
            FloatLogger.getInstance().addLog("leave class request failed:" + e.toString());
            LogUtil.logSocket("leave class request failed:" + e.toString());
            notifyListener(MSG_TYPE_SOCKET_ERROR);
            e.printStackTrace();
        }
    }

    boolean isLoggedIn() {
        // True for both CONNECTED and IN_CLASS.
        return state >= STATE_CONNECTED;
    }

    /**
     * Reads the stream field directly on the caller's thread, not through the Handler. Returns -1
     * both when no stream is open and at end of stream, so callers cannot tell the two apart.
     */
    int readBytes(byte[] buffer) throws IOException {
        int numRead = -1;
        if (inputStream != null) {
            numRead = inputStream.read(buffer, 0, buffer.length);
        }
        return numRead;
    }

    public void enterClass() {
        // The join checks, login and 2 s pause all run later on the looper, not in the caller.
        sendEmptyMessage(MSG_ENTER_CLASS);
    }

    void sendLoginComplete() {
        // Sends the fixed-command packet built under MSG_LOGIN_COMPLETE.
        sendEmptyMessage(MSG_LOGIN_COMPLETE);
    }

    public void sendOnlineStatus() {
        Message msg = Message.obtain();
        msg.what = MSG_ONLINE_STATUS;
        sendMessage(msg);
    }

    public void sendUserIdList(List<Long> userIds) {
        Message msg = Message.obtain();
        msg.what = MSG_USER_ID_LIST;
        msg.obj = userIds;
        sendMessage(msg);
    }

    public void sendTeacherChangeOk() {
        // Handled as an AssignmentCancelRequest with no payload.
        Message msg = Message.obtain();
        msg.what = MSG_CHANGE_TEACHER_OK;
        sendMessage(msg);
    }

    public void sendTeacherChangeFail() {
        // Handled as an AssignmentPollRequest with no payload.
        Message msg = Message.obtain();
        msg.what = MSG_CHANGE_TEACHER_FAIL;
        sendMessage(msg);
    }



}
