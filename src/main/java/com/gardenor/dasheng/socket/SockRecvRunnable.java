/*
 * Runs as the socket receive loop: it reads bytes through the SocketManager2 singleton, rebuilds
 * them into length-prefixed packets and routes each one by its command id. run keeps unhandled
 * bytes in a growing array and reads each packet's total length from header bytes 2..5. It passes
 * every complete packet to handlePacket, which reads the id after an 11-byte prefix and sends it
 * by numeric range to the extension, classroom-business or connection-control handler, or to one
 * of two commands matched singly. Handlers decode the body and mostly post android.os.Message
 * objects to the connection's Handler, so the results are consumed on that handler's thread. A
 * nonzero connect, login or join-class result throws and ends the loop; run then logs, posts what
 * 1001 if there is no network, and asks the connection to restart.
 */
package com.gardenor.dasheng.socket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.ac.classlog.ClassLogReporter;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.bean.CallTeacherResponseBean;
import com.gardenor.dasheng.bean.HangupResponseBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.LogoutEvent;
import com.gardenor.dasheng.socket.assignment.AssignmentMessageHandler;
import com.gardenor.dasheng.socket.bean.NoticeStudentBean;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.socket.chat.TextChatDecoder;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;
import com.gardenor.dasheng.socket.sdk.decoder.AvSdkListDecoder;
import com.gardenor.dasheng.socket.sdk.decoder.AvSdkSwitcher;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.view.floatpopview.FloatLogger;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 接收线程，处理服务端主动发来的请求
 */
public class SockRecvRunnable implements Runnable {

    private static final String TAG = "SocketManager";
    // 包头前6个字节中含有4个字节的包长，如果不够6字节，则说明包头没有完全到达缓冲区中
    private static final int HEADER_LENGTH = 6;

    // 连接句柄
    protected SocketManager2 connection;
    /**
     * Set from connection.getSessionId() in the constructor and passed unchanged as the second
     * argument of restartCall when run ends with an error.
     */
    private int reconnectInterval;
    // 默认的记录间隔, 单位:毫秒
    static final long defaultRecordInterval = 20000;
    // 进入教室通知解析
    private JoinClassNotifyDecoder enterParser;
    // 离开教室通知解析
    private ClassNotifyDecoder leaveParser;

    /**
     * Binds to the SocketManager2 singleton; the -1 assigned first is always replaced by
     * getSessionId() before the constructor returns.
     */
    public SockRecvRunnable() {
        reconnectInterval = -1;
        connection = SocketManager2.getInstance();
        reconnectInterval = connection.getSessionId();
    }

    /**
     * The class chat: the server's answer to a sent message (its own command, in the message's
     * send columns) and a member's message pushed to the class (the payload fields).
     */
    private void handleExtensionCommand(ByteBuffer buf, int cmd) throws Exception {
        BaseMessageItem item = new BaseMessageItem();
        // decodeFields must succeed before any listener is called; a matching packet that fails to
        // decode is dropped silently, as is any other command in this range.
        if (cmd == SocketConstants.COMMAND_1572928
                && PacketDecoder.decodeFields(buf, item, BaseMessageItem.LIB_NAME, BaseMessageItem.SEND_COLUMNS)) {
            SocialManager.getInstance().notifyMessageSent(item);
        } else if (cmd == SocketConstants.COMMAND_1572929
                && PacketDecoder.decodeFields(buf, item, BaseMessageItem.PAYLOAD_SIGNATURE, BaseMessageItem.PAYLOAD_KEYS)) {
            // The received item's payload bytes land in item.raw first; decodePayload then parses
            // that whole array, from offset 0 to its length, into the item before the listener
            // sees it.
            BaseMessageItem.decodePayload(item, item.raw, 0, item.raw.length);
            SocialManager.getInstance().notifyMessageReceived(item);
        }
    }

