package stubs.server;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in (stubs/): the IM server's weibo. It keeps the posts (Directory.posts; a post's msg id
 * is its number there), their comments and reposts. GetWeiboInfo answers 222 with a page of the
 * home timeline (the user's posts and their friends') or of one user's posts, newest first;
 * GetWeiboComment 224 with a page of a post's comments, newest first; SendUserSelfWeiboContent
 * posts and answers 228; HandleFriendWeiboContent comments (0) or reposts (1, 2 also posted) and
 * answers 227; GetWeiboUserInfo answers 231 with a user's profile. Failures answer error code 1.
 * A post from the data file may have a picture, which the file server serves (publish).
 */
final class WeiboHandlers {
    /** A post, a repost when repostOf is set, or a comment (msg id ""). Times are in seconds. */
    static final class Post {
        final String msgId;
        final Account author;
        final int time;
        final String text;
        final Post repostOf;
        final List<Post> comments = new ArrayList<>();
        final List<Post> reposts = new ArrayList<>();
        /** The picture's file (data file posts only), and its thumbnail's URL once the file server has it. */
        File pictureFile;
        String picture = "";

        Post(String msgId, Account author, int time, String text, Post repostOf) {
            if (author == null) {
                throw new IllegalArgumentException("a post or comment names an unknown account");
            }
            this.msgId = msgId;
            this.author = author;
            this.time = time;
            this.text = text;
            this.repostOf = repostOf;
        }
    }

    private WeiboHandlers() {
    }

    /**
     * A data file line: post|author's IM id (or weibo login)|time|text[|picture file beside the data file], or
     * comment|msg id|author's IM id|time|text.
     */
    static void load(Directory d, String[] f, Path dataFile) {
        if (f[0].equals("post")) {
            Post p = new Post(String.valueOf(d.posts.size() + 1), d.account(f[1]), Integer.parseInt(f[2]), f[3], null);
            if (f.length > 4 && !f[4].isEmpty()) {
                p.pictureFile = dataFile.resolveSibling(f[4]).toFile();
            }
            d.posts.add(p);
        } else {
            post(d, f[1]).comments.add(new Post("", d.account(f[2]), Integer.parseInt(f[3]), f[4], null));
        }
    }

