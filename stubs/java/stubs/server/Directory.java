package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in (stubs/): the IM server's state: accounts, friendships, who is online with what
 * state, and messages waiting for users who are offline. Its first state comes from a data file
 * of lines separated by '|' ('#' starts a comment):
 * <pre>
 * account|IM id|password|nickname|sign|head URL|phone login (2000)|weibo login (3000)
 * weibo|weibo login|nickname|sign|head URL (a weibo account with no IM account)
 * friend|IM id|IM id, or the weibo login of a weibo account with no IM account
 * post|IM id (or weibo login) of the author|time (seconds)|text[|picture] (msg id: its number among
 *      the posts, from 1; picture: a file beside the data file)
 * comment|msg id|IM id of the author|time (seconds)|text
 * </pre>
 */
public final class Directory {
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();
    /** By IM id, the weibo friends of the account's weibo who have no IM account. */
    private final Map<String, List<Account>> weiboFriends = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> waiting = new LinkedHashMap<>();
    final List<Session> sessions = new ArrayList<>();
    /** Weibo posts in the order they were made (WeiboHandlers). */
    final List<WeiboHandlers.Post> posts = new ArrayList<>();

    public static Directory load(Path dataFile) throws IOException {
        Directory d = new Directory();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("account")) {
                d.accounts.put(f[1], new Account(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
            } else if (f[0].equals("weibo")) {
                d.accounts.put(f[1], new Account("", "", f[2], f[3], f[4], "", f[1]));
            } else if (f[0].equals("friend")) {
                d.befriend(d.account(f[1]), d.account(f[2]));
            } else if (f[0].equals("post") || f[0].equals("comment")) {
                WeiboHandlers.load(d, f, dataFile);
            } else if (!line.isBlank() && !line.startsWith("#")) {
                throw new IllegalArgumentException(dataFile + ": " + line);
            }
        }
        return d;
    }

    private void befriend(Account a, Account b) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("a friendship names an unknown account");
        }
        if (b.id.isEmpty()) {
            weiboFriends.computeIfAbsent(a.id, k -> new ArrayList<>()).add(b);
            return;
        }
        friends.computeIfAbsent(a.id, k -> new LinkedHashSet<>()).add(b.id);
        friends.computeIfAbsent(b.id, k -> new LinkedHashSet<>()).add(a.id);
    }

    /** The account with that IM id, or the weibo account with no IM account with that weibo login. */
    public Account account(String id) {
        return accounts.get(id);
    }

    /** The account whose login name of that type (2000 phone, 3000 weibo) is name. */
    public Account byLogin(int type, String name) {
        for (Account a : accounts.values()) {
            if (!name.isEmpty() && a.loginName(type).equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** A new account for a phone number that registered, under a fresh id; its nickname is the number. */
    public Account addPhoneAccount(String password, String phone) {
        int id = 100100000;
        while (accounts.containsKey(String.valueOf(id))) {
            id++;
        }
        Account a = new Account(String.valueOf(id), password, phone, "", "", phone, "");
        accounts.put(a.id, a);
        return a;
    }

    public boolean areFriends(Account a, Account b) {
        return friends.getOrDefault(a.id, Set.of()).contains(b.id);
    }

    public List<Account> friendsOf(Account a) {
        List<Account> list = new ArrayList<>();
        for (String id : friends.getOrDefault(a.id, Set.of())) {
            list.add(accounts.get(id));
        }
        return list;
    }

    /** The weibo friends of the account's weibo who have no IM account. */
    public List<Account> weiboFriendsOf(Account a) {
        return weiboFriends.getOrDefault(a.id, List.of());
    }

    /** The session where the account is logged in and online, or null. */
    public Session online(Account a) {
        for (Session s : sessions) {
            if (s.account == a && s.state > 0) {
                return s;
            }
        }
        return null;
    }

    /** The account's state as its friends see it: 0 offline, else its IM state. */
    public int stateOf(Account a) {
        Session s = online(a);
        return s == null ? 0 : s.state;
    }

    /** Sends a notification to the account if it is online, else keeps it for its next login. */
    public void deliver(Account to, byte[] notification) {
        Session s = online(to);
        if (s != null) {
            s.send(notification);
        } else {
            waiting.computeIfAbsent(to.id, k -> new ArrayList<>()).add(notification);
        }
    }

    public List<byte[]> takeWaiting(Account a) {
        List<byte[]> list = waiting.remove(a.id);
        return list == null ? List.of() : list;
    }
}
