/*
 * Holds a single static connection, its streams, a notification queue and traffic counters, all
 * shared by every shadowed IMNative call. SetTCPServerAddr has to run before OpenTCP, which send
 * also calls whenever no connection is open. Initialize closes any connection and clears the queue
 * and counters. Pool reads pushed frames under the class lock while send writes under a separate
 * lock, so the two can run on different threads at once. Both can queue notifications, and
 * GetNotifyMessageData removes them one at a time, giving null once the queue is empty.
 */
package stubs.imnative;

import android.graphics.Bitmap;

import com.garvera.imservice.IMNative;
import com.garvera.imservice.ReportInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentLinkedQueue;

import stubs.server.Wire;

/**
 * Stand-in (stubs/) for the client half of the app's native IM library (imso), which can't be
 * had: a Robolectric shadow of IMNative. OpenTCP connects to the address and TCP port the app
 * gave SetTCPServerAddr; each request the app makes goes to the IM server (stubs.server) with its
 * arguments; Pool, which the engine's own thread calls in a loop, reads what the server pushes,
 * queues it and signals CCallBack.handleMessage; GetNotifyMessageData hands the queue out.
 * Device and media calls return neutral values; the start and stop of a video and the camera's
 * state go to the server.
 */
@Implements(value = IMNative.class, isInAndroidSdk = false)
public class ShadowIMNative {
    private static final int TYPE_LOGIN = 208;
    private static final int TYPE_LOGOUT = 128;
    private static final byte[] LOST_CONNECTION = {(byte) 133, 0, 0, 0};
    /** 208 failed with reason 11, the timeout. */
    private static final byte[] LOGIN_TIMED_OUT = {(byte) TYPE_LOGIN, 0, 11, 0};

    private static final ConcurrentLinkedQueue<byte[]> notifications = new ConcurrentLinkedQueue<>();
    private static final Object writing = new Object();
    private static volatile Socket socket;
    private static DataInputStream in;
    private static DataOutputStream out;
    private static int serverAddr;
    private static int serverPort;
    private static volatile int userState;
    private static volatile int bytesUp;
    private static volatile int bytesDown;
    private static int conferences;

