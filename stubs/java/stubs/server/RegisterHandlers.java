package stubs.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in (stubs/): the IM server's registration by phone, and the phone network's hand-off of
 * the registration SMS to it. MobilePhoneRegisterOrBind(IMEI, IMSI, 1, password) keeps a pending
 * registration for the IMEI and answers 209 with the server's SMS number. The phone network
 * ({@link #sms}) hands each SMS sent to that number to the server on a connection of its own, as
 * the call Sms(from, to, text); the text "I=&lt;IMEI&gt;;T=1;P=&lt;password&gt;" gives that
 * registration the sender's line number. GetPhoneRegisterResult(IMEI) answers 210 with iType 2,
 * the register result as the app reads it: 0 with a new account's id and phone number, 1 when the
 * number has an account already, 2 when no SMS came.
 */
public final class RegisterHandlers {
    /** The number the app sends its registration SMS to. */
    public static final String SMS_NUMBER = "10690014";
    private static final int REGISTER = 1;
    private static final int REGISTER_RESULT = 2;
    private static final Pattern TEXT = Pattern.compile("I=(.*);T=1;P=(.*)");

    private RegisterHandlers() {
    }

    private static final class Pending {
        final String password;
        String phone;

        Pending(String password) {
            this.password = password;
        }
    }

    static void register(StubServer server) {
        Directory d = server.directory;
        Map<String, Pending> pending = new HashMap<>();
        // MobilePhoneRegisterOrBind(IMEI, IMSI, type, password)
        server.on("MobilePhoneRegisterOrBind", (s, c) -> {
            if (c.i(2) == REGISTER) {
                pending.put(c.s(0), new Pending(c.s(3)));
                s.send(new Msg(209).u8(REGISTER).str(SMS_NUMBER).bytes());
            }
        });
        // Sms(from, to, text), from the phone network; closing the connection tells it the SMS is taken.
        server.on("Sms", (s, c) -> {
            Matcher m = TEXT.matcher(c.s(2));
            Pending p = m.matches() ? pending.get(m.group(1)) : null;
            if (p != null && c.s(1).equals(SMS_NUMBER) && !c.s(0).isEmpty() && p.password.equals(m.group(2))) {
                p.phone = c.s(0);
            }
            s.close();
        });
        // GetPhoneRegisterResult(IMEI)
        server.on("GetPhoneRegisterResult", (s, c) -> {
            Pending p = pending.remove(c.s(0));
            Msg m = new Msg(210).u8(REGISTER_RESULT);
            if (p == null || p.phone == null) {
                m.u8(2);
            } else if (d.byLogin(Account.PHONE, p.phone) != null) {
                m.u8(1);
            } else {
                m.u8(0).id(d.addPhoneAccount(p.password, p.phone).id).str(p.phone);
            }
            s.send(m.bytes());
        });
    }

    /**
     * The phone network: an SMS to the server's number goes to the server at chat.server.example
     * and returns once the server has taken it; any other SMS is only printed.
     */
    public static void sms(String from, String to, String text) {
        if (!SMS_NUMBER.equals(to)) {
            System.out.println("(sms from " + from + " to " + to + ", not taken: " + text + ")");
            return;
        }
        try (Socket socket = new Socket(InetAddress.getByName("chat.server.example"), StubServer.PORT)) {
            socket.setSoTimeout(5000);
            Wire.writeCall(new DataOutputStream(socket.getOutputStream()), "Sms", from, to, text);
            socket.getInputStream().read();
        } catch (IOException e) {
            System.out.println("(sms from " + from + " to the server's " + to + " lost: " + e + ")");
        }
    }
}
