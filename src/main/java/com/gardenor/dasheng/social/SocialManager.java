package com.gardenor.dasheng.social;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.database.GroupDao;
import com.gardenor.dasheng.database.GroupMemberDao;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.packet.DrawNoteRequest;
import com.gardenor.dasheng.socket.SocketManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class chat's manager: the user's class groups, the chat state (role in the class, 0 when
 * offline), the message store, and the listeners of the chat screens. Messages go out over the
 * classroom socket; listener callbacks run on the main thread.
 */
public class SocialManager {

    private static volatile SocialManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<SocialListener> listeners = new CopyOnWriteArrayList<SocialListener>();
    private final List<GroupState> groups = new CopyOnWriteArrayList<GroupState>();
    private MessageStore dbHelper;
    private volatile int state;
    private volatile boolean ready;

    /**
     * Every callback is optional; the chat screens override the ones they show.
     */
    public static abstract class SocialListener {
        public void onError(String errorMsg) {
        }

        public void onConnected() {
        }

        public void onCountChanged(int onlineCount) {
        }

        public void onClassSwitched(long classId) {
        }

        public void onGroupsRefreshed() {
        }

        public void onGroupLoaded(GroupState group) {
        }

        public void onNewMessageFrom(long classId, long time, long serverId) {
        }

        public void onMessageSent(BaseMessageItem msg) {
        }

        public void onMessageReceived(BaseMessageItem msg) {
        }

        public void onHistoryLoaded(List<BaseMessageItem> messages) {
        }

        public void onHeartbeat() {
        }

        public void onAnnounceChanged(AnnounceBean bean) {
        }
    }

    private interface Event {
        void fire(SocialListener l);
    }

    public static SocialManager getInstance() {
        if (instance == null) {
            synchronized (SocialManager.class) {
                if (instance == null) {
                    instance = new SocialManager();
                }
            }
        }
        return instance;
    }