    /**
     * Puts each post's picture on the file server (root files, served at url) in two sizes, the
     * file itself under weibo/bmiddle/ and one of half its size under weibo/thumbnail/, and gives
     * the post the thumbnail's URL, which the detail screen enlarges by asking for bmiddle.
     */
    static void publish(Directory d, File files, String url) throws IOException {
        for (Post p : d.posts) {
            if (p.pictureFile != null) {
                String name = p.pictureFile.getName();
                BufferedImage big = ImageIO.read(p.pictureFile);
                BufferedImage small = new BufferedImage(big.getWidth() / 2, big.getHeight() / 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = small.createGraphics();
                g.drawImage(big, 0, 0, small.getWidth(), small.getHeight(), null);
                g.dispose();
                File middle = new File(files, "weibo/bmiddle/" + name);
                File thumbnail = new File(files, "weibo/thumbnail/" + name);
                middle.getParentFile().mkdirs();
                thumbnail.getParentFile().mkdirs();
                Files.copy(p.pictureFile.toPath(), middle.toPath());
                ImageIO.write(small, name.substring(name.lastIndexOf('.') + 1), thumbnail);
                p.picture = url + "weibo/thumbnail/" + name;
            }
        }
    }

    static void register(StubServer server) {
        Directory d = server.directory;
        // GetWeiboInfo(idLow, idHigh, 3000, weibo id or "home", page, size, "", "")
        server.on("GetWeiboInfo", (s, c) -> {
            boolean home = c.s(3).equals("home");
            Account user = home ? s.account : d.byLogin(Account.WEIBO, c.s(3));
            if (s.account == null || user == null) {
                s.send(new Msg(222).u8(1).bytes());
                return;
            }
            List<Account> authors = new ArrayList<>(home ? d.friendsOf(user) : List.of());
            authors.add(user);
            List<Post> list = newestFirst(d.posts.stream().filter(p -> authors.contains(p.author)).toList());
            int from = Math.min(Math.max(c.i(4) - 1, 0) * c.i(5), list.size());
            int to = Math.min(from + c.i(5), list.size());
            Msg m = new Msg(222).u8(0).id(user.id).str(home ? "" : c.s(3)).u16(to < list.size() ? 1 : 0).u16(to - from);
            for (Post p : list.subList(from, to)) {
                Post r = p.repostOf;
                m.str(p.time + "").str(p.text).str(p.picture).str(p.msgId).i32(p.reposts.size()).i32(p.comments.size())
                        .str(p.author.loginName(Account.WEIBO)).str(p.author.nickname).str(p.author.headUrl);
                if (r == null) {
                    m.str("0").str("").str("").str("").i32(0).i32(0).str("").str("").str("");
                } else {
                    m.str(r.time + "").str(r.text).str(r.picture).str(r.msgId).i32(r.reposts.size()).i32(r.comments.size())
                            .str(r.author.loginName(Account.WEIBO)).str(r.author.nickname).str("");
                }
            }
            s.send(m.bytes());
        });
        // GetWeiboComment(0, 0, 3000, "", msg id, page, size)
        server.on("GetWeiboComment", (s, c) -> {
            Post p = post(d, c.s(4));
            if (s.account == null || p == null) {
                s.send(new Msg(224).u8(1).bytes());
                return;
            }
            List<Post> list = newestFirst(p.comments);
            int from = Math.min(Math.max(c.i(5) - 1, 0) * c.i(6), list.size());
            int to = Math.min(from + c.i(6), list.size());
            Msg m = new Msg(224).u8(0).id(p.author.id).str(p.author.loginName(Account.WEIBO)).str(p.msgId)
                    .u16(to < list.size() ? 1 : 0).u16(to - from);
            for (Post comment : list.subList(from, to)) {
                m.str(comment.time + "").str(comment.text).str(comment.author.nickname).str(comment.author.headUrl);
            }
            s.send(m.bytes());
        });
        // SendUserSelfWeiboContent("", text, "")
        server.on("SendUserSelfWeiboContent", (s, c) -> {
            boolean ok = s.account != null && !c.s(1).isEmpty();
            if (ok) {
                d.posts.add(new Post(String.valueOf(d.posts.size() + 1), s.account, now(), c.s(1), null));
            }
            s.send(new Msg(228).u8(ok ? 0 : 1).bytes());
        });
        // HandleFriendWeiboContent(0 comment | 1 repost | 2 repost and post, msg id, text)
        server.on("HandleFriendWeiboContent", (s, c) -> {
            Post p = post(d, c.s(1));
            int type = c.i(0);
            boolean ok = s.account != null && p != null && type >= 0 && type <= 2;
            if (ok && type == 0) {
                p.comments.add(new Post("", s.account, now(), c.s(2), null));
            } else if (ok) {
                // A repost of a repost points at the first post, as the app's "//@name:text" quoting implies.
                Post original = p.repostOf != null ? p.repostOf : p;
                Post repost = new Post(type == 2 ? String.valueOf(d.posts.size() + 1) : "", s.account, now(), c.s(2), original);
                p.reposts.add(repost);
                if (type == 2) {
                    d.posts.add(repost);
                }
            }
            s.send(new Msg(227).u8(ok ? 0 : 1).bytes());
        });
        // GetWeiboUserInfo(weibo id, "" for the user themself)
        server.on("GetWeiboUserInfo", (s, c) -> {
            Account a = c.s(0).isEmpty() ? s.account : d.byLogin(Account.WEIBO, c.s(0));
            if (s.account == null || a == null) {
                s.send(new Msg(231).u8(1).bytes());
                return;
            }
            int friends = d.friendsOf(a).size();
            long posts = d.posts.stream().filter(p -> p.author == a).count();
            s.send(new Msg(231).u8(0).str(a.loginName(Account.WEIBO)).str(a.nickname).str("").str(a.sign)
                    .str(a.headUrl).str("") // location, gender: the accounts hold neither
                    .i32(0).i32(friends).i32(friends).i32((int) posts).i32(0).bytes());
        });
    }

    /** The post with that msg id, or null. */
    private static Post post(Directory d, String msgId) {
        for (Post p : d.posts) {
            if (p.msgId.equals(msgId)) {
                return p;
            }
        }
        return null;
    }

    /** Newest first; of two at the same second, the later added first. */
    private static List<Post> newestFirst(List<Post> posts) {
        List<Post> list = new ArrayList<>(posts);
        Collections.reverse(list);
        list.sort(Comparator.comparingInt((Post p) -> p.time).reversed());
        return list;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