    /**
     * Robolectric runs this empty body in place of IMNative's own static initializer, so none of
     * that initializer's work happens under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean Initialize(int nUserIDLow, int nUserIDHigh, short sBindPort) {
        CloseTCP();
        notifications.clear();
        userState = 0;
        bytesUp = 0;
        bytesDown = 0;
        return true;
    }

    @Implementation
    protected static void SetTCPServerAddr(int nServerIp, short sServerPort) {
        serverAddr = nServerIp;
        serverPort = sServerPort & 0xFFFF;
    }

    @Implementation
    protected static int OpenTCP() {
        // The app packs "a.b.c.d" with a in the lowest byte.
        byte[] ip = {(byte) serverAddr, (byte) (serverAddr >> 8), (byte) (serverAddr >> 16), (byte) (serverAddr >> 24)};
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(InetAddress.getByAddress(ip), serverPort), 5000);
            s.setSoTimeout(100);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            socket = s;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static void CloseTCP() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads what the server has pushed; 0 keeps the engine's thread polling, -1 (the app closed the
     * connection) ends it. With no connection it waits its timeout and hands out what is queued.
     */
    @Implementation
    protected static int Pool(int nSeq, int nFuck) {
        Socket s = socket;
        DataInputStream in = ShadowIMNative.in;
        if (s == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!notifications.isEmpty()) {
                signal();
            }
            return 0;
        }
        try {
            synchronized (ShadowIMNative.class) {
                do {
                    int first = in.read();
                    if (first < 0) {
                        throw new IOException("closed by the server");
                    }
                    s.setSoTimeout(0);
                    int length = first << 24 | in.readUnsignedByte() << 16 | in.readUnsignedShort();
                    byte[] data = new byte[length];
                    in.readFully(data);
                    s.setSoTimeout(100);
                    bytesDown += length;
                    received(data);
                } while (in.available() > 0);
            }
        } catch (SocketTimeoutException e) {
            // Nothing pushed within the timeout.
        } catch (IOException e) {
            if (socket != s) {
                return -1; // CloseTCP
            }
            CloseTCP();
            notifications.add(LOST_CONNECTION);
        }
        // Signalled again while anything waits: the engine stops pulling after a login until it is told to go on.
        if (!notifications.isEmpty()) {
            signal();
        }
        return 0;
    }

    private static void received(byte[] data) {
        int type = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        if (type == TYPE_LOGIN && data[2] == 0) {
            userState = 1;
        } else if (type == TYPE_LOGOUT) {
            userState = 0;
        }
        notifications.add(data);
    }

    private static void signal() {
        try {
            Method handleMessage = Class.forName("com.garvera.imservice.CCallBack").getDeclaredMethod("handleMessage", int.class);
            handleMessage.setAccessible(true);
            handleMessage.invoke(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static byte[] GetNotifyMessageData() {
        return notifications.poll();
    }

    /**
     * A request made while no connection is open (the server was down or the connection was lost)
     * opens one first; a login that can't reach the server is answered as timed out.
     */
    private static void send(String method, Object... args) {
        if (socket == null && OpenTCP() != 0) {
            if (method.contains("Login")) {
                notifications.add(LOGIN_TIMED_OUT);
            }
            return;
        }
        synchronized (writing) {
            try {
                int before = out.size();
                Wire.writeCall(out, method, args);
                bytesUp += out.size() - before;
            } catch (IOException e) {
                // The next Pool reports the lost connection.
            }
        }
    }

    // Requests to the server.

    @Implementation
    protected static void UnifiedAccountLogin(char cResultTag, String sToken, String sServerCode, char cUseNatIpTag,
            short sIdentity, short sExtendCmdBufCnt, String sExtendData, String EIDEmpty) {
        send("UnifiedAccountLogin", (int) cResultTag, sToken, sServerCode, (int) cUseNatIpTag, (int) sIdentity,
                (int) sExtendCmdBufCnt, sExtendData, EIDEmpty);
    }

    @Implementation
    protected static void LoginEx(int nUserIDLow, int nUserIDHigh, byte sUserState, byte sFuck, String sPassword) {
        send("LoginEx", nUserIDLow, nUserIDHigh, (int) sUserState, (int) sFuck, sPassword);
    }

    @Implementation
    protected static void UserNameLogin(char serverId, String username, String password, char userState) {
        send("UserNameLogin", (int) serverId, username, password, (int) userState);
    }

    @Implementation
    protected static void MobilePhoneRegisterOrBind(String loginName, String loginPwd, short type, String nickName) {
        send("MobilePhoneRegisterOrBind", loginName, loginPwd, (int) type, nickName);
    }

    @Implementation
    protected static void GetPhoneRegisterResult(String account) {
        send("GetPhoneRegisterResult", account);
    }

    @Implementation
    protected static void BindUserAccount(short type, String loginName, String loginPwd) {
        send("BindUserAccount", (int) type, loginName, loginPwd);
    }

    @Implementation
    protected static void UnBindUserAccount(short type) {
        send("UnBindUserAccount", (int) type);
    }

    @Implementation
    protected static void GetFriendsList(short nTimeStamp) {
        send("GetFriendsList", (int) nTimeStamp);
    }

    @Implementation
    protected static void GetConcernUsersList(short nCout, short nIndex, short cDirection) {
        send("GetConcernUsersList", (int) nCout, (int) nIndex, (int) cDirection);
    }

    @Implementation
    protected static void GetRecommendUsersList(short cAmount) {
        send("GetRecommendUsersList", (int) cAmount);
    }

    @Implementation
    protected static void RequestWeiboFriendInfo(int weiboid, int cpufaf) {
        send("RequestWeiboFriendInfo", weiboid, cpufaf);
    }

    @Implementation
    protected static int SendP2PSms(int nUserid, int nToUserid, String sContent, short sContentLen, String sExtra1,
            String sExtra2, byte cFlag1, int nValue, byte cFlag2) {
        send("SendP2PSms", nUserid, nToUserid, sContent, (int) sContentLen, sExtra1, sExtra2, (int) cFlag1, nValue,
                (int) cFlag2);
        return 0;
    }

    /** The library numbers its conferences and tells the server the number with the request. */
    @Implementation
    protected static int Conference_Create_Ex(String sSubjest, int nInviteNum, int[] nInviteUsers, char cRecvType) {
        int id = ++conferences;
        send("Conference_Create_Ex", sSubjest, nInviteNum, nInviteUsers, (int) cRecvType, id);
        return id;
    }

    @Implementation
    protected static boolean Conference_Connect(int nConfid, int nUserid) {
        send("Conference_Connect", nConfid, nUserid);
        return true;
    }

    @Implementation
    protected static boolean Conference_Reject(int nConfid, int nUserid, byte reason) {
        send("Conference_Reject", nConfid, nUserid, (int) reason);
        return true;
    }

    @Implementation
    protected static boolean Conference_Cancel(int nConfid, int nUserid) {
        send("Conference_Cancel", nConfid, nUserid);
        return true;
    }

    @Implementation
    protected static boolean Conference_Leave(int nConfid, int nUserid) {
        send("Conference_Leave", nConfid, nUserid);
        return true;
    }

    @Implementation
    protected static boolean Conference_Release(int nConfid, int nUserid) {
        send("Conference_Release", nConfid, nUserid);
        return true;
    }

    @Implementation
    protected static void GetWeiboInfo(int weiboid, int tsid, short type, String vfid, short startnum, short endnum,
            String starttime, String strid) {
        send("GetWeiboInfo", weiboid, tsid, (int) type, vfid, (int) startnum, (int) endnum, starttime, strid);
    }

    @Implementation
    protected static void GetWeiboComment(int tsid, int nickname, short vfdif, String vfid, String vfidif,
            short startnum, short endnum) {
        send("GetWeiboComment", tsid, nickname, (int) vfdif, vfid, vfidif, (int) startnum, (int) endnum);
    }

    @Implementation
    protected static void GetWeiboUserInfo(String lognname) {
        send("GetWeiboUserInfo", lognname);
    }

    @Implementation
    protected static void HandleFriendWeiboContent(short vfdif, String vfid, String vfidif) {
        send("HandleFriendWeiboContent", (int) vfdif, vfid, vfidif);
    }

    @Implementation
    protected static void SendUserSelfWeiboContent(String loginId, String loginNick, String content) {
        send("SendUserSelfWeiboContent", loginId, loginNick, content);
    }

    @Implementation
    protected static void UploadAddressBook(short wGroupID, short wCurrentCnt, String sAddrInfo, short wStampTime,
            byte[] UserInfo, short wUserInfoLen) {
        send("UploadAddressBook", (int) wGroupID, (int) wCurrentCnt, sAddrInfo, (int) wStampTime, UserInfo,
                (int) wUserInfoLen);
    }

    @Implementation
    protected static void UpdateAddressBook(short sValue) {
        send("UpdateAddressBook", (int) sValue);
    }

    @Implementation
    protected static void GetServerTime() {
        send("GetServerTime");
    }

    @Implementation
    protected static int QueryOnlineUserCount() {
        send("QueryOnlineUserCount");
        return 0;
    }

    @Implementation
    protected static int QueryTotalUserCount() {
        send("QueryTotalUserCount");
        return 0;
    }

    @Implementation
    protected static int AcceptAddFriendEx(int nUserId, int nAddUserId, String sDealMsg) {
        send("AcceptAddFriendEx", nUserId, nAddUserId, sDealMsg);
        return 0;
    }

    @Implementation
    protected static int RejectAddFriendEx(int nUserId, int nAddUserId, String sDealMsg) {
        send("RejectAddFriendEx", nUserId, nAddUserId, sDealMsg);
        return 0;
    }

    @Implementation
    protected static int RejectAndPreventAddFriendEx(int nUserId, int nAddUserId, String sDealMsg) {
        send("RejectAndPreventAddFriendEx", nUserId, nAddUserId, sDealMsg);
        return 0;
    }

    @Implementation
    protected static void SetUserState(byte cAvAVParamenterValue) {
        userState = cAvAVParamenterValue;
        send("SetUserState", (int) cAvAVParamenterValue);
    }

    @Implementation
    protected static void UserOnLine() {
        userState = 1;
        send("UserOnLine");
    }

    @Implementation
    protected static void UserOffLine() {
        userState = 0;
        send("UserOffLine");
    }

    @Implementation
    protected static void ReportState() {
        send("ReportState");
    }

    @Implementation
    protected static void UpdateGPSInfo(int nValue1, int nValue2, int nValue3) {
        send("UpdateGPSInfo", nValue1, nValue2, nValue3);
    }

    @Implementation
    protected static void ReportInfo(ReportInfo info) {
        send("ReportInfo", info.DevType, info.CorpName, info.NetType, info.Location, info.Version, info.Reserved1,
                info.Reserved2, info.Reserved3, info.AdChannel);
    }

    @Implementation
    protected static void OpenCloseCamera(int nOpen) {
        send("OpenCloseCamera", nOpen);
    }

    /** The server hears when the local (bit 1) or remote (bit 2) video starts and stops; the frames stay here. */
    @Implementation
    protected int VideoCallStart(int nAVType, int cAudioEnc, int cVideoEnc) {
        send("VideoCallStart", nAVType, cAudioEnc, cVideoEnc);
        return 0;
    }

    @Implementation
    protected void VideoCallStop(int arg1) {
        send("VideoCallStop", arg1);
    }

    // Local calls: state kept here, and the neutral values of devices and media.

    @Implementation
    protected static int GetUserState() {
        return userState;
    }

    /** 3 bytes sent and 4 bytes received since the last SetFlowZero; the media counters 1 and 2 stay 0. */
    @Implementation
    protected static int GetFlowCount(int cType) {
        return cType == 3 ? bytesUp : cType == 4 ? bytesDown : 0;
    }

    @Implementation
    protected static void SetFlowZero(int cType) {
        if (cType == 3) {
            bytesUp = 0;
        } else if (cType == 4) {
            bytesDown = 0;
        }
    }

    /** No remote video: -1 ends the app's display loop. */
    @Implementation
    protected static int FillThisVideoBitmap(Bitmap nFuck1, int nFuck2) {
        return -1;
    }
}