    /**
     * Handles classroom commands in the 1245184..1310719 range. Most cases decode with a
     * per-command decoder and post a Message whose what names the result and whose obj or arg1
     * carries it; some only log. Commands without a case fall to default and are ignored, and any
     * exception thrown here reaches run and starts the reconnect path.
     */
    protected void dispatchBusinessCommand(ByteBuffer buf, int cmd) throws Exception {
        switch (cmd) {

            case 1245187:
                ByteBuffer statusBody = PacketDecoder.readDecryptedBody(buf);
                Message statusMsg = Message.obtain();
                // getInt(16) reads by absolute index, so the class mode is the int at body index
                // 16 whatever the body's position is.
                statusMsg.arg1 = statusBody.getInt(16);
                statusMsg.what = SocketManager2.MSG_CLASS_MODE;
                connection.getHandler().sendMessage(statusMsg);
                break;

            case 1245201:
                // Both notify decoders are created on the first packet of their kind and then
                // reused for every later one.
                if (enterParser == null) {
                    enterParser = new JoinClassNotifyDecoder();
                }
                ClassNotifyBean enterBean = (ClassNotifyBean) enterParser.decode(buf);
                // The member check only chooses the log text; the same MSG_MEMBER_JOINED message
                // is posted either way.
                if (JoinClassResponseBean.MemberInfo.isActiveMember(enterBean.member)) {
                    LogUtil.logSocket("teacher enters");
                    FloatLogger.getInstance().addLog("teacher enters");
                } else {
                    LogUtil.logSocket("student enters");
                    FloatLogger.getInstance().addLog("student enters");
                }
                Message enterMsg = Message.obtain();
                enterMsg.what = SocketManager2.MSG_MEMBER_JOINED;
                enterMsg.obj = enterBean;
                connection.getHandler().sendMessage(enterMsg);
                break;

            case 1245204:
                if (leaveParser == null) {
                    leaveParser = new ClassNotifyDecoder();
                }
                ClassNotifyBean leaveBean = (ClassNotifyBean) leaveParser.decode(buf);
                // As with joining, only the log text depends on the member check.
                if (JoinClassResponseBean.MemberInfo.isActiveMember(leaveBean.member)) {
                    LogUtil.logSocket("teacher leaves");
                    FloatLogger.getInstance().addLog("teacher leaves");
                } else {
                    LogUtil.logSocket("student leaves");
                    FloatLogger.getInstance().addLog("student leaves");
                }
                Message leaveMsg = Message.obtain();
                leaveMsg.what = SocketManager2.MSG_MEMBER_LEFT;
                leaveMsg.obj = leaveBean;
                connection.getHandler().sendMessage(leaveMsg);
                break;

            case 1245208:
                Handler handler = connection.getHandler();
                // Unlike the other cases, this one checks the handler first; with no handler the
                // packet is not decoded, and a failed decodeFields posts nothing.
                if (handler != null) {
                    CursorPosResponseBean cursorBean = new CursorPosResponseBean();
                    if (PacketDecoder.decodeFields(buf, cursorBean, CursorPosResponseBean.PARSE_TYPE,
                            CursorPosResponseBean.FIELD_NAMES)) {
                        Message cursorMsg = Message.obtain();
                        cursorMsg.what = SocketManager2.MSG_CURSOR_POS;
                        cursorMsg.obj = cursorBean;
                        handler.sendMessage(cursorMsg);
                    }
                }
                break;

            case 1245222:
                Integer interval = (Integer) new IntResponseDecoder().decode(buf);
                // The server sends the interval in seconds, so 30 becomes 30 * 1000 = 30000 ms.
                // The product is computed in int before widening to long, so a negative value, or
                // a large one that wraps below zero, keeps the 20000 ms default, as does a null
                // decode.
                long recordInterval = defaultRecordInterval;
                if (interval != null) {
                    long ms = interval.intValue() * 1000;
                    if (ms >= 0L) {
                        recordInterval = ms;
                    }
                }
                // setTimeoutMs receives the chosen value in every case, the default included.
                connection.setTimeoutMs(recordInterval);
                LogUtil.logSocket("record interval:" + recordInterval);
                break;

            case 1245464:
                Log.e(TAG, "接收手动切换请求");
                AvSdkSwitcher avSdkSwitcher = new AvSdkSwitcher();
                AvSdkBean switchBean = avSdkSwitcher.parseAvSdk(buf);
                Message switchMsg = Message.obtain();
                switchMsg.what = SocketManager2.MSG_AV_SDK_UPLOAD;
                switchMsg.obj = switchBean;
                connection.getHandler().sendMessage(switchMsg);
                break;
            case 1245466:
                Log.e(TAG, "接收手动切换应答");
                AvSdkBean answerBean = new AvSdkSwitcher().parseAvSdk(buf);
                // An answer with sdkId 0 is dropped and no message is posted.
                if (answerBean.sdkId == 0) {
                    return;
                }
                Message answerMsg = Message.obtain();
                answerMsg.what = SocketManager2.MSG_AV_SDK_RESPONSE;
                answerMsg.obj = answerBean;
                connection.getHandler().sendMessage(answerMsg);
                break;

            case 1245469:
                AvSdkBean avSdkBean = new AvSdkListDecoder().parseAvSdkList(buf);
                Log.e(TAG, "变更AV SDK列表通知" + avSdkBean.getVecSDK());
                LogUtil.logClass("1245469 AV SDK列表=" + avSdkBean.getVecSDK());
                FloatLogger.getInstance().addLog("1245469 AV SDK列表=" + avSdkBean.getVecSDK());
                // Only the first list entry becomes sdkId, and a null list gives 0; as with the
                // answer case, a 0 sdkId posts nothing and skips the status bit.
                avSdkBean.sdkId = (avSdkBean.vecSDK != null) ? avSdkBean.vecSDK[0] : 0;
                if (avSdkBean.sdkId == 0) {
                    return;
                }
                Message vecMsg = Message.obtain();
                vecMsg.what = SocketManager2.MSG_AV_SDK_RESPONSE;
                vecMsg.obj = avSdkBean;
                connection.getHandler().sendMessage(vecMsg);
                // Class-log status bits are set as each milestone arrives: 4 on connect ok, 8 on
                // login ok, 16 on join ok, and 32 here after an AV SDK list whose first entry is
                // nonzero.
                if (ClassLogReporter.enabled) {
                    ClassLogReporter.markStatusBit32();
                }
                break;

            case 1245510:
                Log.e(TAG, "教材变更通知,更换教材");
                FloatLogger.getInstance().addLog("教材变更通知,更换教材");
                SockReplaceTeachResponse.ReplaceTeachBean replaceTeachBean = new SockReplaceTeachResponse()
                        .decodeReplaceTeach(buf);
                Message updateMsg = Message.obtain();
                updateMsg.what = SocketManager2.MSG_TEACHER_REPLACED;
                updateMsg.obj = replaceTeachBean;
                connection.getHandler().sendMessage(updateMsg);
                break;

            case 1245505:
                SockReportNetworkResponse.ReportNetworkBean reportNetworkBean = new SockReportNetworkResponse()
                        .parseReportNetworkBean(buf);
                // 上课记录日志
                LogUtil.logClass("收到智能感知用户设备变化响应="
                        + (reportNetworkBean == null ? "ReportNetworkBean is null" : reportNetworkBean
                        .toString()));
                // This response is only logged, to the class log and the floating log; nothing
                // goes to the handler, and a null bean is written as text without being
                // dereferenced.
                FloatLogger.getInstance().addLog(
                        "收到智能感知用户设备变化响应="
                                + (reportNetworkBean != null ? reportNetworkBean.toString() : "ReportNetworkBean is null"));
                break;

            case 1245315:
                // The notice, call-teacher and hang-up cases each call startHeartbeat before
                // decoding, so the heartbeat starts even if decoding then throws.
                connection.startHeartbeat();
                NoticeStudentBean noticeStudent = new NoticeStudentDecoder().parseNoticeStudent(buf);
                Message nsm = Message.obtain();
                nsm.what = SocketManager2.NOTIFY_NOTICE_STUDENT;
                nsm.obj = noticeStudent;
                connection.getHandler().sendMessage(nsm);
                break;

            case SocketConstants.CALL_TEACHER_COMMAND:
                connection.startHeartbeat();
                CallTeacherResponseBean callTeacherBean = new CallTeacherResponseDecoder()
                        .parseCallTeacherResponse(buf);
                Message cmsg = Message.obtain();
                cmsg.what = SocketManager2.NOTIFY_CALL_TEACHER_RESPONSE;
                cmsg.obj = callTeacherBean;
                connection.getHandler().sendMessage(cmsg);
                break;

            case SocketConstants.HANGUP_COMMAND:
                connection.startHeartbeat();
                HangupResponseBean hangup = new HangupResponseDecoder().parseHangupResponse(buf);
                Message hangMsg = Message.obtain();
                hangMsg.what = SocketManager2.NOTIFY_HANGUP_RESPONSE;
                hangMsg.obj = hangup;
                connection.getHandler().sendMessage(hangMsg);
                break;

            case 1245456:

                // The position is saved because readDecryptedInt consumes the result code, and the
                // full response parser needs the packet from its start.
                int pos = buf.position();
                LogUtil.logSocket("join class");
                int resCode = PacketDecoder.readDecryptedInt(buf);

                Message joinMsg = Message.obtain();
                // 0x100014 is checked before the general failure test: it posts MSG_EMPTY_NOTIFY
                // and keeps the connection, while any other nonzero code throws and makes run
                // reconnect.
                if (resCode == 0x100014) {

                    // 直接告知数量满了
                    joinMsg.what = SocketManager2.MSG_EMPTY_NOTIFY;
                    connection.getHandler().sendMessage(joinMsg);
                    LogUtil.logClass("class num overflow ");
                    break;
                }

                if (resCode != 0) {
                    LogUtil.logSocket("failed to join class, code: " + resCode);
                    throw new Exception("failed to join class, code: " + resCode);
                }

                // 上课室
                buf.position(pos);
                JoinClassResponseParser responseParser = new JoinClassResponseParser();
                JoinClassResponseBean bean = (JoinClassResponseBean) responseParser.decode(buf);
                // TeacherIn only chooses the log line; MSG_JOIN_CLASS is posted in both cases.
                if (JoinClassResponseBean.MemberInfo.isStatusOne(bean.TeacherIn)) {
                    LogUtil.logSocket("teacher in already");
                } else {
                    LogUtil.logSocket("teacher out now");
                }
                joinMsg.what = SocketManager2.MSG_JOIN_CLASS;
                joinMsg.obj = bean;
                connection.getHandler().sendMessage(joinMsg);
                LogUtil.logSocket("join class ok");
                FloatLogger.getInstance().addLog("join class ok");
                if (ClassLogReporter.enabled) {
                    ClassLogReporter.markStatusBit16();
                }
                break;

            case 1245457:
                SockFocusLeaveReponse.FocusLeaveBean quitBean = (SockFocusLeaveReponse.FocusLeaveBean) new SockFocusLeaveReponse()
                        .decode(buf);
                // Only a notice whose classId equals AppState.buildSessionKeyHigh() is acted on.
                // Reason 0 yields the removed-by-administrator text and any other reason yields
                // the signed-in-elsewhere text, carried in obj.
                if (quitBean.classId == AppState.buildSessionKeyHigh()) {
                    Message kickMsg = Message.obtain();
                    kickMsg.what = SocketManager2.MSG_KICKED_OUT;
                    kickMsg.obj = quitBean.reason == 0 ? "您已被管理员请出教室" : "您的账号在其他终端登录";
                    connection.getHandler().sendMessage(kickMsg);
                }
                break;

            case 1245206:

                TextChatBean tb = new TextChatDecoder().decodeTextChat(buf);
                // Only a text-type message with empty content is dropped; an image-type message is
                // posted even when its content is empty.
                if (tb.chatType == TextChatBean.MSG_TEXT && TextUtils.isEmpty(tb.content)) {
                    return;
                }
                Message chatMsg = Message.obtain();
                chatMsg.what = SocketManager2.MSG_TEXT_CHAT;
                chatMsg.obj = tb;
                connection.getHandler().sendMessage(chatMsg);
                break;

            case 1245207:
                ByteBuffer pdfBuf = PacketDecoder.readDecryptedBody(buf);
                ShapeManager.ShapeFrame shapeFrame = ShapeManager.parseFrame(pdfBuf);
                // A null frame posts nothing.
                if (shapeFrame == null) {
                    break;
                }
                Message shapeMsg = Message.obtain();
                shapeMsg.what = SocketManager2.MSG_SHAPE_FRAME;
                shapeMsg.obj = shapeFrame;
                connection.getHandler().sendMessage(shapeMsg);
                break;

            case 1245209:
                ByteBuffer capBuf = PacketDecoder.readDecryptedBody(buf);
                // docId comes from a relative read of the first 8 bytes, while the page uses
                // absolute index 19, so the page read does not depend on where the docId read left
                // the position. Both are sent as long[] {docId, page}.
                long docId = capBuf.getLong();

                short currentPage = capBuf.getShort(19);
                LogUtil.logSocket("pdf page change. currentPage = " + currentPage);
                Message capMsg = Message.obtain();
                capMsg.what = SocketManager2.MSG_PDF_PAGE;
                capMsg.obj = new long[] {
                        docId, currentPage
                };
                connection.getHandler().sendMessage(capMsg);
                break;

            case 1245217:
                // Switch cases share one scope, so capBuf, docId and capMsg declared under 1245209
                // are reused here, and each is assigned before it is read. The body is read in
                // order: a skipped long, adm, the bytes HeartbeatRequest.skipBody moves past, then
                // docId.
                capBuf = PacketDecoder.readDecryptedBody(buf);
                capBuf.getLong();
                long adm = capBuf.getLong();
                HeartbeatRequest.skipBody(capBuf);
                docId = capBuf.getLong();
                capMsg = Message.obtain();
                capMsg.what = SocketManager2.MSG_DOODLE_STATE;
                capMsg.obj = new long[] {
                        adm, docId
                };
                connection.getHandler().sendMessage(capMsg);
                break;

            case 1245227:
                ByteBuffer buffer = PacketDecoder.readDecryptedBody(buf);
                // Absolute reads give the user id at index 8 and the right code at index 16.
                // AppState.userId is parsed with 0 as the fallback, only a match posts
                // MSG_USER_RIGHT, and the byte is sign-extended into arg1.
                long uid = buffer.getLong(8);
                long userId = DensityUtil.getLong(AppState.userId, 0L);
                if (uid == userId) {
                    byte code = buffer.get(16);
                    capMsg = Message.obtain();
                    capMsg.what = SocketManager2.MSG_USER_RIGHT;
                    capMsg.arg1 = code;
                    connection.getHandler().sendMessage(capMsg);
                }
                break;

            case 1245475:

                ByteBuffer bufB = PacketDecoder.readDecryptedBody(buf);
                // A long, a byte and another long are skipped before the rows value and the entry
                // count.
                bufB.getLong();
                bufB.get();
                bufB.getLong();
                short rows = bufB.getShort();
                int count = bufB.getInt();
                long cua = 0;
                // 0: 未找到自己, 1: 找到但位置不在前rows个, 2: 在前rows个中
                int syncState = 0;
                // Scans up to count account ids for the local user. For example, with rows 3 the
                // own id at index 1 gives 2, at index 3 gives 1, and no match gives 0. The own id
                // is looked up inside the loop, so a count of 0 skips the lookup and leaves 0, and
                // a -1 fallback stops the scan with state 0.
                for (int i = 0; i < count; i++) {
                    if (cua == 0) {
                        cua = DensityUtil.getLong(AppState.userId, -1L);
                    }
                    if (cua == -1) {
                        break;
                    }
                    long acc = bufB.getLong();
                    if (acc == cua) {
                        syncState = i < rows ? 2 : 1;
                        break;
                    }
                }

                Message mmsg = Message.obtain();
                mmsg.what = SocketManager2.MSG_MIC_STATE;
                mmsg.arg1 = syncState;
                connection.getHandler().sendMessage(mmsg);

                break;

            case 1245472:
                bufB = PacketDecoder.readDecryptedBody(buf);
                resCode = bufB.getInt();
                LogUtil.logSocket("handup resp code :" + resCode);
                // Only code 0x100030 is posted, as MSG_HANDS_UP_FULL; every other code, 0
                // included, is just logged. bufB, resCode and mmsg reuse variables declared in
                // earlier cases.
                if (resCode == 0x100030) {
                    mmsg = Message.obtain();
                    mmsg.what = SocketManager2.MSG_HANDS_UP_FULL;
                    mmsg.arg1 = resCode;
                    connection.getHandler().sendMessage(mmsg);
                }
                break;

            case 1245231:
                SockMagicResponse sockMagicResponse = new SockMagicResponse();
                SockMagicResponse.MagicResponseBean magicBean = sockMagicResponse.parseMagic(buf);
                mmsg = Message.obtain();
                mmsg.what = SocketManager2.MSG_MAGIC;
                mmsg.obj = magicBean;
                connection.getHandler().sendMessage(mmsg);
                break;

            default:
                break;
        }

    }

