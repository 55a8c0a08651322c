package stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in (stubs/): the IM server's audio and video call signalling; the media stay the
 * devices'. Conference_Create_Ex invites the callee with 186 (audio) or 185 (video) and the
 * caller's id, or answers the caller 183 with reason 4 (offline) when the callee is offline or
 * unknown. Conference_Connect from the callee gives both 182 with the other's id;
 * Conference_Reject gives the caller 183 with the callee's reason; Conference_Cancel while it
 * rings gives the callee 177; Conference_Leave or Conference_Release of a connected call gives the
 * other 178. After the create the app passes zeros for the ids, so the server finds each user's
 * conference itself. In a connected call, a camera opened or closed (OpenCloseCamera) is told to
 * the other with 136, and the start of one's local video (VideoCallStart) with 135; the frames
 * stay the devices'.
 */
final class CallHandlers {
    private static final int OFFLINE = 4;

    private CallHandlers() {
    }

    /** One call between two users; its id is the number the caller's library gave it. */
    private static final class Conference {
        final int id;
        final Account caller;
        final Account callee;
        boolean connected;
        /** The members whose local video runs (VideoCallStart with bit 1 until VideoCallStop with it). */
        final Set<Account> sendingVideo = new HashSet<>();

        Conference(int id, Account caller, Account callee) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
        }

        Account other(Account a) {
            return a == caller ? callee : caller;
        }
    }

    static void register(StubServer server) {
        Directory d = server.directory;
        List<Conference> conferences = new ArrayList<>();
        // Conference_Create_Ex(topic, count, [calleeLow, calleeHigh, ...], type 1 audio / 2 video, conference id)
        server.on("Conference_Create_Ex", (s, c) -> {
            int[] users = c.ints(2);
            if (s.account == null || users.length < 2) {
                return;
            }
            Account callee = d.account(users[1] + "" + users[0]);
            Session to = callee == null ? null : d.online(callee);
            if (to == null) {
                s.send(new Msg(183).i32(c.i(4)).i32(0).u8(OFFLINE).i32(users[0]).i32(users[1]).u8(0).bytes());
                return;
            }
            conferences.add(new Conference(c.i(4), s.account, callee));
            to.send(new Msg(c.i(3) == 2 ? 185 : 186).id(s.account.id).bytes());
        });
        server.on("Conference_Connect", (s, c) -> {
            Conference call = find(conferences, s.account, false, false);
            if (call != null) {
                call.connected = true;
                tell(d, call.caller, new Msg(182).id(call.callee.id).bytes());
                tell(d, call.callee, new Msg(182).id(call.caller.id).bytes());
            }
        });
        // Conference_Reject(0, 0, reason: 6 rejected, 5 busy, 11 timeout)
        server.on("Conference_Reject", (s, c) -> {
            Conference call = find(conferences, s.account, false, false);
            if (call != null) {
                conferences.remove(call);
                tell(d, call.caller, new Msg(183).i32(call.id).i32(0).u8(c.i(2)).id(call.callee.id).u8(0).bytes());
            }
        });
        server.on("Conference_Cancel", (s, c) -> {
            Conference call = find(conferences, s.account, true, false);
            if (call != null) {
                conferences.remove(call);
                tell(d, call.callee, new Msg(177).id(call.caller.id).bytes());
            }
        });
        StubServer.Handler hangUp = (s, c) -> {
            Conference call = find(conferences, s.account, null, true);
            if (call != null) {
                conferences.remove(call);
                tell(d, call.other(s.account), new Msg(178).i32(call.id).i32(0).id(s.account.id).bytes());
            }
        };
        server.on("Conference_Leave", hangUp);
        server.on("Conference_Release", hangUp);
        // VideoCallStart(type: bit 1 local, bit 2 remote, width, height): the other's screen gets 135 as the local video comes.
        server.on("VideoCallStart", (s, c) -> {
            Conference call = find(conferences, s.account, null, true);
            if (call != null && (c.i(0) & 1) != 0) {
                call.sendingVideo.add(s.account);
                tell(d, call.other(s.account), new Msg(135).bytes());
            }
        });
        server.on("VideoCallStop", (s, c) -> {
            Conference call = find(conferences, s.account, null, true);
            if (call != null && (c.i(0) & 1) != 0) {
                call.sendingVideo.remove(s.account);
            }
        });
        // OpenCloseCamera(1 opened, 2 closed) goes to the other as 136; a camera opened while its video runs is followed by 135.
        server.on("OpenCloseCamera", (s, c) -> {
            Conference call = find(conferences, s.account, null, true);
            if (call != null) {
                tell(d, call.other(s.account), new Msg(136).id(s.account.id).i32(c.i(0)).bytes());
                if (c.i(0) == 1 && call.sendingVideo.contains(s.account)) {
                    tell(d, call.other(s.account), new Msg(135).bytes());
                }
            }
        });
    }

    /**
     * The account's latest conference that is connected or still ringing, as caller (true), callee
     * (false) or either (null).
     */
    private static Conference find(List<Conference> conferences, Account a, Boolean asCaller, boolean connected) {
        for (int i = conferences.size() - 1; a != null && i >= 0; i--) {
            Conference call = conferences.get(i);
            boolean member = asCaller == null ? call.caller == a || call.callee == a
                    : (asCaller ? call.caller : call.callee) == a;
            if (member && call.connected == connected) {
                return call;
            }
        }
        return null;
    }

    /** Call signals go to online users only: a ring or a hang-up is of no use at the next login. */
    private static void tell(Directory d, Account to, byte[] notification) {
        Session s = d.online(to);
        if (s != null) {
            s.send(notification);
        }
    }
}
