package stubs.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/): the IM server's friend lists and presence. GetFriendsList and
 * UpdateAddressBook answer 211 with the friends that have a login name of the asked type (2000
 * phone, 3000 weibo), for the weibo type then 212 with the user's weibo friends who have no IM
 * account, UpdateAddressBook then 218; a stored address-book upload (UploadServer) is answered
 * with the phone list, 211. RequestWeiboFriendInfo answers 223 with that friend. UpdateGPSInfo
 * keeps the user's last position and, for its online friends with a position, answers 220 with
 * each one's distance in metres and tells each of them 221 with the user's.
 */
final class FriendHandlers {
    private FriendHandlers() {
    }

    static void register(StubServer server) {
        Directory d = server.directory;
        StubServer.Handler friendList = (s, c) -> {
            if (s.account != null) {
                int type = listType(s, c.i(0));
                s.send(list(d, 211, type, d.friendsOf(s.account)));
                if (type == Account.WEIBO) {
                    s.send(list(d, 212, type, d.weiboFriendsOf(s.account)));
                }
            }
        };
        server.on("GetFriendsList", friendList);
        server.on("UpdateAddressBook", (s, c) -> {
            friendList.handle(s, c);
            s.send(new Msg(218).u8(s.account != null ? 0 : 1).bytes());
        });
        // UpdateGPSInfo(longitude, latitude, 0), degrees times 10000
        Map<Account, int[]> positions = new HashMap<>();
        server.on("UpdateGPSInfo", (s, c) -> {
            if (s.account == null) {
                return;
            }
            positions.put(s.account, new int[] {c.i(0), c.i(1)});
            List<Account> near = d.friendsOf(s.account).stream()
                    .filter(f -> d.online(f) != null && positions.containsKey(f)).toList();
            Msg list = new Msg(220).i32(near.size());
            for (Account f : near) {
                int metres = metres(positions.get(s.account), positions.get(f));
                list.id(f.id).i32(metres);
                d.online(f).send(new Msg(221).id(s.account.id).i32(metres).bytes());
            }
            if (!near.isEmpty()) {
                s.send(list.bytes());
            }
        });
        // RequestWeiboFriendInfo(idLow, idHigh)
        server.on("RequestWeiboFriendInfo", (s, c) -> {
            Account f = d.account(c.id(0));
            if (s.account != null && f != null && d.areFriends(s.account, f)) {
                s.send(list(d, 223, s.loginType, List.of(f)));
            }
        });
    }

    /** The asked type when it is a login type, else the session's own. */
    private static int listType(Session s, int asked) {
        return asked == Account.PHONE || asked == Account.WEIBO ? asked : s.loginType;
    }

    /**
     * A 211/212/223 list: (212: the total count,) type, group name, count, then one record per user
     * with that login name (212: ending in the weibo id, here the weibo login name).
     */
    private static byte[] list(Directory d, int kind, int type, List<Account> users) {
        List<Account> named = users.stream().filter(u -> !u.loginName(type).isEmpty()).toList();
        Msg m = new Msg(kind);
        if (kind == 212) {
            m.u16(named.size());
        }
        m.u16(type).str("").u16(named.size());
        for (Account u : named) {
            m.id(u.id).u8(d.stateOf(u)).str(u.loginName(type)).str(u.nickname).str(u.sign).str("")
                    .u16(0).str(u.headUrl);
            if (kind == 212) {
                m.str(u.loginName(type));
            }
        }
        return m.bytes();
    }

    /** Sends the account, if it is logged in, its phone friend list (211). */
    static void sendPhoneFriends(Directory d, Account a) {
        Session s = a == null ? null : d.online(a);
        if (s != null) {
            s.send(list(d, 211, Account.PHONE, d.friendsOf(a)));
        }
    }

    /** The distance in metres between two positions given as longitude and latitude times 10000 (haversine). */
    static int metres(int[] a, int[] b) {
        double lat1 = Math.toRadians(a[1] / 10000.0);
        double lat2 = Math.toRadians(b[1] / 10000.0);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b[0] - a[0]) / 10000.0);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** 131: one user's state (0 offline, 1 online, ...). */
    static byte[] presence(Account a, int state) {
        return new Msg(131).id(a.id).u8(state).bytes();
    }

    static void tellFriends(Directory d, Account a, int state) {
        for (Account f : d.friendsOf(a)) {
            Session s = d.online(f);
            if (s != null) {
                s.send(presence(a, state));
            }
        }
    }
}
