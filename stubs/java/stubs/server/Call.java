package stubs.server;

/** Stand-in (stubs/): one request from the app: the IMNative method's name and its arguments. */
public final class Call {
    public final String method;
    private final Object[] args;

    public Call(String method, Object... args) {
        this.method = method;
        this.args = args;
    }

    public int i(int index) {
        return (Integer) args[index];
    }

    public int[] ints(int index) {
        return (int[]) args[index];
    }

    /** A string argument; null arrives as "". */
    public String s(int index) {
        return args[index] == null ? "" : (String) args[index];
    }

    /** An IM id passed as two arguments, low (last six digits) then high (first three). */
    public String id(int lowIndex) {
        return i(lowIndex + 1) + "" + i(lowIndex);
    }
}