    public void addListener(SocialListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(SocialListener l) {
        listeners.remove(l);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocialListener l : listeners) {
                    event.fire(l);
                }
            }
        });
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The user's identity in the classes, kept as the chat state.
     */
    public void saveSetting(int identity) {
        this.state = identity;
    }

    /**
     * The user's new avatar, shown on the user's own messages in every group.
     */
    public void saveSetting(String avatar) {
        GroupMember me = null;
        for (GroupMember member : ownMembers()) {
            member.avatar = avatar;
            me = member;
        }
        if (me != null) {
            saveMember(me);
        }
    }

    /**
     * The user's new nick name replaces the old one in every group.
     */
    public void removeSetting(String name) {
        for (GroupMember member : ownMembers()) {
            member.name = name;
        }
    }

    private List<GroupMember> ownMembers() {
        long me = AppState.buildSessionKeyHigh();
        List<GroupMember> own = new ArrayList<GroupMember>();
        for (GroupState group : groups) {
            GroupMember member = group.memberMap == null ? null : group.memberMap.get(me);
            if (member != null) {
                own.add(member);
            }
        }
        return own;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The groups are known: the chat goes online (the classroom socket logs in).
     */
    public void markReady() {
        ready = true;
        SocketManager2.getInstance().start();
    }

    public boolean hasGroups() {
        return !groups.isEmpty();
    }

    public List<GroupState> getGroups() {
        return groups;
    }

    /**
     * Replaces the groups; a group already known keeps its members and counters.
     */
    public void setGroups(List<GroupState> list) {
        List<GroupState> next = new ArrayList<GroupState>();
        if (list != null) {
            for (GroupState g : list) {
                GroupState old = findGroup(g.id);
                if (old != null) {
                    old.name = g.name;
                    old.dirty = g.dirty;
                    next.add(old);
                } else {
                    next.add(g);
                }
            }
        }
        groups.clear();
        groups.addAll(next);
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onGroupsRefreshed();
            }
        });
    }

    /**
     * Takes the groups and stores them in the background.
     */
    public void saveGroups(final List<GroupState> list) {
        setGroups(list);
        if (list == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (GroupState g : list) {
                    if (g.members != null && !g.members.isEmpty()) {
                        GroupDao.getInstance().saveOrUpdateGroup(g);
                    }
                }
            }
        });
    }

    public GroupState findGroup(long classId) {
        for (GroupState g : groups) {
            if (g.id == classId) {
                return g;
            }
        }
        return null;
    }

    public void refreshGroups() {
        final MessageStore db = dbHelper;
        if (db == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                db.fillUnreadCounts(groups, AppState.buildSessionKeyHigh());
                post(new Event() {
                    @Override
                    public void fire(SocialListener l) {
                        l.onGroupsRefreshed();
                    }
                });
            }
        });
    }

    /**
     * Forgets every @-mention marker.
     */
    public void resetGroupFlags() {
        for (GroupState g : groups) {
            g.setSelected(false);
        }
    }

    public void updateGroupFlag(GroupState group, boolean selected) {
        if (group == null) {
            return;
        }
        group.setSelected(selected);
        if (!selected) {
            group.pendingCount = 0;
        }
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onGroupsRefreshed();
            }
        });
    }

    public long getTotalUnread() {
        long total = 0;
        for (GroupState g : groups) {
            total += g.pendingCount;
        }
        return total;
    }

    public void setDbHelper(MessageStore dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Drops old messages from the store in the background.
     */
    public void clearAllAsync() {
        final MessageStore db = dbHelper;
        if (db == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                db.trimOldMessages();
            }
        });
    }

    /**
     * Deletes the class's messages, then sends an empty message `what` to the handler.
     */
    public void clearGroupAsync(final long classId, final Handler handler, final int what) {
        final MessageStore db = dbHelper;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (db != null) {
                    db.deleteByClassId(classId);
                }
                GroupState g = findGroup(classId);
                if (g != null) {
                    g.pendingCount = 0;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Loads the stored members of the class and sends them as the obj of message `what`.
     */
    public void queryMemberAsync(final long classId, final Handler handler, final int what) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                List<GroupMember> members = GroupDao.getInstance().findMembersByGroup(classId);
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, what, members));
                }
            }
        });
    }

    public void saveMember(final GroupMember member) {
        if (member == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                GroupMemberDao.getInstance().saveOrUpdate(member);
            }
        });
    }

    public boolean saveMessage(BaseMessageItem message) {
        MessageStore db = dbHelper;
        return message != null && db != null && db.saveMessage(message);
    }

    /**
     * Sends a chat message to its class over the classroom socket (queued while offline) and
     * stores it. A null message sends nothing.
     */
    public boolean sendMessage(BaseMessageItem message) {
        if (message == null) {
            return false;
        }
        byte[] payload = BaseMessageItem.toJsonBytes(message);
        if (payload == null) {
            return false;
        }
        DrawNoteRequest request = new DrawNoteRequest();
        request.setNoteData(payload, message.classId, message.localMsgId, (byte) message.type);
        boolean sent = SocketManager2.getInstance().sendMessage(request);
        MessageStore db = dbHelper;
        if (db != null && db.findByLocalId(message.localMsgId) == null) {
            db.saveMessage(message);
        }
        return sent;
    }

    /**
     * The server took a sent message (its server id, time and state): it is stored as sent and
     * the screens are told.
     */
    public void notifyMessageSent(final BaseMessageItem msg) {
        MessageStore db = dbHelper;
        if (db != null) {
            db.markSent(msg.classId, msg.localMsgId, msg.sendState, msg.sendTime, msg.serverMsgId);
        }
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onMessageSent(msg);
            }
        });
    }

    /**
     * A member's message arrived: it is stored and the screens are told.
     */
    public void notifyMessageReceived(final BaseMessageItem msg) {
        saveMessage(msg);
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onMessageReceived(msg);
            }
        });
    }

    public void handleAnnounce(final AnnounceBean bean) {
        if (bean == null) {
            return;
        }
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onAnnounceChanged(bean);
            }
        });
    }

    public void notifyConnected() {
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onConnected();
            }
        });
    }

    public void notifyError(final String msg) {
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onError(msg);
            }
        });
    }

    public void notifyCountChanged(final int count) {
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onCountChanged(count);
            }
        });
    }

    /**
     * The class's messages were cleared: its view starts again empty.
     */
    public void notifyGroupSelected(long classId) {
        final GroupState g = findGroup(classId);
        if (g == null) {
            return;
        }
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onGroupLoaded(g);
            }
        });
    }

    public void notifyClassChanged(final long classId) {
        post(new Event() {
            @Override
            public void fire(SocialListener l) {
                l.onClassSwitched(classId);
            }
        });
    }
}
