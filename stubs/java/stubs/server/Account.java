package stubs.server;

/** Stand-in (stubs/): one IM account of the stand-in server, or a weibo account with no IM account (id ""). */
public final class Account {
    public static final int PHONE = 2000;
    public static final int WEIBO = 3000;

    public final String id;
    public final String password;
    public final String nickname;
    public final String sign;
    public final String headUrl;
    private final String phone;
    private final String weibo;
    /** Seconds of the previous login, 0 before the first. */
    public int lastLogin;

    public Account(String id, String password, String nickname, String sign, String headUrl, String phone, String weibo) {
        if (!id.isEmpty() && !id.matches("[1-9][0-9]{2}[1-9][0-9]{5}")) {
            throw new IllegalArgumentException("IM ids have nine digits, the first and fourth not 0: " + id);
        }
        this.id = id;
        this.password = password;
        this.nickname = nickname;
        this.sign = sign;
        this.headUrl = headUrl;
        this.phone = phone;
        this.weibo = weibo;
    }

    /** The login name of that type (2000 phone, 3000 weibo), "" when the account has none. */
    public String loginName(int type) {
        return type == PHONE ? phone : type == WEIBO ? weibo : "";
    }
}
