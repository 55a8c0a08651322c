package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in (stubs/): the framing between the two halves of the IM stand-in, the shadow of the
 * app's native IM library and the IM server. Each request the app makes of the library goes to
 * the server as a call: the IMNative method's name and its arguments. Each notification goes
 * back as a length-prefixed frame holding exactly the bytes the app's parsers read.
 */
public final class Wire {
    private Wire() {
    }

    /** Arguments are Integer (for int, short, byte and char), String, byte[], int[] or null. */
    public static void writeCall(DataOutputStream out, String method, Object... args) throws IOException {
        out.writeUTF(method);
        out.writeByte(args.length);
        for (Object arg : args) {
            if (arg instanceof Integer) {
                out.writeByte('I');
                out.writeInt((Integer) arg);
            } else if (arg instanceof String) {
                out.writeByte('S');
                out.writeUTF((String) arg);
            } else if (arg instanceof byte[]) {
                byte[] bytes = (byte[]) arg;
                out.writeByte('B');
                out.writeInt(bytes.length);
                out.write(bytes);
            } else if (arg instanceof int[]) {
                int[] ints = (int[]) arg;
                out.writeByte('A');
                out.writeInt(ints.length);
                for (int v : ints) {
                    out.writeInt(v);
                }
            } else {
                out.writeByte('N');
            }
        }
        out.flush();
    }

    public static Call readCall(DataInputStream in) throws IOException {
        String method = in.readUTF();
        Object[] args = new Object[in.readUnsignedByte()];
        for (int i = 0; i < args.length; i++) {
            switch (in.readByte()) {
                case 'I':
                    args[i] = in.readInt();
                    break;
                case 'S':
                    args[i] = in.readUTF();
                    break;
                case 'B':
                    args[i] = new byte[in.readInt()];
                    in.readFully((byte[]) args[i]);
                    break;
                case 'A':
                    int[] ints = new int[in.readInt()];
                    for (int k = 0; k < ints.length; k++) {
                        ints[k] = in.readInt();
                    }
                    args[i] = ints;
                    break;
                default:
                    args[i] = null;
            }
        }
        return new Call(method, args);
    }

    public static void writeFrame(DataOutputStream out, byte[] notification) throws IOException {
        out.writeInt(notification.length);
        out.write(notification);
        out.flush();
    }

    public static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] notification = new byte[in.readInt()];
        in.readFully(notification);
        return notification;
    }
}
