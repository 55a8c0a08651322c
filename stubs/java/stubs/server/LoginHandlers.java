package stubs.server;

/**
 * Stand-in (stubs/): the IM server's login, logout and heartbeat. A login answers 208 with the
 * account's id and profile, or failure code 1; a second login of an online account logs the first
 * out with 128. Coming online and leaving are told to online friends with 131. A device report
 * (ReportInfo) is written to the server's log.
 */
final class LoginHandlers {
    private LoginHandlers() {
    }

    static void register(StubServer server) {
        Directory d = server.directory;
        // UnifiedAccountLogin(cResultTag, account, password, cUseNatIpTag, sIdentity, accountType, IMEI, IMSI)
        server.on("UnifiedAccountLogin", (s, c) -> {
            int type = c.i(5);
            Account a = d.byLogin(type, c.s(1));
            if (a == null || a.id.isEmpty() || !a.password.equals(c.s(2))) {
                s.send(new Msg(208).u8(1).str("").bytes());
                return;
            }
            Session first = d.online(a);
            if (first != null && first != s) {
                first.send(new Msg(128).u8(0).bytes());
                first.account = null;
                first.state = 0;
            }
            s.account = a;
            s.state = 1;
            s.loginType = type;
            s.send(loginReply(a, type));
            a.lastLogin = (int) (System.currentTimeMillis() / 1000);
            for (byte[] waiting : d.takeWaiting(a)) {
                s.send(waiting);
            }
            for (Account f : d.friendsOf(a)) {
                if (d.stateOf(f) > 0) {
                    s.send(FriendHandlers.presence(f, d.stateOf(f)));
                }
            }
            FriendHandlers.tellFriends(d, a, 1);
        });
        server.on("UserOffLine", (s, c) -> {
            if (s.account != null && s.state > 0) {
                s.state = 0;
                FriendHandlers.tellFriends(d, s.account, 0);
            }
        });
        server.on("ReportState", (s, c) -> s.send(new Msg(132).bytes()));
        // ReportInfo(device type, carrier, network type, location, version, app version, MAC, router MAC, channel)
        server.on("ReportInfo", (s, c) -> {
            String[] names = {"device", "carrier", "network", "location", "system", "app", "mac", "router", "channel"};
            StringBuilder report = new StringBuilder("device report from " + (s.account != null ? s.account.id : "a guest"));
            for (int i = 0; i < names.length; i++) {
                report.append(i == 0 ? ": " : ", ").append(names[i]).append(' ').append(c.s(i));
            }
            System.out.println(report);
        });
    }

    /** 208 success: id, profile, then the login name used and any other one bound to the account. */
    private static byte[] loginReply(Account a, int type) {
        int other = type == Account.PHONE ? Account.WEIBO : Account.PHONE;
        boolean bound = !a.loginName(other).isEmpty();
        Msg m = new Msg(208).u8(0).id(a.id).str(a.nickname)
                .u8(0).u16(0).i32(0).u16(0) // gender, icon, birthday, country
                .str("").str("").u8(0).u16(0); // province, city, authorize type, public mask
        for (int i = 0; i < 7; i++) {
            m.str(""); // real name, email, telephone, web, post code, address, introduction
        }
        m.i32(a.lastLogin).i32(0).str(a.sign).u8(bound ? 1 : 0).u16(bound ? 2 : 1);
        extend(m, a, type);
        if (bound) {
            extend(m, a, other);
        }
        return m.str("").bytes();
    }

    private static void extend(Msg m, Account a, int type) {
        m.u16(type).str(a.loginName(type)).str(a.headUrl).str(a.sign);
    }
}
