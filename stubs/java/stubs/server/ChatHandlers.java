package stubs.server;

/**
 * Stand-in (stubs/): the IM server's chat. SendP2PSms reaches the recipient as 181 with the
 * sender's id, nickname, text, font and type: at once when the recipient is online, else at its
 * next login.
 */
final class ChatHandlers {
    private ChatHandlers() {
    }

    static void register(StubServer server) {
        Directory d = server.directory;
        // SendP2PSms(toLow, toHigh, "", 0, text, fontName, fontSize, fontColor, type)
        server.on("SendP2PSms", (s, c) -> {
            Account to = d.account(c.id(0));
            if (s.account == null || to == null) {
                return;
            }
            d.deliver(to, new Msg(181).i32((int) (System.currentTimeMillis() / 1000))
                    .str(c.s(4)).str(c.s(5)).u8(c.i(6)).i32(c.i(7)).u8(c.i(8))
                    .str(s.account.nickname).u16(0).id(s.account.id).bytes());
        });
    }
}
