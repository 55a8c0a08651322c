package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in (stubs/): builds one notification as the app parses it: the type as a little-endian
 * u16, then little-endian fields, zero-terminated strings and ids as low then high.
 */
public final class Msg {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Msg(int type) {
        u16(type);
    }

    public Msg u8(int v) {
        out.write(v);
        return this;
    }

    public Msg u16(int v) {
        return u8(v).u8(v >> 8);
    }

    public Msg i32(int v) {
        return u16(v).u16(v >> 16);
    }

    public Msg str(String s) {
        out.writeBytes(s.getBytes(StandardCharsets.UTF_8));
        return u8(0);
    }

    /** A nine-digit IM id as two DWORDs: the last six digits, then the first three; no IM id ("") as 0 and 0. */
    public Msg id(String imId) {
        if (imId.isEmpty()) {
            return i32(0).i32(0);
        }
        return i32(Integer.parseInt(imId.substring(3))).i32(Integer.parseInt(imId.substring(0, 3)));
    }

    public byte[] bytes() {
        return out.toByteArray();
    }
}