    /**
     * Handles connection-level commands in the 1114112..1179647 range; commands without a case are
     * ignored because there is no default. A nonzero connect or login result throws, which ends
     * the receive loop.
     */
    private void dispatchControlCommand(ByteBuffer buf, int cmd) throws Exception {
        switch (cmd) {

            case 1114127:
                ByteBuffer body = PacketDecoder.readDecryptedBody(buf);
                // After a skipped short, a flag byte of exactly 1 enables encryption, and the
                // signed short interval is in seconds, so 15 reaches applyState as 15000 ms.
                body.getShort();
                boolean encrypt = (body.get() == 1);
                int interval = body.getShort() * 1000;
                connection.applyState(encrypt, interval);
                break;

            case 1114132:
                LogUtil.logSocket("force offline");
                // Forced offline is reported to SocialManager and posted as a LogoutEvent on the
                // default EventBus; nothing is thrown, so the loop keeps reading.
                SocialManager.getInstance().notifyError("您的账号已在其他终端登录");
                LogoutEvent os = new LogoutEvent("您的账号已在其他终端登录");
                EventBus.getDefault().post(os);
                break;

            case 1114145:
                body = PacketDecoder.readDecryptedBody(buf);
                byte stt = body.get();
                LogUtil.logSocket("user_notification:" + stt);
                // Only status 1 posts NOTIFY_CLASS_INTERRUPTED; every other value is only logged.
                if (stt == 1) {
                    connection.getHandler().sendEmptyMessage(SocketManager2.NOTIFY_CLASS_INTERRUPTED);
                }
                break;

            case 1114113:
                LogUtil.logSocket("receibe heart beat ack");
                FloatLogger.getInstance().addLog("receibe heart beat back");
                connection.flushQueue();
                break;

            case 1114129:
                LogUtil.logSocket("client connect");
                int res = PacketDecoder.readDecryptedInt(buf);
                // A nonzero result throws out of run's loop, which then takes the reconnect path.
                if (res != 0) {
                    LogUtil.logSocket("client connection failed, code: " + res);
                    throw new Exception("client connection failed, code: " + res);
                }

                LogUtil.logSocket("client connect ok");
                FloatLogger.getInstance().addLog("svc connect request ok");
                if (ClassLogReporter.enabled) {
                    ClassLogReporter.markStatusBit4();
                }
                break;

            case 1114130:
                res = PacketDecoder.readDecryptedInt(buf);

                if (res != 0) {
                    LogUtil.logSocket("client login fail:" + res);
                    throw new Exception("client login fail:" + res);
                }
                FloatLogger.getInstance().addLog("svc login request result : ok");
                LogUtil.logSocket("client login ok");

                SocialManager.getInstance().notifyCountChanged(1);
                connection.shutdownWorker();
                if (ClassLogReporter.enabled) {
                    ClassLogReporter.markStatusBit8();
                }
                break;
        }
    }

