package com.gardenor.standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the classroom socket server (the load balancer and the classroom/class-chat server
 * that SocketManager2 logs in to). The real server can't be had here; this plain replacement
 * listens on 127.0.0.1 and speaks the packets that com.gardenor.dasheng.socket writes and reads:
 * a 40-byte header, an AES/ECB/PKCS5 body under the shared body key, the end marker 0xEB.
 *
 * <ul>
 * <li>the load-balance request (0x100010) is answered with this server's own address;</li>
 * <li>connect (0x110011) and login (0x110012) are answered "ok"; the interval query and the
 * heartbeat are answered;</li>
 * <li>the class join (0x130113) puts the user into the one class that the stand-in holds (its
 * teacher is in), answers with the class state (members, teacher in) and the media SDK list, and
 * tells the other members; the leave (0x130013) tells them too;</li>
 * <li>a member's chat text (1245206) goes to the other members of the class, marked with its sender;
 * a page turn (1245209) goes to the others as well;</li>
 * <li>a hand raised for the mic (1245472) joins the class's queue and is answered 0, or "full"
 * (0x100030) past {@link #handsUpLimit}; a lowered hand leaves it;</li>
 * <li>a call for a teacher now (1245312) is answered, and the teacher, in the room, picks up each call of a
 * class that was not hung up (notice 1245315, "enter the class"); a hang-up (1245316) is answered;</li>
 * <li>the class chat: entering a chat room (1572944/1572945), a group message (1572928) is
 * acknowledged to its sender as sent (server id, the time it carried) and pushed (1572929) to the room's other members.</li>
 * </ul>
 * The stand-in's teacher turns pages, writes chat and points through {@link #teacherTurnsPage},
 * {@link #teacherSays} and {@link #teacherPoints}, or from the console when started by {@link #main}:
 * "page N", "say TEXT", "point X Y".
 *
 * <pre>java -cp target/test-classes com.gardenor.standin.ClassroomServer [port] </pre>
 * The body key is the setting {@value #KEY_PROPERTY} (system property), by default {@link #LOCAL_KEY}.
 */
public final class ClassroomServer {

    /** The setting that names the body key (16 bytes); the app reads it as saved preference classroom_key. */
    public static final String KEY_PROPERTY = "classroom.key";
    /** The key of the local setup (made up for the stand-ins; no server's key). */
    public static final String LOCAL_KEY = "local-stand-in-k";
    public static final int DEFAULT_PORT = 6000;

    public static final long TEACHER_ID = 900001L;
    public static final String TEACHER_NAME = "Grace Hall";
    /** The one class in progress: its id and the course's id. */
    public static final long CLASS_ID = 7001L;
    public static final long COURSE_ID = 42L;
    /** The media SDK the class runs on (the blitz engine). */
    public static final byte MEDIA_SDK = 8;

    private final ServerSocket server;
    private final byte[] key;
    private final List<Member> classMembers = new CopyOnWriteArrayList<Member>();
    private final Map<Long, List<Member>> chatRooms = new LinkedHashMap<Long, List<Member>>();
    /** What the stand-in saw, for its log and callers: "chat 4711: hello" ... */
    public final List<String> seen = new CopyOnWriteArrayList<String>();
    private volatile boolean echo;
    /** The classes whose call the student hung up: the teacher no longer picks up their calls. */
    private final java.util.Set<Long> hungUp = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());
    /** The raised hands of the class, in order; at most handsUpLimit of them (a test may change it). */
    private final List<Long> handsUp = new CopyOnWriteArrayList<Long>();
    public volatile int handsUpLimit = 8;
    private static final int HANDS_UP_FULL = 0x100030;
    private long serverMsgId = 1000;
    private long docId = 1;
    private int page;

    private ClassroomServer(ServerSocket server, byte[] key) {
        this.server = server;
        this.key = key;
    }

    private void note(String what) {
        seen.add(what);
        if (echo) {
            System.out.println(what);
        }
    }

    /** The body key that the setting names, else the local one. */
    public static String key() {
        return System.getProperty(KEY_PROPERTY, LOCAL_KEY);
    }

    /** Binds 127.0.0.1:port (waiting up to a minute for it to be free) and serves in the background. */
    /** The next whole packet of a connection: its 6 leading bytes give the packet's length. */
    public static byte[] readPacket(DataInputStream in) throws IOException {
        byte[] head = new byte[6];
        in.readFully(head);
        int size = ByteBuffer.wrap(head, 2, 4).getInt();
        byte[] all = new byte[size];
        System.arraycopy(head, 0, all, 0, 6);
        in.readFully(all, 6, size - 6);
        return all;
    }

    public static ClassroomServer start(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                break;
            } catch (IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        final ClassroomServer s = new ClassroomServer(ss, key().getBytes(StandardCharsets.UTF_8));
        Thread t = new Thread(s::acceptLoop, "classroom-stand-in");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Member m : classMembers) {
            m.close();
        }
    }

    /** The members now in the class (user ids). */
    public List<Long> classMemberIds() {
        List<Long> ids = new ArrayList<Long>();
        for (Member m : classMembers) {
            ids.add(m.userId);
        }
        return ids;
    }

    /** The teacher turns the class's document to the page (0-based); every member is told. */
    public synchronized void teacherTurnsPage(int newPage) {
        page = newPage;
        note("page " + newPage);
        for (Member m : classMembers) {
            m.send(1245209, TEACHER_ID, pageBody());
        }
    }

    /** The teacher writes into the class chat; every member gets it. */
    public void teacherSays(String text) {
        note("chat " + TEACHER_ID + ": " + text);
        byte[] body = chatBody(System.currentTimeMillis() / 1000, text);
        for (Member m : classMembers) {
            m.send(1245206, TEACHER_ID, body);
        }
    }

    /** The teacher's pointer (1245208) at (x, y) on a page that the teacher's desk shows width x height; every member gets it. */
    public void teacherPoints(int x, int y, int width, int height) {
        note("point " + x + " " + y);
        ByteBuffer bb = ByteBuffer.allocate(25);
        bb.putLong(CLASS_ID).putLong(System.currentTimeMillis() / 1000).put((byte) 0);
        bb.putShort((short) width).putShort((short) x).putShort((short) height).putShort((short) y);
        for (Member m : classMembers) {
            m.send(1245208, TEACHER_ID, bb.array());
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> new Member(s).serve(), "classroom-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    // ---- packets --------------------------------------------------------------------------

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("body key does not fit: " + e, e);
        }
    }

    /** A whole packet: the header as the app writes it (source = sender), the sealed body, 0xEB. */
    byte[] packet(int command, long source, byte[] plainBody) {
        byte[] body = plainBody == null ? new byte[0] : crypt(Cipher.ENCRYPT_MODE, plainBody);
        ByteBuffer bb = ByteBuffer.allocate(40 + body.length + 1);
        bb.putShort((short) -5529).putInt(bb.capacity()).putInt(0).put((byte) 2).putInt(command);
        bb.put((byte) 0).put((byte) 0).put((byte) 2).putShort((short) 0).putShort((short) 15);
        bb.putLong(source).putLong(0).putShort((short) 0);
        bb.put(body).put((byte) 0xEB);
        return bb.array();
    }

    private static void putString(ByteBuffer bb, byte[] s) {
        bb.putInt(s.length + 1).put(s).put((byte) 0);
    }

    private static String readString(ByteBuffer bb) {
        byte[] s = new byte[bb.getInt() - 1];
        bb.get(s);
        bb.get();
        return new String(s, StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] pageBody() {
        ByteBuffer bb = ByteBuffer.allocate(21);
        bb.putLong(docId).putLong(0).put(new byte[3]).putShort((short) page);
        return bb.array();
    }

    private static byte[] chatBody(long time, String text) {
        byte[] font = utf8("ft=|cr=0");
        byte[] t = utf8(text);
        ByteBuffer bb = ByteBuffer.allocate(8 + 8 + 4 + font.length + 1 + 4 + t.length + 1);
        bb.putLong(CLASS_ID).putLong(time);
        putString(bb, font);
        putString(bb, t);
        return bb.array();
    }

    private static byte[] memberBytes(long userId, String account, byte status) {
        byte[] a = utf8(account);
        ByteBuffer bb = ByteBuffer.allocate(8 + 4 + a.length + 1 + 5);
        bb.putLong(userId);
        putString(bb, a);
        bb.put((byte) 0).put((byte) 0).put(status).put((byte) 0).put((byte) 0);
        return bb.array();
    }

    private byte[] joinAnswer() {
        List<byte[]> members = new ArrayList<byte[]>();
        members.add(memberBytes(TEACHER_ID, TEACHER_NAME, (byte) 1));
        for (Member m : classMembers) {
            members.add(memberBytes(m.userId, m.account, (byte) 0));
        }
        int size = 0;
        for (byte[] m : members) {
            size += m.length;
        }
        byte[] school = utf8("stand-in");
        byte[] className = utf8("class " + CLASS_ID);
        byte[] teacher = utf8(TEACHER_NAME);
        ByteBuffer bb = ByteBuffer.allocate(200 + school.length + className.length + 2 * teacher.length + size);
        bb.putInt(0).putLong(CLASS_ID).putLong(CLASS_ID).putLong(COURSE_ID);
        putString(bb, school);
        putString(bb, className);
        bb.putInt((int) (System.currentTimeMillis() / 1000)).put((byte) 1).put((byte) 0).putLong(0).putLong(0);
        bb.putLong(TEACHER_ID).put((byte) 1);
        putString(bb, teacher);
        bb.putLong(TEACHER_ID).put((byte) 1);
        putString(bb, teacher);
        bb.putInt(0);
        bb.putInt(members.size());
        for (byte[] m : members) {
            bb.put(m);
        }
        bb.putInt(0);
        return java.util.Arrays.copyOf(bb.array(), bb.position());
    }

    private static byte[] memberNotice(Member m, boolean joined) {
        byte[] a = utf8(m.account);
        ByteBuffer bb = ByteBuffer.allocate(24 + 8 + 4 + a.length + 1 + 1 + 1 + 8 + 2 + 4 + 5 + 8);
        bb.putLong(CLASS_ID).putLong(CLASS_ID).putLong(COURSE_ID).putLong(m.userId);
        putString(bb, a);
        if (joined) {
            bb.put((byte) 0).put((byte) 0).putLong(0).put((byte) 0).put((byte) 0).putInt(0);
            putString(bb, new byte[0]);
            bb.putLong(System.currentTimeMillis() / 1000);
        } else {
            bb.put((byte) 0).putLong(0);
        }
        return java.util.Arrays.copyOf(bb.array(), bb.position());
    }

    private static byte[] intBody(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** One connection: a load-balance asker, or a member of the class and the chat rooms. */
    private final class Member {
        final Socket socket;
        long userId;
        String account = "";

        Member(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int command, long source, byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet(command, source, body));
                out.flush();
            } catch (IOException gone) {
                close();
            }
        }

        void close() {
            classMembers.remove(this);
            synchronized (chatRooms) {
                for (List<Member> room : chatRooms.values()) {
                    room.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] all = readPacket(in);
                    int size = all.length;
                    ByteBuffer header = ByteBuffer.wrap(all);
                    int command = header.getInt(11);
                    byte[] sealed = java.util.Arrays.copyOfRange(all, 40, size - 1);
                    byte[] body = sealed.length == 0 ? new byte[0] : crypt(Cipher.DECRYPT_MODE, sealed);
                    handle(command, ByteBuffer.wrap(body));
                }
            } catch (IOException | RuntimeException e) {
                if (classMembers.remove(this)) {
                    left();
                }
                close();
            }
        }

        private void handle(int command, ByteBuffer body) {
            switch (command) {
                case 0x100010: { // load balance: the classroom server is this one
                    ByteBuffer bb = ByteBuffer.allocate(18);
                    bb.putInt(0).putInt(1).put(new byte[] {127, 0, 0, 1}).putInt(1).putShort((short) port());
                    send(0x100010, 0, bb.array());
                    break;
                }
                case 0x110011: // connect: the account is the user id
                    body.getInt();
                    byte[] a = new byte[body.getInt()];
                    body.get(a);
                    account = new String(a, StandardCharsets.UTF_8);
                    try {
                        userId = Long.parseLong(account.trim());
                    } catch (NumberFormatException e) {
                        userId = 0;
                    }
                    send(1114129, 0, intBody(userId == 0 ? 1 : 0));
                    break;
                case 0x110012: // login
                    note("login " + userId);
                    send(1114130, 0, intBody(0));
                    break;
                case 1245222: // the record interval, in seconds
                    send(1245222, 0, intBody(20));
                    break;
                case 0x110001: // heartbeat
                    send(1114113, 0, null);
                    break;
                case 0x130113: // join the class
                    if (!classMembers.contains(this)) {
                        for (Member m : classMembers) {
                            m.send(1245201, userId, memberNotice(this, true));
                        }
                        classMembers.add(this);
                    }
                    note("join " + userId);
                    send(1245456, 0, joinAnswer());
                    ByteBuffer sdk = ByteBuffer.allocate(22);
                    sdk.putLong(CLASS_ID).putLong(TEACHER_ID).put(MEDIA_SDK).putInt(1).put(MEDIA_SDK);
                    send(1245469, TEACHER_ID, sdk.array());
                    if (page > 0) {
                        send(1245209, TEACHER_ID, pageBody());
                    }
                    break;
                case 0x130013: // leave the class
                    if (classMembers.remove(this)) {
                        left();
                    }
                    break;
                case 1245206: { // chat text: to the class's other members
                    body.getLong();
                    long time = body.getLong();
                    readString(body);
                    String text = readString(body);
                    note("chat " + userId + ": " + text);
                    for (Member m : classMembers) {
                        if (m != this) {
                            m.send(1245206, userId, chatBody(time, text));
                        }
                    }
                    break;
                }
                case 1245209: // a page turn: to the class's other members
                    page = body.getShort(19);
                    note("page " + page);
                    for (Member m : classMembers) {
                        if (m != this) {
                            m.send(1245209, userId, body.array());
                        }
                    }
                    break;
                case 1245312: { // a student calls a teacher now: the call is taken, the teacher picks up
                    long stuId = body.getLong();
                    readString(body);
                    long cId = body.getLong();
                    long teaId = body.getLong();
                    ByteBuffer answer = ByteBuffer.allocate(28);
                    answer.putInt(0).putLong(stuId).putLong(cId).putLong(teaId);
                    send(1245312, 0, answer.array());
                    if (!hungUp.contains(cId)) {
                        note("call " + stuId + " -> " + teaId);
                        byte[] other = utf8("teacher is in");
                        ByteBuffer notice = ByteBuffer.allocate(1 + 24 + 4 + 4 + other.length + 1);
                        notice.put((byte) 1).putLong(stuId).putLong(cId).putLong(teaId).putInt(0);
                        putString(notice, other);
                        send(1245315, teaId, notice.array());
                    }
                    break;
                }
                case 1245472: { // a hand up for the mic (or down): answered 0, or "full" while the queue is
                    boolean up = body.get(8) != 0;
                    int code = 0;
                    if (!up) {
                        handsUp.remove(userId);
                    } else if (!handsUp.contains(userId) && handsUp.size() >= handsUpLimit) {
                        code = HANDS_UP_FULL;
                    } else if (!handsUp.contains(userId)) {
                        handsUp.add(userId);
                    }
                    note((up ? "hand up " : "hand down ") + userId + (code == 0 ? "" : " full"));
                    send(1245472, 0, intBody(code));
                    break;
                }
                case 1245316: // the student hangs up
                    note("hang up " + userId);
                    hungUp.add(body.getLong(8));
                    send(1245316, 0, intBody(0));
                    break;
                case 1572944: // enter a class chat room
                case 1572945: { // leave it
                    long room = body.getLong();
                    synchronized (chatRooms) {
                        List<Member> members = chatRooms.get(room);
                        if (members == null) {
                            members = new CopyOnWriteArrayList<Member>();
                            chatRooms.put(room, members);
                        }
                        members.remove(this);
                        if (command == 1572944) {
                            members.add(this);
                        }
                    }
                    note((command == 1572944 ? "enter room " : "leave room ") + room + " " + userId);
                    break;
                }
                case 1572928: // a class chat message
                    groupMessage(body);
                    break;
                default:
                    break;
            }
        }

        private void left() {
            note("leave " + userId);
            for (Member m : classMembers) {
                m.send(1245204, userId, memberNotice(this, false));
            }
        }

        private void groupMessage(ByteBuffer body) {
            long room = body.getLong();
            int localId = body.getInt();
            int sentTime = body.getInt();
            byte type = body.get();
            byte[] font = utf8(readString(body));
            byte[] content = new byte[body.getInt() - 1];
            body.get(content);
            long id;
            synchronized (ClassroomServer.this) {
                id = ++serverMsgId;
            }
            int time = (int) (System.currentTimeMillis() / 1000);
            note("room " + room + " " + userId + ": " + new String(content, StandardCharsets.UTF_8));
            // the sender's acknowledgement: class, local id, state 1 (the chat screens' "sent"), server id, and
            // the time the message carried (the app sends 0; its store marks its unsent rows up to the local id
            // that were stored at or after this time)
            ByteBuffer ack = ByteBuffer.allocate(8 + 4 + 1 + 8 + 4);
            ack.putLong(room).putInt(localId).put((byte) 1).putLong(id).putInt(sentTime);
            send(1572928, 0, ack.array());
            // the message to the room's other members
            ByteBuffer push = ByteBuffer.allocate(8 * 3 + 4 + 1 + 4 + font.length + 1 + 4 + content.length + 1);
            push.putLong(room).putLong(id).putLong(userId).putInt(time).put(type);
            putString(push, font);
            putString(push, content);
            List<Member> members;
            synchronized (chatRooms) {
                members = chatRooms.get(room);
            }
            if (members != null) {
                for (Member m : members) {
                    if (m != this) {
                        m.send(1572929, userId, push.array());
                    }
                }
            }
        }
    }

    /** Runs the stand-in until it is stopped; console: "page N", "say TEXT", "point X Y" (on an 800x600 page). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ClassroomServer s = start(port);
        System.out.println("classroom stand-in on 127.0.0.1:" + s.port() + " (body key from -D" + KEY_PROPERTY + ")");
        s.echo = true;
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (line.startsWith("page ")) {
                s.teacherTurnsPage(Integer.parseInt(line.substring(5).trim()));
            } else if (line.startsWith("say ")) {
                s.teacherSays(line.substring(4));
            } else if (line.startsWith("point ")) {
                String[] xy = line.substring(6).trim().split(" +");
                s.teacherPoints(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 800, 600);
            }
        }
        new java.util.concurrent.CountDownLatch(1).await();
    }
}
