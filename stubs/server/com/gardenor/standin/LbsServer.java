package com.gardenor.standin;

import com.google.gson.Gson;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.lbs.CImLinkdInfo;
import com.yy.sdk.proto.lbs.PCS_LoginLbs;
import com.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.yy.sdk.proto.call.PStartCall;
import com.yy.sdk.proto.call.PStartCallConfirm;
import com.yy.sdk.proto.call.PeerInfo;
import com.yy.sdk.proto.linkd.CForwardInfo;
import com.yy.sdk.proto.linkd.PCS_ForwardToPeer;
import com.yy.sdk.proto.linkd.PCS_ForwardToUser;
import com.yy.sdk.proto.linkd.PCS_LoginLinkdRes;
import com.yy.sdk.proto.linkd.PCS_PingImLinkd;
import com.yy.sdk.proto.linkd.PCS_PrepareLoginLinkd;
import com.yy.sdk.proto.linkd.PCS_PrepareLoginLinkdRes;
import com.yy.sdk.protocol.imchat.ImTextChatX;
import com.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsg;
import com.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsgRes;
import com.yy.sdk.util.RC4Crypt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

/**
 * Stand-in for the signalling SDK's lbs and linkd servers (com.yy.sdk): the real ones can't be had
 * here. It listens on 127.0.0.1, on one of the SDK's lbs ports and on the linkd port that its lbs
 * answer names. On each link it takes the client's RSA public key and hands back a fresh RC4
 * session key sealed with it. The lbs answers each login (PCS_LoginLbs) with a new uid, a fresh
 * cookie and the linkd address; linkd takes the login (prepare, then login) of a uid whose cookie
 * the lbs gave out, refuses any other as an invalid cookie, and answers pings. The lbs logins are
 * kept in {@link #logins}, the uids logged in to linkd in {@link #linkdLogins}. Its teacher calls a
 * logged-in user ({@link #call}, console "call USER"): the start call goes to that user's linkd link
 * as a caller's forward, and once the user's phone rings (alerting) the teacher confirms the call,
 * so that the user's app shows it. In the call's chat the teacher's phone acknowledges each message
 * sent to it as a peer does, and the teacher writes to the user ({@link #say}, console "say USER TEXT").
 * It reads and writes
 * the login codes and the auth type as numbers: the SDK's enums for them fill an
 * android.util.SparseArray, which a plain JVM can't create, so it runs on the JDK alone.
 *
 * <pre>java -cp target/classes:target/test-classes:$(cat target/test-classpath.txt) com.gardenor.standin.LbsServer</pre>
 */
public final class LbsServer {
    private static final int EXCHANGE_KEY_RES_URI = 5380;
    /** The SDK's lbs ports; the stand-in takes the first that is free. */
    public static final short[] PORTS = {4001, 5001, 6001};
    public static final int FIRST_UID = 4242;
    /** LoginResCode's SUCCESS and INVALID_COOKIE. */
    private static final int SUCCESS = 200, INVALID_COOKIE = 527;

    private final ServerSocket server;
    private final ServerSocket linkd;
    /** The lbs logins that arrived, in order. */
    public final List<PCS_LoginLbs> logins = new CopyOnWriteArrayList<PCS_LoginLbs>();
    /** The bit lengths of the clients' RSA moduli, one for each link, in order. */
    public final List<Integer> keyBits = new CopyOnWriteArrayList<Integer>();
    /** The uids that logged in to linkd, in order. */
    public final List<Integer> linkdLogins = new CopyOnWriteArrayList<Integer>();
    private final Map<Integer, byte[]> cookies = new ConcurrentHashMap<Integer, byte[]>();
    /** The linkd links of the logged-in uids, and the calls ringing there (with the caller's name). */
    private final Map<Integer, Link> links = new ConcurrentHashMap<Integer, Link>();
    private final Map<Integer, PStartCall> ringing = new ConcurrentHashMap<Integer, PStartCall>();
    private final Map<Integer, String> callers = new ConcurrentHashMap<Integer, String>();
    /** The last chat sequence the teacher used with each uid. */
    private final Map<Integer, Integer> chatSeqs = new ConcurrentHashMap<Integer, Integer>();
    /** The teacher's uid, and the sequence of the forwards it sends. */
    private static final int TEACHER_UID = 9001;
    private int forwardSeq;
    private int sid = 7000;

    private LbsServer(ServerSocket server, ServerSocket linkd) {
        this.server = server;
        this.linkd = linkd;
    }