    /**
     * Reads the command id without consuming the packet: the first nonce.length (11) bytes go into
     * the reused nonce array, the next int is the id, and the position is restored so each handler
     * decodes from the packet's start. The ranges pick the handler: 0x180000..0x18FFFF extension,
     * 0x130000..0x13FFFF business, 0x110000..0x11FFFF control. 0x190056 and 0x1F0010 are matched
     * singly, and any other id is ignored.
     */
    private void handlePacket(ByteBuffer bb, byte[] nonce) throws Exception {
        int pos = bb.position();
        bb.get(nonce, 0, nonce.length);
        int n = bb.getInt();
        bb.position(pos);

        // The id is logged as "0x00" followed by its hex, so 1245187 appears as 0x00130003.
        LogUtil.logClass("handlePacket 返回commandId= 0x00" + Integer.toHexString(n));
        Log.e("myltt", "SVC收到命令：0x00" + Integer.toHexString(n));

        if (n >= 1572864 && n <= 1638399) {
            handleExtensionCommand(bb, n);
        } else if (n >= 1245184 && n <= 1310719) {
            dispatchBusinessCommand(bb, n);
        } else if (n >= 1114112 && n <= 1179647) {
            dispatchControlCommand(bb, n);
        } else if (n == 1638486) {
            new AssignmentMessageHandler().handle(bb, n);
        } else if(n == 2031632){
        	LogUtil.logClass("CMD_GEN_TOKEN response");
        	// The body holds an int result, then on success a flag byte, an int-length URL and a
        	// short-length token. The URL bytes are read only to move past them. Each length is
        	// checked against the bytes remaining, and one that is too long throws IOException. A
        	// token of length 0 posts nothing; otherwise MSG_IMAGE_DATA carries the flag in arg1
        	// and the token bytes in obj.
        	ByteBuffer buffer = PacketDecoder.readDecryptedBody(bb);
        	int respCode = buffer.getInt();
        	if(respCode != 0) {
        		LogUtil.logClass("gen token fail:" + respCode);
        	} else {
        		byte httpFlag = buffer.get();
        		int urlLen = buffer.getInt();
        		if(urlLen > buffer.remaining()) {
        			throw new IOException("invalid url length: " + urlLen);
        		}
        		if(urlLen > 0) {
        			byte[] urlBA = new byte[urlLen];
        			buffer.get(urlBA);
        		}
        		short tokenLen = buffer.getShort();
        		if(tokenLen > buffer.remaining()) {
        			throw new IOException("invalid token length: " + tokenLen);
        		}
        		if(tokenLen > 0) {
        			byte[] tokenBA = new byte[tokenLen];
        			buffer.get(tokenBA);
        			Message gm = Message.obtain();
        			gm.what = SocketManager2.MSG_IMAGE_DATA;
        			gm.arg1 = httpFlag;
        			gm.obj = tokenBA;
        			connection.getHandler().sendMessage(gm);
        		}
        	}
        	
        } 
    }