    /** Binds the first free lbs port and the linkd port (0: any free one) of 127.0.0.1. */
    public static LbsServer start(short linkdPort) throws IOException {
        ServerSocket linkd = new ServerSocket();
        linkd.setReuseAddress(true);
        linkd.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), linkdPort & 0xffff));
        for (short port : PORTS) {
            ServerSocket ss = new ServerSocket();
            try {
                ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            } catch (IOException busy) {
                ss.close();
                continue;
            }
            final LbsServer s = new LbsServer(ss, linkd);
            for (final ServerSocket listening : new ServerSocket[] {ss, linkd}) {
                Thread t = new Thread(() -> s.acceptLoop(listening), "lbs-stand-in");
                t.setDaemon(true);
                t.start();
            }
            return s;
        }
        linkd.close();
        throw new IOException("no lbs port free");
    }

    public int port() {
        return server.getLocalPort();
    }

    public int linkdPort() {
        return linkd.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        linkd.close();
    }

    private void acceptLoop(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Socket s = listening.accept();
                Thread t = new Thread(() -> serve(s), "lbs-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static byte[] readPacket(DataInputStream in, RC4Crypt crypt) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        if (crypt != null) {
            crypt.decrypt(ByteBuffer.wrap(head));
        }
        int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] rest = new byte[len - 4];
        in.readFully(rest);
        if (crypt != null) {
            crypt.decrypt(ByteBuffer.wrap(rest));
        }
        byte[] packet = new byte[len];
        System.arraycopy(head, 0, packet, 0, 4);
        System.arraycopy(rest, 0, packet, 4, rest.length);
        return packet;
    }

    private void serve(Socket s) {
        Link link = null;
        int linkUid = 0;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // the client's public key: modulus, then exponent, each after a short length
            ByteBuffer key = ByteBuffer.wrap(readPacket(in, null)).order(ByteOrder.LITTLE_ENDIAN);
            IProtoHelper.skipHeader(key);
            byte[] modulus = IProtoHelper.unMarshallByteArray(key);
            byte[] exponent = IProtoHelper.unMarshallByteArray(key);
            BigInteger n = new BigInteger(1, modulus);
            keyBits.add(n.bitLength());
            PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(n, new BigInteger(1, exponent)));
            byte[] rc4Key = new byte[16];
            new SecureRandom().nextBytes(rc4Key);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pub);
            byte[] sealed = rsa.doFinal(rc4Key);
            ByteBuffer res = ByteBuffer.allocate(12 + sealed.length).order(ByteOrder.LITTLE_ENDIAN);
            res.putInt(12 + sealed.length).putInt(EXCHANGE_KEY_RES_URI).putShort((short) 200);
            res.order(ByteOrder.BIG_ENDIAN).putShort((short) sealed.length).put(sealed);
            out.write(res.array());
            out.flush();

            RC4Crypt crypt = new RC4Crypt();
            crypt.setKey(rc4Key);
            link = new Link(out, crypt);
            boolean prepared = false;
            while (true) {
                ByteBuffer packet = ByteBuffer.wrap(readPacket(in, crypt)).order(ByteOrder.LITTLE_ENDIAN);
                int uri = IProtoHelper.peekUri(packet);
                IProtoHelper.skipHeader(packet);
                ByteBuffer answer;
                if (uri == PCS_LoginLbs.URI) {
                    answer = lbsLogin(packet);
                } else if (uri == PCS_PrepareLoginLinkd.uri) {
                    PCS_PrepareLoginLinkd prepare = new PCS_PrepareLoginLinkd();
                    prepare.unmarshall(packet);
                    byte[] given = cookies.get(prepare.uid);
                    prepared = given != null && Arrays.equals(given, prepare.cookie);
                    int code = prepared ? SUCCESS : INVALID_COOKIE;
                    if (prepared) {
                        linkdLogins.add(prepare.uid);
                        links.put(prepare.uid, link);
                        linkUid = prepare.uid;
                    }
                    answer = packet(PCS_PrepareLoginLinkdRes.uri, 8, b -> b.putInt(prepare.uid).putInt(code));
                } else if (uri == 512791) { // PCS_LoginLinkd
                    PCS_LoginLinkdRes loggedIn = new PCS_LoginLinkdRes();
                    loggedIn.res = prepared ? SUCCESS : INVALID_COOKIE;
                    answer = IProtoHelper.protoToByteBuffer(PCS_LoginLinkdRes.uri, loggedIn);
                } else if (uri == PCS_PingImLinkd.URI) {
                    answer = IProtoHelper.protoToByteBuffer(PCS_PingImLinkd.URI, new PCS_PingImLinkd());
                } else if (uri == PCS_ForwardToPeer.uri) {
                    PCS_ForwardToPeer forward = new PCS_ForwardToPeer();
                    forward.unmarshall(packet);
                    PStartCall start = forward.mUouri == 7112 ? ringing.remove(linkUid) : null;
                    if (start != null) { // PAlerting: the user's phone rings
                        PStartCallConfirm confirm = new PStartCallConfirm();
                        confirm.mSrcUid = TEACHER_UID;
                        confirm.mSid = start.mSid;
                        forward(linkUid, callers.get(linkUid), PStartCallConfirm.mUri, confirm);
                    }
                    continue;
                } else if (uri == PCS_MultiRouteChatMsg.URI) {
                    PCS_MultiRouteChatMsg chat = new PCS_MultiRouteChatMsg();
                    chat.unmarshall(packet);
                    if (chat.uid != TEACHER_UID) {
                        continue;
                    }
                    // the teacher's phone got it: its acknowledgement as the peer's (PCS_MultiRouteChatMsgRes)
                    PCS_MultiRouteChatMsgRes ack = new PCS_MultiRouteChatMsgRes();
                    ack.uid = linkUid;
                    ack.m_uSeqId = chat.m_uSeqId;
                    ack.appId = chat.appId;
                    ack.sendAck = PCS_MultiRouteChatMsgRes.ACK_FROM_PEER;
                    answer = IProtoHelper.protoToByteBuffer(PCS_MultiRouteChatMsgRes.URI, ack);
                } else {
                    continue;
                }
                link.send(answer);
            }
        } catch (Exception e) {
            // the client closed the link
        }
        links.remove(linkUid, link);
    }

    /**
     * The teacher (callerName) video-calls the logged-in user userId: a start call to the user's link.
     * A user with no linkd link (not logged in, or gone) is refused with an IOException "not logged in".
     */
    public void call(String callerName, String userId) throws IOException {
        int uid = linkedUid(userId);
        PStartCall start = new PStartCall();
        start.mSrcUid = TEACHER_UID;
        start.mTarUid = uid;
        start.mSid = ++sid;
        start.mFlag = 2; // a video call, as the call screen takes it
        start.mPeerInfo = new PeerInfo();
        start.mPeerInfo.mCallType = 2;
        start.mPeerInfo.mInitCallType = 2;
        ringing.put(uid, start);
        callers.put(uid, callerName);
        forward(uid, callerName, PStartCall.mUri, start);
    }

    /** The uid of userId's linkd link; a user with none (not logged in, or gone) is refused: "not logged in". */
    private int linkedUid(String userId) throws IOException {
        int uid = 0;
        for (int i = 0; i < logins.size(); i++) {
            if (logins.get(i).userId.equals(userId)) {
                uid = FIRST_UID + i;
            }
        }
        if (!links.containsKey(uid)) {
            throw new IOException(userId + " is not logged in");
        }
        return uid;
    }

    /**
     * The teacher who called userId writes text in the call's chat: a chat message (cmd and content)
     * from its phone. A user with no linkd link is refused as by {@link #call}.
     */
    public void say(String userId, String text) throws IOException {
        int uid = linkedUid(userId);
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("font_opt", "");
        content.put("photoPath", "");
        content.put("spokenman", callers.get(uid));
        content.put("userId", "T_" + TEACHER_UID);
        content.put("msg", text);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("cmd", "$Airclass_Chat_$_1v1msg$:");
        body.put("content", content);
        ImTextChatX x = new ImTextChatX();
        x.sender = callers.get(uid);
        x.m_strMsg = new Gson().toJson(body).getBytes("UTF-8");
        x.baseSeq = 1;
        x.seq = chatSeqs.merge(uid, 1, Integer::sum);
        ByteBuffer xb = ByteBuffer.allocate(x.size()).order(ByteOrder.LITTLE_ENDIAN);
        x.marshall(xb);
        PCS_MultiRouteChatMsg chat = new PCS_MultiRouteChatMsg();
        chat.uid = TEACHER_UID;
        chat.m_uClientGuid = TEACHER_UID;
        synchronized (this) {
            chat.m_uSeqId = ++forwardSeq;
        }
        chat.m_uSendTime = (int) (System.currentTimeMillis() / 1000);
        chat.m_status = 2;
        chat.m_bSenderBuddy = true;
        chat.text = xb.array();
        links.get(uid).send(IProtoHelper.protoToByteBuffer(PCS_MultiRouteChatMsg.URI, chat));
    }

    /** Sends a call packet to uid as the teacher's linkd forwards it (PCS_ForwardToUser). */
    private void forward(int uid, String from, int innerUri, Marshallable inner) throws IOException {
        PCS_ForwardToUser forward = new PCS_ForwardToUser();
        forward.forwardInfo = new CForwardInfo();
        forward.forwardInfo.senderUid = TEACHER_UID;
        forward.forwardInfo.tarUid = uid;
        forward.forwardInfo.senderName = from;
        forward.forwardInfo.toName = "";
        synchronized (this) {
            forward.forwardInfo.seqId = ++forwardSeq;
        }
        forward.uOUri = innerUri;
        ByteBuffer body = ByteBuffer.allocate(inner.size()).order(ByteOrder.LITTLE_ENDIAN);
        inner.marshall(body);
        forward.packetData = body.array();
        links.get(uid).send(IProtoHelper.protoToByteBuffer(PCS_ForwardToUser.uri, forward));
    }

    /** A linkd link: its packets go out sealed with its session key, one at a time. */
    private static final class Link {
        private final OutputStream out;
        private final RC4Crypt crypt;

        Link(OutputStream out, RC4Crypt crypt) {
            this.out = out;
            this.crypt = crypt;
        }

        synchronized void send(ByteBuffer packet) throws IOException {
            ByteBuffer bb = crypt.encrypt(packet);
            byte[] b = new byte[bb.remaining()];
            bb.get(b);
            out.write(b);
            out.flush();
        }
    }

    private ByteBuffer lbsLogin(ByteBuffer packet) {
        // the login's app id and user id (PCS_LoginLbs's fields; the auth type between them is skipped)
        PCS_LoginLbs login = new PCS_LoginLbs();
        login.appId = IProtoHelper.unMarshallShortString(packet);
        login.appSecret = IProtoHelper.unMarshallShortString(packet);
        packet.getInt();
        login.userId = IProtoHelper.unMarshallShortString(packet);
        logins.add(login);
        int uid = FIRST_UID + logins.size() - 1;
        byte[] cookie = new byte[8];
        new SecureRandom().nextBytes(cookie);
        cookies.put(uid, cookie);
        CImLinkdInfo info = new CImLinkdInfo();
        info.m_strIp = "127.0.0.1".getBytes();
        info.m_vecPort.add((short) linkdPort());
        List<CImLinkdInfo> linkds = java.util.Collections.singletonList(info);
        // PCS_LoginLbsRes: code, user id, uid, cookie, time stamp, app id, the client's address, linkds
        return packet(PCS_LoginLbsRes.URI, 20 + IProtoHelper.calcMarshallSize(login.userId)
                + IProtoHelper.calcMarshallSize(cookie) + IProtoHelper.calcMarshallSize(linkds), b -> {
                    IProtoHelper.marshall(b.putInt(SUCCESS), login.userId);
                    IProtoHelper.marshall(b.putInt(uid), cookie);
                    IProtoHelper.marshall(b.putInt(0).putInt(12).putInt(0x0100007f), linkds, CImLinkdInfo.class);
                });
    }

    /** A packet of the SDK's framing (IProtoHelper) whose body, of the given size, fill writes. */
    private static ByteBuffer packet(int uri, int size, java.util.function.Consumer<ByteBuffer> fill) {
        return IProtoHelper.protoToByteBuffer(uri, new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                fill.accept(out);
                return out;
            }

            public int size() {
                return size;
            }

            public void unmarshall(ByteBuffer in) {
            }
        });
    }

    /** Runs the stand-in until it is stopped; linkd is named at 127.0.0.1:4101 unless given. */
    public static void main(String[] args) throws Exception {
        LbsServer s = start(args.length > 0 ? Short.parseShort(args[0]) : (short) 4101);
        System.out.println("lbs stand-in on 127.0.0.1:" + s.port() + ", linkd on 127.0.0.1:" + s.linkdPort()
                + "; console: call USER, say USER TEXT");
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                if (line.startsWith("call ")) {
                    s.call(ClassroomServer.TEACHER_NAME, line.substring(5).trim());
                } else if (line.startsWith("say ")) {
                    String[] said = line.substring(4).trim().split(" ", 2);
                    s.say(said[0], said.length > 1 ? said[1] : "");
                }
            } catch (IOException e) {
                System.out.println(line.split(" ")[0] + ": " + e.getMessage());
            }
        }
        new java.util.concurrent.CountDownLatch(1).await();
    }
}