    @Override
    public void run() {
        // Reads until an exception ends the loop. cur holds received but unhandled bytes and rdLen
        // counts them; start marks the next unhandled packet inside cur, and pakLen caches its
        // length so it is read once per packet.
        try {
            // 获取输入流
            LogUtil.logSocket("start to read socket");
            byte[] buf = new byte[2048];
            byte[] cur = null;
            int rdLen = 0;
            byte[] nonce = new byte[11]; // reused for decoding
            boolean connected;
            for (;;) {
                int rc;
                int start = 0;
                int pakLen = -1;

                connected = connection.isConnected();
                if (!connected) {
                    LogUtil.logSocket("socket invalid");
                    throw new Exception("socket invalid");
                }

                // A negative count from sendBytes is treated as an unusable stream and throws, and
                // 0 simply retries; otherwise the first rc bytes of buf are the new data.
                if ((rc = connection.sendBytes(buf)) < 0) {
                    LogUtil.logSocket("can not read from input stream");
                    throw new IOException("can not read from socket");
                } else if (rc == 0) {
                    continue;
                }

                for (;;) {
                    // 把新读到的数据追加到缓存中
                    if (rdLen + rc > rdLen) {
                        byte[] tmp = new byte[rdLen + rc];
                        if (rdLen > 0) {
                            System.arraycopy(cur, 0, tmp, 0, rdLen);
                        }

                        if (rc > 0) {
                            System.arraycopy(buf, 0, tmp, rdLen, rc);
                        }

                        rdLen = tmp.length;
                        cur = tmp;
                    }

                    // Fewer than 6 bytes cannot hold the length field at bytes 2..5. The leftover
                    // is copied from start into a fresh array, so the next read appends after it
                    // and start is 0 again.
                    if (rdLen < HEADER_LENGTH) {
                        byte[] tmp = new byte[rdLen];
                        System.arraycopy(cur, start, tmp, 0, rdLen);
                        cur = tmp;
                        break;
                    }

                    if (pakLen == -1) {
                        // The length is the big-endian int at bytes 2..5 and counts from the
                        // packet's first byte, because rdLen is compared with it and exactly
                        // pakLen bytes from start are handed on.
                        pakLen = ByteBuffer.wrap(cur, start + 2, 4).getInt();
                    }
                    // 如果已收到的长度小于包长，说明包没收集完全，跳出此循环,继续收集
                    if (rdLen < pakLen) {
                        byte[] tmp = new byte[rdLen];
                        System.arraycopy(cur, start, tmp, 0, rdLen);
                        cur = tmp;
                        break;
                    }

                    // For example, a 150-byte read holding a 100-byte packet and 50 bytes of a
                    // 120-byte one handles the first, then leaves rdLen 50 at start 100 and copies
                    // those 50 bytes out. A later 70-byte read completes the 120 bytes, and that
                    // packet is handled from index 0.
                    handlePacket(ByteBuffer.wrap(cur, start, pakLen), nonce);
                    rc = 0;
                    rdLen -= pakLen;
                    // When nothing remains, the state resets for the next read; otherwise start
                    // moves past the handled packet and the loop reads the next header.
                    if (rdLen <= 0) {
                        pakLen = -1;
                        rdLen = 0;
                        break;
                    }

                    start += pakLen;
                    pakLen = -1;
                }
            }
        } catch (ClientKickException e) {
            // 服务器通知下线
            e.printStackTrace();
            // This exception ends the thread without the reconnect path.
            LevelLogger.error("shangke", "force offline");
            FloatLogger.getInstance().addLog("force offline");
        } catch (Exception e) {
            LogUtil.logSocket("sock recv exception: " + e.toString());
            FloatLogger.getInstance().addLog("recv exception: " + e.toString());

            // 连接出现异常后,判断网络
            LogUtil.logSocket("sock recv exception : network state=: "
                    + NetUtil.checkNet(MainApplication.inst()));
            // Any other exception logs the network state, posts what 1001 only when NetUtil
            // reports no network, and always calls restartCall with RECONNECT_DELAY_MS and the
            // value kept from getSessionId().
            if (!NetUtil.checkNet(MainApplication.inst())) {
                connection.getHandler().sendEmptyMessage(1001);
            }

            connection.restartCall(SocketManager2.RECONNECT_DELAY_MS, reconnectInterval);
        }
    }

    /**
     * Private marker type, caught in run apart from other exceptions so that it ends the loop
     * without reconnecting.
     */
    private static class ClientKickException extends Exception {
    }
}
