/*
 * Connects an Android app to a native instant-messaging library. It starts the native layer,
 * points it at the server, runs a background thread that keeps the network polled, and turns
 * binary notifications from the native queue into database writes, listener callbacks and UI
 * Handler messages. DataHandler drains that queue on the main looper and passes each known message
 * type to HandleData, which reads little-endian integers and zero-terminated strings at a running
 * offset, checking bounds before each read. Public methods send logins, chat messages, call
 * control, contact uploads and weibo requests into the native layer, and their answers come back
 * through the same queue. Calls also use a camera preview, a render loop for remote frames, and
 * two audio threads that move 8 kHz mono 16-bit PCM between the device and the native layer.
 */
package com.garvera.ht.android.phone.ImEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garvera.ht.android.phone.R;
import com.garvera.ht.android.phone.Util;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.Friend;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.immessagetype.CALL_INCOMINGMSG;
import com.garvera.ht.android.phone.immessagetype.IMShortStringMap;
import com.garvera.ht.android.phone.immessagetype.MOBILE_REGISTER_RESPONSE;
import com.garvera.ht.android.phone.immessagetype.MOBILE_REGISTER_SMS_NUMBER;
import com.garvera.ht.android.phone.immessagetype.NOTIFY_REMOTE_CAMERA_STATUS;
import com.garvera.ht.android.phone.immessagetype.STATUS_LOGINEX;
import com.garvera.ht.android.phone.immessagetype.SVR_RESPONSE;
import com.garvera.ht.android.phone.immessagetype.SVR_RESPONSE_USERID;
import com.garvera.ht.android.phone.immessagetype.USERINFO_EXTEND;
import com.garvera.ht.android.phone.immessagetype.USER_CALL_REJECT;
import com.garvera.ht.android.phone.immessagetype.USER_CALL_RELEASECONF;
import com.garvera.ht.android.phone.immessagetype.USER_MODIFYFIELD;
import com.garvera.ht.android.phone.immessagetype.USER_MODIFYFRIENDFIELD;
import com.garvera.ht.android.phone.immessagetype.USER_REQUESTADDRBOOKEX;
import com.garvera.ht.android.phone.immessagetype.USER_STATUSINDICATE;
import com.garvera.ht.android.phone.immessagetype.USER_STATUS_LOGOUT;
import com.garvera.imservice.IMNative;
import com.garvera.imservice.ReportInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Only one live instance is expected, because the constructor stores itself in mEngineSelf and
 * starts the polling thread. The fields below are shared between the main-looper handlers, the
 * network polling thread and the two audio threads.
 */
public class IMEngine implements IIMEngine {

    /**
     * Instance handle used only for the surface fields and the camera and video methods. Every
     * other native call in this class goes through static IMNative methods.
     */
    private IMNative imNative = new IMNative();
    private static IMEngine mEngineSelf = null;
    /**
     * Life cycle of engineState: NULL until the constructor moves it to CONNECTTING; LOGING once a
     * login request is sent; LOGED or SERVER_READY when a login response is decoded, or
     * SERVER_READY on logOut; NULL again in destroy. DataHandler and the heartbeat command both
     * gate on LOGED.
     */
    private int engineState = IM_ENGINE_STATE_NULL;
    /**
     * Set by CMD_SET_IP. It is passed to SetLocalIP before every login, so a change takes effect
     * at the next login call.
     */
    private int localIP = 0;
    private Handler mUIHandler = null;
    private Context mContext;
    /**
     * The two numeric halves of the signed-in account. loginIn sets them from a numeric uid, and a
     * successful login response sets them again. CheckUserId and savePersonInfo rebuild the
     * account string from them as high followed by low.
     */
    private int loginIDLow = 0;
    private int loginIDHigh = 0;
    private static final String TAG = "IMEngine";

    private static final int IM_ENGINE_STATE_NULL = 0;
    private static final int IM_ENGINE_STATE_SERVER_CONTECTTING = 1;
    private static final int IM_ENGINE_STATE_SERVER_READY = 2;
    private static final int IM_ENGINE_STATE_USER_LOGING = 3;
    private static final int IM_ENGINE_STATE_USER_LOGED = 4;
    /**
     * nBindPort is the local port given to every Initialize call. nSvrPort and nTcpPort are paired
     * with the same server address in SetServerAddr and SetTCPServerAddr.
     */
    public static final int nBindPort = 5321;
    public static final int nSvrPort = 5326;
    public static final int nTcpPort = 10000;
    public static final String STR_IM_NOTIFY_TYPE = "STR_IM_NOTIFY_TYPE";
    public static final String STR_IM_NOTIFY_ID = "STR_IM_NOTIFY_ID";
    /**
     * Static default server address. The constructor replaces it when the application returns a
     * non-empty address, and CMD_SET_SERVER_IP replaces it too. It is only converted again by
     * inet_addr when a login method has to re-initialize the native layer.
     */
    public static String serverIP = "203.0.113.10";
    /**
     * Each listener slot holds one callback object; calling a setter again replaces the previous
     * one. HandleData checks each slot for null before calling it, so an unset listener just skips
     * that callback.
     */
    private IIMEngineListener.ISMSListener mSMSListener = null;
    private IIMEngineListener.ICallListener mCallListener = null;
    private IIMEngineListener.ILoginListener mLoginListener = null;
    private IIMEngineListener.IPhoneRegisterOrBindListener mPhoneRegisterOrBindListener = null;
    private IIMEngineListener.IUserCountBindListener mBindUserListener = null;
    private IIMEngineListener.IUploadContactListListener mUploadContactListener = null;
    private IIMEngineListener.IGetListListener mGetListListener = null;
    private IIMEngineListener.IGetWeiboContentListener mGetWeiboContentListener = null;
    private IIMEngineListener.IGetWeiboCommentListener mGetWeiboCommentListener = null;
    private IIMEngineListener.ISendWeiboResultListener mSendWeiboResultListener = null;
    private IIMEngineListener.IGetWeiboInfoListener mGetWeiboInfoListener = null;
    private IIMEngineListener.IVideoTransferStateChanged mVideoTransferListener = null;
    private AudioTrack mAudiotrack = null;
    private AudioRecord mAudioRecord = null;
    /**
     * isAudioStarted is the shared run flag for both audio loops. The Exited flags start true and
     * each becomes false only after its thread has opened its device. stopAudioConversation
     * therefore stops waiting even when a thread gave up before entering its loop.
     */
    private boolean isAudioStarted = false;
    private boolean isAudioPlayExited = true;
    private boolean isAudioRecordExited = true;
    /**
     * Loaded from a resource array in the constructor. Entry i pairs with
     * ConstDefine.faceCodeAndroid[i] in both directions, so this array must be at least as long as
     * faceCodeAndroid or the conversion loops throw ArrayIndexOutOfBoundsException.
     */
    private String[] faceCodeIphone;
    private DBMethedUtil mDBMethedUtil;
    /**
     * True once IMNative.Initialize has run. loginIn and loginInEx call Initialize again only when
     * it is false, and DataHandler ignores every pull request until it is true.
     */
    private boolean bIMEngInit = false;
    /**
     * Holds param1 of CMD_UI_ENABLE_MAIN_MESSAGE_DISPATCH. While it is zero after login,
     * DataHandler leaves notifications in the native queue and CMD_REPORT_MESSAGE sends no
     * heartbeat. Any non-zero value enables both.
     */
    private int bStartMainMessageDispatch = 0;
    /**
     * Set true on NOTIFYUI_CALL_CONNECT. It is cleared by reject, release, leave, cancel, data
     * timeout and the local call-ending commands. While it is true DataHandler schedules a pull
     * every second, and isInCall returns it.
     */
    private boolean bInCalling = false;
    /**
     * True from an incoming invite until the call connects, ends or is rejected. isInCallInvited
     * returns it.
     */
    private boolean bInCallInvited = false;
    /**
     * Counts heartbeats sent since the last server response. Any NOTIFYUI_STATUS_SVR_RESPONSE
     * resets it to zero, and successful login calls through loginInEx also zero it.
     */
    private int heartbeatNetTry = 0;

    /**
     * The what codes posted to DataHandler. Only MSG_TYPE_GET_DATA is handled.
     */
    private static final int MSG_TYPE_GET_DATA = 0;
    private static final int MSG_TYPE_HEART_BEAT = 1;

    /**
     * new Handler() binds to the looper of the thread that builds the engine, so the engine must
     * be constructed on a looper thread. Every notification callback, database write and UI
     * message from HandleData then runs on that thread.
     */
    private Handler DataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TYPE_GET_DATA) {
                // Pulls run only after native initialization. After login they also need the main
                // dispatch flag, so queued notifications wait in the native layer until the UI
                // enables dispatch. Before login they flow freely, which lets the login response
                // itself get through.
                if (bIMEngInit && (engineState != IM_ENGINE_STATE_USER_LOGED || bStartMainMessageDispatch != 0)) {
                    byte[] msgData = IMNative.GetNotifyMessageData();
                    // A null result or one shorter than two bytes means the queue is empty. The
                    // drain stops here without reposting; only the call-time one-second poll or
                    // another CMD_PULL_NEW_MESSAGE starts it again.
                    if (msgData != null && msgData.length >= 2) {
                        synchronized (msgData) {
                            short nType = BytesToShort(msgData[0], msgData[1]);
                            // Types missing from IMShortStringMap are dropped silently. The drain
                            // still continues with the next message.
                            if (!getResponseTypeStringFromShort(nType).equals("")) {
                                if (!HandleData(nType, msgData)) {
                                    Log.w("HandleData", "HandleData fail:" + nType);
                                }
                            }
                        }
                        // Reposts at once so the queue drains one message per pass. This lets
                        // other main-thread work run between messages instead of blocking on a
                        // long loop.
                        DataHandler.sendEmptyMessage(MSG_TYPE_GET_DATA);
                    }
                }

                // During a call, another pull is scheduled a second later even if the queue was
                // just emptied, so call notifications keep arriving without an explicit pull. When
                // a message was found, both the immediate and the delayed pull are pending
                // together.
                if (bInCalling) {
                    DataHandler.sendEmptyMessageDelayed(MSG_TYPE_GET_DATA, 1000);
                }

            }
        }
    };

    /**
     * Body of the network thread: it calls IMNative.Pool repeatedly with the arguments as written.
     * A negative return ends the thread for good; only loginInEx with bRetry starts a new one.
     */
    private Runnable netPool = new Runnable() {
        @Override
        public void run() {
            // exitThread is read only between Pool calls, so setting it stops the loop only after
            // the current Pool call returns.
            while (!exitThread) {
                Log.v(TAG, "Pool start");
                // Logs at each poll start and end at verbose level, so one pair appears per cycle.
                int ret = IMNative.Pool(180, 0);
                if (ret >= 0) {
                    Log.v(TAG, "Pool end");
                    try {
                        // 100 ms pause between successful polls. InterruptedException is logged
                        // and the loop goes on, so interrupt alone does not stop the thread.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.v(TAG, "Pool break!");
                    return;
                }
            }
            Log.v(TAG, "thread exit");
        }
    };
    private boolean exitThread = false;
    /**
     * Created as a field and started at the end of the constructor. loginInEx replaces it on retry
     * with a fresh thread over the same Runnable.
     */
    private Thread mThread = new Thread(netPool);


    /**
     * Video code begin
     */
    private Camera mCamera = null;
    /**
     * Set by setLocalSurface. openCamera returns without opening anything while this is null.
     */
    private SurfaceHolder msurfaceHolderLocal = null;
    /**
     * Capture size handed to VideoCallStart. openCamera recomputes it from the camera's supported
     * sizes, so 800x480 only reaches VideoCallStart if startVideo runs before any camera has been
     * opened.
     */
    private int DEFAULT_VIDEO_WIDTH = 800;
    private int DEFAULT_VIDEO_HEIGHT = 480;
    /**
     * Preview size and format code read back from the camera after startPreview. They are only
     * logged here.
     */
    private int LocalPreviewWidth = 0;
    private int LocalPreviewHeight = 0;
    private int LocalPreviewFormat = 0;
    private static final int iVideoRatioX = 4;
    private static final int iVideoRatioY = 3;
    /**
     * Written by doFullScreen with the scaled size of the remote picture. No other shown code
     * reads them.
     */
    private int remoteVideoDisplayWidth = 800;
    private int remoteVideoDisplayHeight = 600;
    private Rect surfacesize = null;
    /**
     * Cached from the native display parameters the first time doFullScreen sees them as non-zero,
     * with width and height swapped for rotations 2 and 3.
     */
    private int sourceVideowidth = 0;
    private int sourceVideoheight = 0;
    private int sourceVideorotation;
    private int sourceVideoSize = 0;
    /**
     * Frame statistics. They reset when the render paint is first created and are logged with the
     * elapsed time in stopVideo.
     */
    private int displayedFrameCount = 0;
    private long displayStartedTime = 0;
    /**
     * Set together with the remote surface list. startVideo turns each entry into a low/high ID
     * pair for setRemotSurfaceJni.
     */
    private String[] remoteUsersID = null;

    /**
     * Must be set through setRemoteSurfaceList before the render loop runs, because mdisplayTasks
     * calls size() on it. Only element 0 is ever drawn.
     */
    ArrayList<SurfaceHolder> mSurfaceHolderRemoteList = null;

    private Paint mSurfaceRenderPaint = null;
    private SurfaceHolder mHolderRender = null;
    /**
     * RGB_565 frame buffer that FillThisVideoBitmap writes into. It is recreated when the native
     * side returns -2 and recycled in stopVideo.
     */
    private Bitmap mRenderBitmapArr = null;
    /**
     * Bound to the looper of the constructing thread, so each render pass runs on that thread and
     * reposts itself for the next one.
     */
    private Handler displayHandler = new Handler();
    /**
     * Render loop for remote video. Each pass asks the native layer to fill the bitmap, draws it
     * onto the first remote surface, and reposts itself with a delay chosen by the result.
     */
    private Runnable mdisplayTasks = new Runnable() {

        @Override
        public void run() {
            // No surface registered yet: check again in 10 ms rather than stop, so surfaces added
            // later are picked up.
            if (mSurfaceHolderRemoteList.size() == 0) {
                displayHandler.postDelayed(mdisplayTasks, 10);
                return;
            }

            // dynaSleep stays 1, so the delays below are 20 ms and 1 ms. do-while(false) is used
            // only so that break can skip the drawing code.
            int dynaSleep = 1;
            do {
                mHolderRender = mSurfaceHolderRemoteList.get(0);
                if (mHolderRender == null) {
                    Log.e(" javadisplay", "surface is null");
                    displayHandler.postDelayed(mdisplayTasks, 10);
                    break;
                }

                // Return codes handled: -1 ends the loop, 0 means no new frame, -2 means the
                // bitmap must be resized, and any other value means the bitmap holds a frame to
                // draw.
                int ret = IMNative.FillThisVideoBitmap(mRenderBitmapArr, 0);

                // No repost here, so the loop stays stopped until startVideo posts it again.
                if (ret == -1) {
                    break;
                } else if (ret == 0) {
                    // No frame ready: try again after 20 ms.
                    displayHandler.postDelayed(mdisplayTasks, dynaSleep * 20);
                    break;
                } else if (ret == -2) {
                    int width = IMNative.getParameter(IMNative.PARAMETER_VIDEO_DISPLAY_WIDTH);
                    int height = IMNative.getParameter(IMNative.PARAMETER_VIDEO_DISPLAY_HEIGHT);
                    int rotation = IMNative.getParameter(IMNative.PARAMETER_VIDEO_DISPLAY_ROTATION);
                    if (rotation == 2 || rotation == 3) {
                        int tmp = width;
                        width = height;
                        height = tmp;
                    }
                    mRenderBitmapArr = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    displayHandler.postDelayed(mdisplayTasks, dynaSleep * 1);
                    break;
                }

                // A null paint marks the first drawn frame since start or since stopVideo cleared
                // it, so the frame counter and start time reset only here.
                if (mSurfaceRenderPaint == null) {
                    mSurfaceRenderPaint = new Paint();
                    mSurfaceRenderPaint.setAntiAlias(true);
                    mSurfaceRenderPaint.setColor(Color.BLACK);
                    mSurfaceRenderPaint.setStyle(Paint.Style.STROKE);
                    displayedFrameCount = 0;
                    displayStartedTime = System.currentTimeMillis();
                }

                // drawBitmap with the surface frame as the destination rectangle stretches the
                // whole bitmap over the whole surface, whatever the aspect ratio.
                surfacesize = mHolderRender.getSurfaceFrame();
                Canvas temcanvas = null;
                try {
                    // If lockCanvas gives null, drawBitmap throws inside the try, the exception is
                    // logged and the frame is skipped. unlockCanvasAndPost runs only for a canvas
                    // that was really locked.
                    temcanvas = mHolderRender.lockCanvas();
                    temcanvas.drawBitmap(mRenderBitmapArr, null, surfacesize, mSurfaceRenderPaint);
                    displayedFrameCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (temcanvas != null) {
                        mHolderRender.unlockCanvasAndPost(temcanvas);
                    }
                }

                // Drew a frame: poll again after 1 ms to keep up with the stream.
                displayHandler.postDelayed(mdisplayTasks, dynaSleep * 1);

            }
            while (false);

        }
    };
    /**
     * Video code end
     */
    public static final int USER_ID_HIGH_COUNT_BITS = 3;
    /**
     * getIDLowEx and getIDHighEx treat this many trailing characters of an ID string as its low
     * part.
     */
    public static final int USER_ID_LOW_COUNT_BITS = 6;


    /**
     * The context's getApplicationContext must be the IMApplication, which is cast for the server
     * address and database. The order is: initialize native, set both server endpoints, open TCP,
     * then register the singleton and start polling.
     */
    public IMEngine(Context context) {
        if (bIMEngInit) {
            IMNative.Uninitialize();
            bIMEngInit = false;
        }
        mContext = context;
        // Loaded before any message can be handled, because both sendSMS and incoming text
        // conversion index into it.
        faceCodeIphone = mContext.getResources().getStringArray(R.array.faceArray);

        // Initialized with zero ID halves; the account identity is given later in the login call
        // itself.
        IMNative.Initialize(0, 0, (short) nBindPort);
        bIMEngInit = true;

        IMNative.GetCmdsInterface();
        // The application's address wins when it is non-empty, and it is also written back to the
        // static serverIP so that later lazy re-initialization in the login methods uses the same
        // server.
        String inSip = ((IMApplication) mContext.getApplicationContext()).getServerIp(2);
        int serverip;
        if (inSip == null || inSip.equals("")) {
            serverip = inet_addr(serverIP);
        } else {
            serverip = inet_addr(inSip);
            serverIP = inSip;
        }
        // One address, two ports: the same converted integer goes to both the UDP-style server
        // endpoint and the TCP endpoint.
        IMNative.SetServerAddr(serverip, (short) nSvrPort);
        IMNative.SetTCPServerAddr(serverip, (short) nTcpPort);

        Log.v("test", "open tcp in init");
        // The TCP connection is opened before the polling thread starts, so the first Pool call
        // already has a connection to service.
        IMNative.OpenTCP();

        engineState = IM_ENGINE_STATE_SERVER_CONTECTTING;

        // The instance is registered for getInstance before polling begins. destroy clears it
        // again.
        mEngineSelf = this;
        mThread.start();
        Log.v(TAG, "IMEngine Create");
    }

    /**
     * Passes state bytes 1 to 5 through unchanged; any other byte, negative values included,
     * becomes 0.
     */
    private int mapUserState(byte state) {
        int ret = 0;

        switch (state) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            case 5:
                ret = 5;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Reads characters 3 to 8 of a string of at least nine characters as the low part. "123456789"
     * gives 456789. Characters past the ninth are ignored, shorter or null input gives 0, and
     * non-digits throw NumberFormatException.
     */
    public static int getIDLow(String user_id) {
        if (user_id != null && user_id.length() >= 9) {
            return Integer.parseInt(user_id.substring(3, 9));
        }

        return 0;
    }

    /**
     * Reads the first three characters as the high part, so "123456789" gives 123. The length and
     * null rules match getIDLow.
     */
    public static int getIDHigh(String user_id) {
        if (user_id != null && user_id.length() >= 9) {
            return Integer.parseInt(user_id.substring(0, 3));
        }

        return 0;
    }

    /**
     * Returns the last six characters, so "123456789" gives "456789". A string of six characters
     * or fewer is returned whole, and null gives "".
     */
    public static String getIDLowEx(String user_id) {
        if (user_id == null) {
            return "";
        }

        if (user_id.length() <= USER_ID_LOW_COUNT_BITS) {
            return user_id;
        }

        return user_id.substring(user_id.length() - USER_ID_LOW_COUNT_BITS);
    }

    /**
     * Returns everything before the last six characters, so "123456789" gives "123". Null, or six
     * characters or fewer, gives "". Together with getIDLowEx this splits IDs of any length.
     */
    public static String getIDHighEx(String user_id) {
        if (user_id == null || user_id.length() <= USER_ID_LOW_COUNT_BITS) {
            return "";
        }

        return user_id.substring(0, user_id.length() - USER_ID_LOW_COUNT_BITS);
    }


    /**
     * Treats the birthday as a packed value whose year sits above bit 9, subtracts that from the
     * current calendar year, and clamps the result to 0..150.
     */
    public static int birthdayToAge(long birthday) {
        int age = 0;

        // Keeps 23 bits starting at bit 9, so the low nine bits, which hold the rest of the date,
        // are dropped.
        int year = (int) (birthday >> 9 & 0x7FFFFF);

        Calendar cal = Calendar.getInstance();

        int nyear = cal.get(Calendar.YEAR);
        // The device year is never taken below the floor year written in this check, so a clock
        // set far back cannot push ages down further.
        if (nyear < 2011)
            nyear = 2011;

        // Example: a birthday of 0 gives a year of 0, so the age is the current year and is then
        // clamped to 150. A year later than now gives a negative age, clamped to 0.
        age = nyear - year;
        if (age < 0) {
            age = 0;
        }

        if (age > 150) {
            age = 150;
        }

        return age;
    }

    private int inet_addr(String ip) {
        String[] ipslit = ip.split("\\.");

        int[] ipbyte = new int[4];
        int addr = 0;

        for (int x = 0; x < ipbyte.length; x++) {
            // Exactly four dot-separated parts are required. Fewer throws
            // ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and parts
            // after the fourth are ignored.
            ipbyte[x] = Integer.parseInt(ipslit[3 - x]);

            addr <<= 8;
            addr += ipbyte[x];
        }

        return addr;
    }

    /**
     * Appends the first buflen bytes to the file, creating it when absent. A zero or negative
     * length or a buffer that is too short writes nothing, and any I/O exception is logged and
     * swallowed.
     */
    public void Dump(String filename, byte[] buffer, int buflen) {
        try {
            if (buflen > 0 && buffer.length >= buflen) {
                FileOutputStream fout = new FileOutputStream(filename, true);
                fout.write(buffer, 0, buflen);
                fout.close();
            }
        } catch (Exception e) {
            Log.v("IMEinge", "dump data fail:" + e.toString());
        }
    }

    /**
     * Little-endian 32-bit read from the first four bytes. {0x01,0x02,0x00,0x00} gives 0x0201,
     * which is 513. A top byte of 0x80 or more gives a negative int.
     */
    public int ArrayToDWORD(byte[] buffer) {
        return (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8) + ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24);
    }

    /**
     * Little-endian 16-bit read with b1 as the low byte: (0x34, 0x12) gives 0x1234. Results of
     * 0x8000 or more wrap to negative shorts, for example (0xFF, 0xFF) gives -1.
     */
    public static short BytesToShort(byte b1, byte b2) {
        return (short) ((b1 & 0xFF) + ((b2 & 0xFF) << 8));
    }


    /**
     * Decodes bytes up to the first zero, or the whole array if there is none, using the platform
     * default charset.
     */
    public String ArrayToString(byte[] buffer) {
        int len = 0;
        for (len = 0; len < buffer.length; len++) {
            if (buffer[len] == 0) {
                break;
            }
        }

        return new String(buffer, 0, len);
    }

    /**
     * Gives the same result as ArrayToString by copying the bytes before the first zero into a new
     * array and decoding that.
     */
    public String ArrayToStringForFilename(byte[] buffer) {

        int len = 0;
        for (len = 0; len < buffer.length; len++) {
            if (buffer[len] == 0) {
                break;
            }
        }

        byte[] data = new byte[len];
        System.arraycopy(buffer, 0, data, 0, len);

        return new String(data);
    }

    /**
     * Returns the index of the first zero byte: "ab\0" gives 2, so callers advance by 3 to step
     * past the terminator. With no zero it returns length - 1, and the usual +1 then moves the
     * offset exactly to the end of the copied range.
     */
    public int JavaStrlen(byte[] buffer) {
        int len = 0;
        for (len = 0; len < buffer.length; len++) {
            if (buffer[len] == 0) {
                len++;
                break;
            }
        }
        return len - 1;
    }

    /**
     * Linear search of IMShortStringMap.Map for the type. It returns "" when the type is missing,
     * which DataHandler uses as its filter for types to ignore.
     */
    public String getResponseTypeStringFromShort(short nType) {
        String result = "";
        short i = 0;
        for (i = 0; i < IMShortStringMap.Map.length; i++) {
            if (nType == IMShortStringMap.Map[i].type) {
                result = IMShortStringMap.Map[i].strMsg;
                break;
            }
        }
        return result;
    }

    /**
     * Fetches the application's database helper the first time it is needed. Branches that call
     * this before using mDBMethedUtil work even if dispatch was never enabled.
     */
    private void AssertDB() {
        if (mDBMethedUtil == null) {
            mDBMethedUtil = ((IMApplication) mContext.getApplicationContext()).getDBMethedUtil();
        }
    }

    /**
     * Handles the two weibo-friend add and remove notifications. It returns true only when one of
     * them is fully parsed and stored; any other type, or a truncated message, returns false so
     * that HandleData goes on to its main switch.
     */
    private boolean switchForADDRMWeiboFriend(short nType, byte[] msgData) {
        boolean ret = false;
        byte[] retValue = new byte[4];
        switch (nType) {
            case IMShortStringMap.NOTIFYUI_USER_REPORT_ADD_WEIBO_FRIEND: {
                Log.i("imdebug", "NOTIFYUI_USER_REPORT_ADD_WEIBO_FRIEND");
                int offset = 2;
                // Eleven fixed bytes follow the type: two result bytes, two 4-byte ID halves and
                // one state byte.
                if (offset + 11 > msgData.length) {
                    break;
                }
                byte bResult1 = msgData[offset];
                offset += 1;
                byte bResult2 = msgData[offset];
                offset += 1;
                boolean bnewFriend = true;
                // The entry is marked installed and a friend unless both result bytes are zero.
                if (bResult1 == 0x00 && bResult2 == 0x00) {
                    bnewFriend = false;
                }
                // The low half comes first on the wire, then the high half, as in every ID pair
                // this class decodes.
                System.arraycopy(msgData, offset, retValue, 0, 4);
                int iUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                System.arraycopy(msgData, offset, retValue, 0, 4);
                int iUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;

                byte imState = msgData[offset];
                offset += 1;
                Log.d("imdebug", "IM = " + iUserIDHigh + iUserIDLow);

                // the same buffer is reused for every string field
                byte[] pbText = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                String weiboID = ArrayToString(pbText);
                // JavaStrlen + 1 steps over the string and its terminator: a weibo ID "abc\0"
                // moves the offset from 13 to 17.
                offset += JavaStrlen(pbText) + 1;

                // The check is strict greater-than, so an offset equal to the length passes and
                // the next copy moves zero bytes.
                if (offset > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                String strIMNickName = ArrayToString(pbText);
                offset += JavaStrlen(pbText) + 1;

                if (offset > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                String strSignInfo = ArrayToString(pbText);
                offset += JavaStrlen(pbText) + 1;

                // gender, not stored
                if (offset > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                offset += JavaStrlen(pbText) + 1;

                // icon index, not stored
                if (offset + 2 > msgData.length) {
                    break;
                }
                BytesToShort(msgData[offset], msgData[offset + 1]);
                offset += 2;

                // The head image string ends the message and is read up to its terminator with no
                // further check.
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                String strHeadImg = ArrayToString(pbText);

                WeiboFriend mWeiboFriend = new WeiboFriend();
                // The friend ID is the decimal high half followed directly by the decimal low half
                // with no padding, so high 123 and low 456789 give "123456789".
                mWeiboFriend.setFriendID(iUserIDHigh + "" + iUserIDLow);

                mWeiboFriend.setSinaWeiboID(weiboID);
                mWeiboFriend.setFriendName(strIMNickName);
                mWeiboFriend.setSignInfo(strSignInfo);
                mWeiboFriend.setImState(imState);
                mWeiboFriend.setHeadImg(strHeadImg);
                mWeiboFriend.setIMInstalled(bnewFriend);
                mWeiboFriend.setIMFriends(bnewFriend);

                AssertDB();
                // addWeiboFriend is called with both flags true, so a friend that already exists
                // is updated.
                mDBMethedUtil.addWeiboFriend(mWeiboFriend, true, true);

                ret = true;
                break;
            }
            // Ten bytes follow the type: a 2-byte value that is skipped, then the low and high ID
            // halves.
            case IMShortStringMap.NOTIFYUI_USER_REPORT_DELETE_WEIBO_FRIEND: {
                int offset = 2;
                if (offset + 10 > msgData.length) {
                    break;
                }
                BytesToShort(msgData[offset], msgData[offset + 1]);
                offset += 2;
                System.arraycopy(msgData, offset, retValue, 0, 4);
                int iUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                System.arraycopy(msgData, offset, retValue, 0, 4);
                int iUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;
                AssertDB();
                String imID = iUserIDHigh + "" + iUserIDLow;
                // The removal result is only logged. The notification counts as handled even when
                // no row matched.
                if (mDBMethedUtil.removeWeiboFriendByIMID(imID)) {
                    Log.i(TAG, "delete successfully");
                }
                ret = true;
                break;
            }
            default:
                break;
        }

        return ret;
    }

    /**
     * Decodes one queued notification: msgData[0..1] is the type and the payload starts at offset
     * 2. It returns true when a branch consumed the message and false for unknown types or when a
     * length check stops decoding. A plain break on truncation leaves ret false, and the list
     * loops return false at once so that no partial list is stored.
     */
    public boolean HandleData(short nType, byte[] msgData) {
        int offset = 2;
        boolean ret = false;
        // One Message and Bundle per call. Each branch sends at most one of them, and only when it
        // fills in what and data itself.
        Message msg = new Message();

        Bundle bundle = new Bundle();

        // The weibo add and remove types are tried first and return early when consumed, so the
        // main switch never sees them.
        if (switchForADDRMWeiboFriend(nType, msgData)) {
            return true;
        }

        switch (nType) {
            // A result byte of 0 maps to OPERATION_SUCCESS; any other value maps to
            // OPERATION_FAILED.
            case IMShortStringMap.NOTIFYUI_USER_MODIFYFIELD_RESPONSE: {
                USER_MODIFYFIELD rsp = new USER_MODIFYFIELD();

                if (offset >= msgData.length) {
                    break;
                }
                rsp.bResult = msgData[offset];
                offset += 1;

                if (mUIHandler != null) {
                    msg.what = IMCommonData.UI_NOTIFY_USER_V2_FIELD_MODIFIED;
                    bundle.putInt("Result", rsp.bResult == 0 ? IMCommonData.UI_NOTIFY_DEFINE_OPERATION_SUCCESS : IMCommonData.UI_NOTIFY_DEFINE_OPERATION_FAILED);

                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
                ret = true;
            }
            break;
            case IMShortStringMap.NOTIFYUI_USER_MODIFYFRIENDFIELD_RESPONSE: {
                USER_MODIFYFRIENDFIELD rsp = new USER_MODIFYFRIENDFIELD();

                if (offset >= msgData.length) {
                    break;
                }
                rsp.bResult = msgData[offset];
                offset += 1;

                if (mUIHandler != null) {
                    msg.what = IMCommonData.UI_NOTIFY_USER_V2_FIELD_FRIEND_MODIFIED;
                    bundle.putInt("Result", rsp.bResult == 0 ? IMCommonData.UI_NOTIFY_DEFINE_OPERATION_SUCCESS : IMCommonData.UI_NOTIFY_DEFINE_OPERATION_FAILED);

                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
                ret = true;
            }
            break;
            // Four list replies share one layout: type ID, group name, user count, then one record
            // per user. Only the concern list has a leading total count and a trailing weibo ID in
            // each record.
            case IMShortStringMap.NOTIFYUI_USER_REQUESTADDRBOOKEX_RESPONSE:
            case IMShortStringMap.NOTIFYUI_USER_GET_FRIENDS_LIST:
            case IMShortStringMap.NOTIFYUI_USER_GET_CONCERN_USERS_LIST:
            case IMShortStringMap.NOTIFYUI_USER_GET_WEIBO_FRIEND_INFO: {
                Log.v(TAG, nType + "");
                boolean bWeiboFriend = false;
                // The concern-list flag also decides the listener code, the installed flag of each
                // entry and where the weibo ID comes from.
                if (nType == IMShortStringMap.NOTIFYUI_USER_GET_CONCERN_USERS_LIST) {
                    bWeiboFriend = true;
                }
                USER_REQUESTADDRBOOKEX obj = new USER_REQUESTADDRBOOKEX();
                if (bWeiboFriend) {
                    if (offset >= msgData.length) {
                        break;
                    }
                    obj.iTotalCount = msgData[offset];
                    offset += 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    // Reads one byte, then re-reads it with the next one as a 16-bit value. This
                    // is a two-step little-endian short read with a bounds check before each byte.
                    obj.iTotalCount = BytesToShort(msgData[offset - 1], msgData[offset]);
                    offset += 1;
                    // Zero or negative total: the empty concern result is reported and nothing
                    // else is read.
                    if (obj.iTotalCount <= 0) {
                        if (mGetListListener != null) {
                            mGetListListener.OnGetListResult(IMCommonData.LIST_WEIBO_CONCERN_GETTED, 0);
                        }
                        ret = true;
                        break;
                    }
                }

                if (offset >= msgData.length) {
                    break;
                }
                obj.sTypeId = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                obj.sTypeId = BytesToShort(msgData[offset - 1], msgData[offset]);
                offset += 1;

                // The group name is copied and decoded before its offset is checked; the check
                // that follows only guards the reads after it.
                byte[] pbGroupName = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbGroupName, 0, msgData.length - offset);
                if (offset >= msgData.length) {
                    break;
                }
                obj.szGroupName = ArrayToString(pbGroupName);
                offset += JavaStrlen(pbGroupName) + 1;

                byte[] retValue = new byte[4];
                if (offset >= msgData.length) {
                    break;
                }
                obj.nUserCount = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                obj.nUserCount = BytesToShort(msgData[offset - 1], msgData[offset]);
                // A count of 0x8000 or more reads as negative and stops here; 0xFFFF would be -1.
                if (obj.nUserCount < 0) {
                    break;
                }
                // init is given the count before the loop fills the per-user arrays at index i.
                obj.init(obj.nUserCount);
                offset += 1;
                Log.v(TAG, "type :" + nType + "; count: " + obj.nUserCount);
                AssertDB();
                // Each record is low ID (4), high ID (4), status (1), then user name, nickname,
                // signature and notes as zero-terminated strings, then icon index (2), image URL,
                // and a weibo ID for the concern list only.
                for (short i = 0; i < obj.nUserCount; i++) {
                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDLow[i] = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDHigh[i] = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset >= msgData.length) {
                        return false;
                    }
                    obj.bStatus[i] = msgData[offset];
                    offset += 1;

                    if (offset >= msgData.length) {
                        return false;
                    }
                    byte[] pbUserName = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbUserName, 0, msgData.length - offset);
                    obj.szUserName[i] = ArrayToString(pbUserName);
                    offset = offset + JavaStrlen(pbUserName) + 1;

                    if (offset >= msgData.length) {
                        return false;
                    }

                    // the same buffer is reused for the following string fields
                    byte[] pbUserInfo = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbUserInfo, 0, msgData.length - offset);
                    obj.szNickName[i] = ArrayToString(pbUserInfo);
                    offset = offset + JavaStrlen(pbUserInfo) + 1;

                    if (offset >= msgData.length) {
                        return false;
                    }

                    System.arraycopy(msgData, offset, pbUserInfo, 0, msgData.length - offset);
                    obj.szSignature[i] = ArrayToString(pbUserInfo);
                    offset = offset + JavaStrlen(pbUserInfo) + 1;

                    if (offset >= msgData.length) {
                        return false;
                    }

                    System.arraycopy(msgData, offset, pbUserInfo, 0, msgData.length - offset);
                    obj.szNotes[i] = ArrayToString(pbUserInfo);
                    offset = offset + JavaStrlen(pbUserInfo) + 1;

                    if (offset >= msgData.length) {
                        return false;
                    }
                    byte b1 = msgData[offset];
                    offset += 1;

                    if (offset >= msgData.length) {
                        return false;
                    }
                    byte b2 = msgData[offset];
                    offset += 1;

                    // Icon index bytes are read one at a time, each with its own bounds check,
                    // then combined little-endian.
                    obj.sIconIndex[i] = BytesToShort(b1, b2);

                    if (offset >= msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, pbUserInfo, 0, msgData.length - offset);
                    obj.szImgUrl[i] = ArrayToString(pbUserInfo);
                    offset = offset + JavaStrlen(pbUserInfo) + 1;
                    // Only concern-list records carry this extra weibo ID string.
                    if (bWeiboFriend) {
                        if (offset >= msgData.length) {
                            return false;
                        }
                        System.arraycopy(msgData, offset, pbUserInfo, 0, msgData.length - offset);
                        obj.dwWeiboId[i] = ArrayToString(pbUserInfo);
                        offset = offset + JavaStrlen(pbUserInfo) + 1;
                    }
                }

                // sTypeId decides both the destination table and the listener code; any other type
                // ID stores nothing and sends no callback.
                if (obj.sTypeId == IMCommonData.TYPE_ID_SINA) {
                    ArrayList<WeiboFriend> SinaUserList = new ArrayList<WeiboFriend>();
                    for (int i = 0; i < obj.nUserCount; i++) {
                        WeiboFriend user = new WeiboFriend();
                        boolean userExist = false;
                        // If either half is zero the user counts as unknown, and the friend ID is
                        // stored as "0".
                        if (obj.dwUserIDHigh[i] == 0 || obj.dwUserIDLow[i] == 0) {
                            userExist = false;
                        } else {
                            userExist = true;
                        }
                        user.setHeadImg(obj.szImgUrl[i]);
                        // Concern-list entries are marked neither installed nor friends;
                        // friend-list entries are marked both.
                        user.setIMInstalled(!bWeiboFriend);
                        user.setIMFriends(!bWeiboFriend);
                        user.setImState(obj.bStatus[i]);
                        if (!userExist) {
                            user.setFriendID("0");
                        } else {
                            user.setFriendID(obj.dwUserIDHigh[i] + "" + obj.dwUserIDLow[i]);
                        }
                        // For the concern list the weibo ID comes from the trailing field; for
                        // other lists the user name field holds it.
                        user.setSinaWeiboID(bWeiboFriend ? (obj.dwWeiboId[i] + "") : obj.szUserName[i]);
                        user.setFriendName(obj.szNickName[i]);
                        user.setSignInfo(obj.szSignature[i]);

                        SinaUserList.add(user);
                    }
                    // Nothing is written for an empty list, but the listener still receives result
                    // 0.
                    if (mDBMethedUtil != null && SinaUserList.size() > 0) {
                        mDBMethedUtil.addWeiboUserList(SinaUserList, true);
                    }
                    if (mGetListListener != null) {
                        mGetListListener.OnGetListResult(bWeiboFriend ? IMCommonData.LIST_WEIBO_CONCERN_GETTED : IMCommonData.LIST_WEIBO_FRIEND_GETTED, 0);
                    }
                } else if (obj.sTypeId == IMCommonData.TYPE_ID_PHONE) {
                    ArrayList<MobileFriend> PhoneUserList = new ArrayList<MobileFriend>();
                    for (int i = 0; i < obj.nUserCount; i++) {
                        MobileFriend user = new MobileFriend();
                        user.setImState(obj.bStatus[i]);

                        user.setFriendID(obj.dwUserIDHigh[i] + "" + obj.dwUserIDLow[i]);
                        user.setMobile(obj.szUserName[i]);
                        user.setFriendName(obj.szNickName[i]);
                        user.setSignInfo(obj.szSignature[i]);
                        user.setIMInstalled(true);

                        PhoneUserList.add(user);
                    }
                    if (mDBMethedUtil != null && PhoneUserList.size() > 0) {
                        mDBMethedUtil.addPhoneUserList(PhoneUserList, true);

                    }
                    if (mGetListListener != null) {
                        mGetListListener.OnGetListResult(IMCommonData.LIST_MOBILE_FRIEND_GETTED, 0);
                    }
                }
                ret = true;
            }
            break;

            // Three login replies share this layout: result byte, then on success the ID halves,
            // the full profile, a binding flag and extension records, and finally a trailing
            // string.
            case IMShortStringMap.NOTIFYUI_STATUS_LOGINEX_RESPONSE:
            case IMShortStringMap.NOTIFYUI_STATUS_USER_NAME_LOGIN_RESPONSE:
            case IMShortStringMap.NOTIFYUI_USER_UNFIED_ACCOUNT_LOGIN_RESPONSE: {
                STATUS_LOGINEX obj = new STATUS_LOGINEX();
                byte[] retValue = new byte[4];
                if (offset >= msgData.length) {
                    break;
                }
                obj.wParam = msgData[offset];
                offset += 1;
                // A result of 0 means success and the full profile follows. Any other value skips
                // straight to the trailing string.
                if (0 == obj.wParam) {
                    if (offset >= msgData.length) {
                        break;
                    }
                    obj.bResult = 0;

                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDLow = ArrayToDWORD(retValue);
                    offset += 4;
                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDHigh = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset >= msgData.length) {
                        break;
                    }
                    // the same buffer is reused for every string field of the profile
                    byte[] pbUserProfile = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szNickName = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;
                    if (offset >= msgData.length) {
                        break;
                    }
                    obj.userProfile.bGender = msgData[offset];
                    offset++;

                    if (offset >= msgData.length) {
                        break;
                    }
                    byte b1 = msgData[offset];
                    offset += 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    byte b2 = msgData[offset];
                    offset += 1;
                    obj.userProfile.sIconIndex = BytesToShort(b1, b2);

                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.userProfile.ulBirthday = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset >= msgData.length) {
                        break;
                    }
                    b1 = msgData[offset];
                    offset += 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    b2 = msgData[offset];
                    offset += 1;
                    obj.userProfile.sCountryCode = BytesToShort(b1, b2);

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szProvince = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szCity = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    obj.userProfile.bAuthorizeType = msgData[offset];
                    offset++;
                    if (offset >= msgData.length) {
                        break;
                    }
                    b1 = msgData[offset];
                    offset += 1;
                    if (offset >= msgData.length) {
                        break;
                    }
                    b2 = msgData[offset];
                    offset += 1;
                    obj.userProfile.nPublicMask = BytesToShort(b1, b2);

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szRealName = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szEmail = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szTelephone = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szPersonalWeb = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szPostCode = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szPostAddress = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szBriefIntroduction = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.ulLastLoginTime = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.ulLastLoginIP = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    obj.userProfile.szSignature = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    obj.BindingFlag = msgData[offset];
                    offset++;

                    if (offset >= msgData.length) {
                        break;
                    }
                    b1 = msgData[offset];
                    offset += 1;

                    if (offset >= msgData.length) {
                        break;
                    }
                    b2 = msgData[offset];
                    offset += 1;

                    // Extension record count. Records are kept only when it is positive; otherwise
                    // userExtend stays as created and the code after the profile reads it only
                    // when non-null.
                    short count = BytesToShort(b1, b2);
                    if (count > 0) {
                        obj.userExtend = new USERINFO_EXTEND[count];
                    }
                    // Each record is a 2-byte type ID followed by three strings. A truncated
                    // record returns false, so no listener call and no state change happen.
                    for (int i = 0; i < count; i++) {
                        obj.userExtend[i] = new USERINFO_EXTEND();
                        if (offset >= msgData.length) {
                            return false;
                        }
                        b1 = msgData[offset];
                        offset += 1;

                        if (offset >= msgData.length) {
                            return false;
                        }
                        b2 = msgData[offset];
                        offset += 1;
                        obj.userExtend[i].sTypeID = BytesToShort(b1, b2);

                        if (offset > msgData.length) {
                            return false;
                        }
                        System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                        obj.userExtend[i].szUserName = ArrayToString(pbUserProfile);
                        offset = offset + JavaStrlen(pbUserProfile) + 1;
                        if (offset > msgData.length) {
                            return false;
                        }
                        System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                        obj.userExtend[i].szReserve1 = ArrayToString(pbUserProfile);
                        offset = offset + JavaStrlen(pbUserProfile) + 1;

                        if (offset > msgData.length) {
                            return false;
                        }
                        System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                        obj.userExtend[i].szReserve2 = ArrayToString(pbUserProfile);
                        offset = offset + JavaStrlen(pbUserProfile) + 1;
                    }
                }
                // Whatever follows the last parsed field is passed on as jsonValue. For a failed
                // login this is the text right after the result byte.
                byte[] pbUserProfile = null;
                String jsonValue = "";
                if (offset <= msgData.length) {
                    pbUserProfile = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbUserProfile, 0, msgData.length - offset);
                    jsonValue = ArrayToString(pbUserProfile);
                    offset = offset + JavaStrlen(pbUserProfile) + 1;
                }
                int status = IMCommonData.UI_NOTIFY_USER_LOGIN_FAILED;
                // The ID halves are stored only on success, so a failed login keeps the halves
                // that loginIn set.
                if (0 == obj.wParam) {
                    status = IMCommonData.UI_NOTIFY_USER_LOGIN_SUCCESS;

                    loginIDHigh = obj.dwUserIDHigh;
                    loginIDLow = obj.dwUserIDLow;
                }

                if (mLoginListener != null) {
                    mLoginListener.OnUserLoginStateChanged(status, obj.dwUserIDHigh + "" + obj.dwUserIDLow, obj.wParam + "", jsonValue);
                }
                // The first extension record fills the phone or weibo details. A second record
                // overrides them and sets loginAccountType to 1 for phone or 2 for the
                // TYPE_ID_SINA type. With only one record the type stays 0.
                if (0 == obj.wParam) {
                    String strPhone = "";
                    String strWeiboList = "";
                    String strNickName = "";
                    String strSign = "";

                    int loginAccountType = 0;
                    if (obj.userExtend != null) {
                        if (obj.userExtend[0].sTypeID == IMCommonData.TYPE_ID_PHONE) {
                            strPhone = obj.userExtend[0].szUserName;
                        } else if (obj.userExtend[0].sTypeID == IMCommonData.TYPE_ID_SINA) {
                            strWeiboList = obj.userExtend[0].szUserName;
                            strNickName = obj.userExtend[0].szReserve1;
                            strSign = obj.userExtend[0].szReserve2;
                        }
                        // Only the first two extension records are read; any beyond those are
                        // decoded but ignored.
                        if (obj.userExtend.length > 1) {
                            if (obj.userExtend[1].sTypeID == IMCommonData.TYPE_ID_PHONE) {
                                loginAccountType = 1;
                                strPhone = obj.userExtend[1].szUserName;
                            } else if (obj.userExtend[1].sTypeID == IMCommonData.TYPE_ID_SINA) {
                                loginAccountType = 2;
                                strWeiboList = obj.userExtend[1].szUserName;
                                strNickName = obj.userExtend[1].szReserve1;
                                strSign = obj.userExtend[1].szReserve2;

                            }
                        }
                    }
                    // The weibo field, empty or not, goes to savePersonInfo as a one-element
                    // array.
                    String[] weiboIDs = {strWeiboList};

                    ((IMApplication) mContext).savePersonInfo(strNickName, loginIDHigh + "" + loginIDLow, strPhone, weiboIDs,
                            obj.userProfile.szNickName, strSign, loginAccountType);
                }

                // The state follows the decoded result. After success DataHandler needs main
                // dispatch enabled to keep draining.
                if (status == IMCommonData.UI_NOTIFY_USER_LOGIN_SUCCESS) {
                    engineState = IM_ENGINE_STATE_USER_LOGED;
                } else {
                    engineState = IM_ENGINE_STATE_SERVER_READY;
                }

                ret = true;
            }
            break;
            // Response byte 0 closes the TCP connection and posts USER_RELOG; any other value
            // posts LOST_CONNECTION. Both happen only when a UI handler is set.
            case IMShortStringMap.NOTIFYUI_STATUS_LOGOUT_RESPONSE: {
                USER_STATUS_LOGOUT obj = new USER_STATUS_LOGOUT();

                if (offset >= msgData.length) {
                    break;
                }
                obj.bResponse = msgData[offset];
                offset += 1;
                if (mUIHandler != null) {
                    // CloseTCP sits inside the handler check, so without a UI handler the
                    // connection stays open.
                    if (obj.bResponse == 0) {
                        msg.what = IMCommonData.UI_NOTIFY_USER_RELOG;
                        IMNative.CloseTCP();
                    } else {
                        msg.what = IMCommonData.UI_NOTIFY_LOST_CONNECTION;
                    }
                    mUIHandler.sendMessage(msg);
                }

                ret = true;
            }
            break;
            // Presence change for one user: it updates the cached state in whichever friend table
            // holds the user, or asks the server for that user's details.
            case IMShortStringMap.NOTIFYUI_STATUS_INDICATE: {
                byte[] retValue = new byte[4];
                USER_STATUSINDICATE obj = new USER_STATUSINDICATE();

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.userID.dwUserIDLow = ArrayToDWORD(retValue);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.userID.dwUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;

                if (offset >= msgData.length) {
                    break;
                }
                // The state byte is read at index 10, which is the same position as offset after
                // the type and the two 4-byte ID halves.
                obj.bUserState = msgData[10];
                offset += 1;
                String retUID = "" + obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow;
                AssertDB();
                // The weibo table is checked first. A match that is not marked installed triggers
                // a details request and ends the branch, skipping the mobile lookup, the offline
                // callback and the GPS upload.
                WeiboFriend tmpWeiboUser = mDBMethedUtil.queryWeiboFriend("FRIEND_ID", retUID);
                if (tmpWeiboUser != null) {
                    if (!tmpWeiboUser.isIMInstalled()) {
                        Log.v(TAG, "RequestWeiboFriendInfo: " + obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow);
                        IMNative.RequestWeiboFriendInfo(obj.userID.dwUserIDLow, obj.userID.dwUserIDHigh);
                        ret = true;
                        break;
                    } else {
                        if (tmpWeiboUser.getImState() != obj.bUserState) {
                            tmpWeiboUser.setImState(obj.bUserState);
                            mDBMethedUtil.addWeiboFriend(tmpWeiboUser, true, true);
                        }
                    }
                }

                MobileFriend tmpUser = mDBMethedUtil.queryMobileFriend("FRIEND_ID", retUID);
                if (tmpUser != null) {
                    if (!tmpUser.isIMInstalled()) {
                        Log.v(TAG, "RequestWeiboFriendInfo: " + obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow);
                        IMNative.RequestWeiboFriendInfo(obj.userID.dwUserIDLow, obj.userID.dwUserIDHigh);
                        ret = true;
                        break;
                    } else {
                        if (tmpUser.getImState() != obj.bUserState) {
                            tmpUser.setImState(obj.bUserState);
                            mDBMethedUtil.addMobileFriend(tmpUser, true, true);
                        }
                    }
                }
                // A user found in neither table gets a details request as well, but the call
                // listener and GPS steps below still run.
                if (tmpWeiboUser == null && tmpUser == null) {
                    Log.v(TAG, "RequestWeiboFriendInfo: " + obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow);
                    IMNative.RequestWeiboFriendInfo(obj.userID.dwUserIDLow, obj.userID.dwUserIDHigh);
                }
                // A state of 0 is reported to the call listener as the user going offline, whether
                // or not a call is in progress.
                if (mCallListener != null) {
                    if (obj.bUserState == 0) {
                        mCallListener.OnCallRejected(retUID, IMEngineError.IM_ENGINE_CALL_USER_OFFLINE);
                    }
                }

                // Any positive state of a known user triggers a GPS upload through the
                // application.
                if (obj.bUserState > 0 && mContext != null) {
                    ((IMApplication) mContext.getApplicationContext()).uploadGpsInfo();
                }

                ret = true;
            }
            break;
            case IMShortStringMap.NOTIFYUI_STATUS_SVR_RESPONSE: {
                // Any server response proves the link is alive, so the heartbeat miss counter
                // returns to 0.
                heartbeatNetTry = 0;
                ret = true;
            }
            break;
            // The two parameter bytes are read but not used. Both call flags are cleared before
            // anyone is notified.
            case IMShortStringMap.NOTIFYUI_CALL_DATA_EXPECTED_TIMEOUT: {
                SVR_RESPONSE obj = new SVR_RESPONSE();

                if (offset >= msgData.length) {
                    break;
                }
                obj.wParam = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                obj.lParam = msgData[offset];
                offset += 1;

                bInCallInvited = false;
                bInCalling = false;
                boolean bHandled = false;

                // The call listener is tried first. The UI handler gets the same event only when
                // there is no listener or the listener returns false; the invite, reject, release
                // and connect branches follow the same order.
                if (mCallListener != null) {
                    bHandled = mCallListener.OnCallRejected("", IMEngineError.IM_ENGINE_CALL_DATA_TIMEOUT);
                }

                if (!bHandled && mUIHandler != null) {
                    bundle.putString("UserID", "");
                    bundle.putInt("Reason", IMEngineError.IM_ENGINE_CALL_DATA_TIMEOUT);
                    msg.what = IMCommonData.UI_NOTIFY_USER_CALL_REJECTED;

                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
                ret = true;
            }
            break;
            // Both parameter bytes must be present, but only NET_BREAK is posted to the UI.
            case IMShortStringMap.NOTIFYUI_STATUS_LOSTCONNECTION: {
                SVR_RESPONSE obj = new SVR_RESPONSE();

                if (offset >= msgData.length) {
                    break;
                }
                obj.wParam = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                obj.lParam = msgData[offset];
                offset += 1;

                if (mUIHandler != null) {
                    msg.what = IMCommonData.UI_NOTIFY_USER_NET_BREAK;
                    mUIHandler.sendMessage(msg);
                }
                ret = true;
            }
            break;
            // The event carries no payload; the listener gets a null user ID with
            // STATUS_ON_VIDEO_GETTED.
            case IMShortStringMap.NOTIFYUI_STATUS_VIDEO_DATA_COMING: {
                SVR_RESPONSE obj = new SVR_RESPONSE();
                obj.lParam = 0;
                obj.wParam = 0;
                if (mCallListener != null) {
                    mCallListener.OnRemoteVideoStatus(null, IMCommonData.STATUS_ON_VIDEO_GETTED);
                }
                ret = true;
            }
            break;
            // Three 4-byte fields follow the type (low ID, high ID and camera status), so 12 bytes
            // are required.
            case IMShortStringMap.NOTIFYUI_STATUS_OPEN_CLOSE_CAMERA: {
                NOTIFY_REMOTE_CAMERA_STATUS obj = new NOTIFY_REMOTE_CAMERA_STATUS();
                byte[] retValue = new byte[4];
                if (offset + 12 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.iUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.iUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.iStatus = ArrayToDWORD(retValue);
                offset += 4;
                if (mCallListener != null) {
                    mCallListener.OnRemoteVideoStatus(obj.iUserIDHigh + "" + obj.iUserIDLow, obj.iStatus);
                }
                ret = true;
            }
            break;
            // The single quality byte goes to the video transfer listener unchanged.
            case IMShortStringMap.NOTIFYUI_STATUS_VIDEO_REPORT: {
                if (offset >= msgData.length) {
                    break;
                }
                byte quality = msgData[offset];
                offset += 1;
                Log.v("CreateNotifyObjByData", "jni cmd video quality: " + quality);
                if (mVideoTransferListener != null) {
                    mVideoTransferListener.VideoTransferStateChanged(quality);
                }
                ret = true;
            }
            break;
            // Every type in this group carries only the sender's two ID halves. The type alone
            // chooses between a new call, an audio call, a video call, a cancel and a leave.
            case IMShortStringMap.NOTIFYUI_CALL_INVITE:
            case IMShortStringMap.NOTIFYUI_CALL_CANCELCONF:
            case IMShortStringMap.NOTIFYUI_CALL_LEAVECONF:
            case IMShortStringMap.NOTIFYUI_CALL_INVITE_VIDEO:
            case IMShortStringMap.NOTIFYUI_CALL_INVITE_AUDIO: {
                SVR_RESPONSE_USERID obj = new SVR_RESPONSE_USERID();
                byte[] retValue = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;

                String strUID = obj.dwUserIDHigh + "" + obj.dwUserIDLow;
                boolean bHandled = false;
                // Invites pass flag 0, FLAG_CALL_AUDIO or FLAG_CALL_VIDEO to the listener and set
                // bInCallInvited even if neither the listener nor the UI handled them.
                if (nType == IMShortStringMap.NOTIFYUI_CALL_INVITE) {
                    if (mCallListener != null) {
                        bHandled = mCallListener.OnNewCall(strUID, 0);
                    }
                    if (!bHandled && mUIHandler != null) {
                        bundle.putString("UserID", strUID);
                        msg.what = IMCommonData.UI_NOTIFY_USER_NEW_CALL;
                        msg.setData(bundle);
                        mUIHandler.sendMessage(msg);
                    }
                    bInCallInvited = true;
                } else if (nType == IMShortStringMap.NOTIFYUI_CALL_INVITE_AUDIO) {
                    if (mCallListener != null) {
                        bHandled = mCallListener.OnNewCall(strUID, IMCommonData.FLAG_CALL_AUDIO);
                    }
                    if (!bHandled && mUIHandler != null) {
                        bundle.putString("UserID", strUID);
                        msg.what = IMCommonData.UI_NOTIFY_USER_NEW_CALL_AUDIO;
                        msg.setData(bundle);
                        mUIHandler.sendMessage(msg);
                    }
                    bInCallInvited = true;
                } else if (nType == IMShortStringMap.NOTIFYUI_CALL_INVITE_VIDEO) {
                    if (mCallListener != null) {
                        bHandled = mCallListener.OnNewCall(strUID, IMCommonData.FLAG_CALL_VIDEO);
                    }
                    if (!bHandled && mUIHandler != null) {
                        bundle.putString("UserID", strUID);
                        msg.what = IMCommonData.UI_NOTIFY_USER_NEW_CALL_VIDEO;
                        msg.setData(bundle);
                        mUIHandler.sendMessage(msg);
                    }
                    bInCallInvited = true;
                } else if (nType == IMShortStringMap.NOTIFYUI_CALL_CANCELCONF) {
                    bInCallInvited = false;
                    bInCalling = false;
                    if (mCallListener != null) {
                        bHandled = mCallListener.OnCallRejected(strUID, IMEngineError.IM_ENGINE_CALL_REJECT_BY_ACCEPTED_TIMEOUT);
                    }
                    if (!bHandled && mUIHandler != null) {
                        bundle.putString("UserID", strUID);
                        bundle.putInt("Reason", IMEngineError.IM_ENGINE_CALL_REJECT_BY_ACCEPTED_TIMEOUT);
                        msg.what = IMCommonData.UI_NOTIFY_USER_CALL_REJECTED;
                        msg.setData(bundle);
                        mUIHandler.sendMessage(msg);
                    }
                } else if (nType == IMShortStringMap.NOTIFYUI_CALL_LEAVECONF) {
                    if (mCallListener != null) {
                        bHandled = mCallListener.OnCallRejected(strUID, IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_REJECT);
                    }
                    if (!bHandled && mUIHandler != null) {
                        bundle.putString("UserID", strUID);
                        bundle.putInt("Reason", IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_REJECT);
                        msg.what = IMCommonData.UI_NOTIFY_USER_CALL_REJECTED;
                        msg.setData(bundle);
                        mUIHandler.sendMessage(msg);
                    }
                    stopAudioConversation();
                    bInCallInvited = false;
                    bInCalling = false;
                }
                ret = true;
            }
            break;
            // Sixteen bytes: the conference ID pair then the user ID pair, each low half first.
            // The listener receives both as concatenated strings.
            case IMShortStringMap.NOTIFYUI_CALL_RELEASECONF: {
                USER_CALL_RELEASECONF obj = new USER_CALL_RELEASECONF();
                byte[] retValue = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.confID.dwConferenceIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.confID.dwConferenceIDHigh = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.userID.dwUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.userID.dwUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;

                bInCallInvited = false;
                bInCalling = false;
                boolean bHandled = false;
                if (mCallListener != null) {
                    bHandled = mCallListener.OnCallEnded(obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow,
                            obj.confID.dwConferenceIDHigh + "" + obj.confID.dwConferenceIDLow);
                }
                if (!bHandled && mUIHandler != null) {
                    bundle.putString("UserID", obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow);
                    msg.what = IMCommonData.UI_NOTIFY_USER_CALL_ENDED;
                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
                // Audio and video are torn down even when a listener handled the event.
                stopAudioConversation();
                stopVideo(3);
                ret = true;
            }
            break;
            // Layout: time (4), text, font name, font size (1), color (4), flags (1), nickname,
            // icon (2), then the sender's low and high ID halves. The flags byte becomes the
            // message content type.
            case IMShortStringMap.NOTIFYUI_CALL_RECIEVEDTEXT:
            case IMShortStringMap.NOTIFYUI_CALL_SHORTMESSAGE: {
                CALL_INCOMINGMSG obj = new CALL_INCOMINGMSG();
                byte[] retValue = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwTime = ArrayToDWORD(retValue);
                offset += 4;
                if (offset >= msgData.length) {
                    break;
                }
                // the same buffer is reused for every string field
                byte[] pbText = new byte[msgData.length];
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                obj.szText = ArrayToString(pbText);
                offset = offset + JavaStrlen(pbText) + 1;

                if (offset >= msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                obj.MsgFormat.m_fontName = ArrayToString(pbText);
                offset = offset + JavaStrlen(pbText) + 1;

                if (offset >= msgData.length) {
                    break;
                }
                obj.MsgFormat.m_fontSize = msgData[offset];
                offset += 1;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.MsgFormat.m_fontColor = ArrayToDWORD(retValue);
                offset += 4;

                if (offset >= msgData.length) {
                    break;
                }
                obj.MsgFormat.m_flags = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, pbText, 0, msgData.length - offset);
                obj.szNickName = ArrayToString(pbText);
                offset = offset + JavaStrlen(pbText) + 1;

                if (offset >= msgData.length) {
                    break;
                }
                byte b1 = msgData[offset];
                offset += 1;
                if (offset >= msgData.length) {
                    break;
                }
                obj.sIconIndex = BytesToShort(b1, msgData[offset]);
                offset += 1;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;

                String strUID = obj.dwUserIDHigh + "" + obj.dwUserIDLow;
                SMSData data = new SMSData();
                data.strNickName = obj.szNickName;
                data.nIconIndex = obj.sIconIndex;
                data.strMsg = obj.szText;
                data.iTime = obj.dwTime;
                data.iType = obj.MsgFormat.m_flags;
                // Only SMS_TYPE_MESSAGE text is converted: each entry of faceCodeIphone is
                // replaced by the faceCodeAndroid entry with the same index, the reverse of what
                // sendSMS does.
                if (data.strMsg != null && data.iType == IMCommonData.SMS_TYPE_MESSAGE) {
                    for (int i = 0; i < ConstDefine.faceCodeAndroid.length; i++) {
                        data.strMsg = data.strMsg.replace(faceCodeIphone[i], ConstDefine.faceCodeAndroid[i]);
                    }
                    // escape every '<' that does not start a face image tag
                    data.strMsg = data.strMsg.replaceAll("[<](?!img src=\"(([0-9])|(1[0-9]))\"/>)", "&lt;");
                }
                // A listener that returns true takes ownership; the message is then not written to
                // the chat log and no notification is raised.
                boolean bHandled = false;
                if (mSMSListener != null) {
                    bHandled = mSMSListener.OnNewSMS(strUID, data);
                }
                if (!bHandled) {
                    ChatLog log = new ChatLog();
                    log.setTime((int) data.iTime);
                    log.setContent(data.strMsg);
                    log.setChatType(IMCommonData.CHAT_TYPE_RECEIVE);
                    log.setReaded(IMCommonData.MSG_STATE_UNREAD);
                    log.setChatState(0);
                    log.setWho(0);
                    log.setContentType(data.iType);
                    log.setFriendID(strUID);
                    AssertDB();
                    Friend friend = mDBMethedUtil.queryFriend("FRIEND_ID", strUID);
                    if (friend != null) {
                        log.setFriendName(friend.getFriendName());
                        log.setImgUrl(friend.getHeadImg());
                    } else {
                        log.setFriendName(obj.szNickName);
                    }
                    // The time divider is added at one second before the message, so it sorts
                    // ahead of the new entry.
                    Util.addChatlogTimeDivide(mContext, log.getFriendID(), log.getTime() - 1);
                    log.setId(mDBMethedUtil.addChatLog(log));
                    Util.updateSmsNotification(mContext, true);
                    if (mUIHandler != null) {
                        msg.what = IMCommonData.UI_NOTIFY_NEW_MSG;
                        mUIHandler.sendMessage(msg);
                    }
                }
                ret = true;
            }
            break;
            // Once connected, the current speakerphone state is saved, native audio is started and
            // the flags switch from invited to in-call. The audio threads themselves are started
            // elsewhere through startAudioConversation.
            case IMShortStringMap.NOTIFYUI_CALL_CONNECT: {
                SVR_RESPONSE_USERID obj = new SVR_RESPONSE_USERID();
                byte[] retValue = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.dwUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;

                boolean bHandled = false;
                if (mCallListener != null) {
                    bHandled = mCallListener.OnCallConnected(obj.dwUserIDHigh + "" + obj.dwUserIDLow);
                }
                if (!bHandled && mUIHandler != null) {
                    bundle.putString("UserID", obj.dwUserIDHigh + "" + obj.dwUserIDLow);
                    msg.what = IMCommonData.UI_NOTIFY_USER_CALL_CONNECTED;
                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
                // Saved so that stopAudioConversation can put the speaker back as it was when the
                // call began.
                mIsSpeakerOn = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
                IMNative.AudioCallStart(0);
                bInCallInvited = false;
                bInCalling = true;
                ret = true;
            }
            break;
            // Layout: conference ID pair, reason byte, user ID pair, release byte. Every field
            // must be present or nothing is reported.
            case IMShortStringMap.NOTIFYUI_CALL_REJECT: {
                USER_CALL_REJECT obj = new USER_CALL_REJECT();
                byte[] retValue = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.confID.dwConferenceIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.confID.dwConferenceIDHigh = ArrayToDWORD(retValue);
                offset += 4;
                if (offset >= msgData.length) {
                    break;
                }
                obj.bRejectReason = msgData[offset];
                offset += 1;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.userID.dwUserIDLow = ArrayToDWORD(retValue);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                obj.userID.dwUserIDHigh = ArrayToDWORD(retValue);
                offset += 4;
                if (offset >= msgData.length) {
                    break;
                }
                obj.bShouldRelease = msgData[offset];
                offset += 1;

                // Reason mapping: busy, offline, refuse, both timeout codes and file-busy each
                // have their own engine code; 0 also means offline; any other value falls back to
                // user reject.
                int reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_REJECT;
                if (obj.bRejectReason == IMLowlevelError.FAILREASON_USERBUSY) {
                    reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_BUSY;
                } else if (obj.bRejectReason == IMLowlevelError.FAILREASON_USEROFFLINE) {
                    reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_OFFLINE;
                } else if (obj.bRejectReason == IMLowlevelError.FAILREASON_USERREFUSE) {
                    reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_REJECT;
                } else if (obj.bRejectReason == IMLowlevelError.FAILREASON_RESPONSETIMEOUT || obj.bRejectReason == IMLowlevelError.FAILREASON_TIMEOUT) {
                    reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_TIMEOUT;
                } else if (obj.bRejectReason == 0) {
                    reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_OFFLINE;
                } else if (obj.bRejectReason == IMLowlevelError.FAILREASON_USERFILEBUSY) {
                    reason = IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_FILE_BUSY;
                }

                boolean bHandled = false;
                if (mCallListener != null) {
                    bHandled = mCallListener.OnCallRejected(obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow, reason);
                }
                if (!bHandled && mUIHandler != null) {
                    bundle.putString("UserID", obj.userID.dwUserIDHigh + "" + obj.userID.dwUserIDLow);
                    bundle.putInt("Reason", reason);
                    msg.what = IMCommonData.UI_NOTIFY_USER_CALL_REJECTED;
                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
                bInCallInvited = false;
                bInCalling = false;
                ret = true;
            }
            break;
            // The ID halves and phone number are read only when the result byte is 0; on failure
            // the listener receives the object's defaults.
            case IMShortStringMap.NOTIFYUI_USER_MOBILE_PHONE_RESPONSE_TWO: {
                MOBILE_REGISTER_RESPONSE obj = new MOBILE_REGISTER_RESPONSE();

                if (offset >= msgData.length) {
                    break;
                }
                obj.iType = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                obj.iResult = msgData[offset];
                offset += 1;
                if (obj.iResult == 0) {
                    byte[] retValue = new byte[4];
                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDLow = ArrayToDWORD(retValue);
                    offset += 4;
                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDHigh = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset >= msgData.length) {
                        break;
                    }
                    byte[] pbPhoneNumber = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbPhoneNumber, 0, msgData.length - offset);
                    obj.phoneNumber = ArrayToString(pbPhoneNumber);
                }

                Log.d("imdebug", "obj.iResult = " + obj.iResult);

                if (mPhoneRegisterOrBindListener != null) {
                    // Type 2 goes to OnPhoneRegisterResult and every other type to
                    // OnBindRegisterResult.
                    if (obj.iType == 2) {
                        mPhoneRegisterOrBindListener.OnPhoneRegisterResult(obj.iResult, obj.dwUserIDHigh + "" + obj.dwUserIDLow,
                                obj.phoneNumber);
                    } else {
                        mPhoneRegisterOrBindListener.OnBindRegisterResult(obj.iResult, obj.dwUserIDHigh + "" + obj.dwUserIDLow,
                                obj.phoneNumber);
                    }
                }
                ret = true;
            }
            break;

            // The rest of the message, after the type byte, is the server phone number. It is
            // always reported with result 0.
            case IMShortStringMap.NOTIFYUI_USER_MOBILE_PHONE_RESPONSE: {
                MOBILE_REGISTER_SMS_NUMBER obj = new MOBILE_REGISTER_SMS_NUMBER();

                if (offset >= msgData.length) {
                    break;
                }
                obj.iType = msgData[offset];
                offset += 1;

                byte[] pbPhoneNumber = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbPhoneNumber, 0, msgData.length - offset);
                obj.szServerPhoneNumber = ArrayToString(pbPhoneNumber);

                if (mPhoneRegisterOrBindListener != null) {
                    mPhoneRegisterOrBindListener.OnServerPhoneNumberGetted(0, obj.szServerPhoneNumber);
                }
                ret = true;
            }
            break;
            // The result byte is followed by the bound account's ID halves only on success.
            case IMShortStringMap.NOTIFYUI_USER_BIND_USER_ACCOUNT: {
                SVR_RESPONSE_USERID obj = new SVR_RESPONSE_USERID();

                if (offset >= msgData.length) {
                    break;
                }
                obj.iResult = msgData[offset];
                offset += 1;
                if (obj.iResult == 0) {
                    byte[] retValue = new byte[4];
                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDLow = ArrayToDWORD(retValue);
                    offset += 4;
                    if (offset + 4 > msgData.length) {
                        break;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    obj.dwUserIDHigh = ArrayToDWORD(retValue);
                    offset += 4;
                }

                Log.d("imdebug", "obj.iResult = " + obj.iResult);

                // On failure the listener receives the ID string built from the object's defaults
                // together with the non-zero result.
                if (mBindUserListener != null) {
                    mBindUserListener.OnUserCountBinded(obj.iResult, obj.dwUserIDHigh + "" + obj.dwUserIDLow);
                }
                ret = true;
            }
            break;
            // Unbind, upload and update replies carry just one result byte, which goes to the
            // matching listener.
            case IMShortStringMap.NOTIFYUI_USER_UNBIND_USER_ACCOUNT: {
                SVR_RESPONSE_USERID obj = new SVR_RESPONSE_USERID();

                if (offset >= msgData.length) {
                    break;
                }
                obj.iResult = msgData[offset];
                offset += 1;

                if (mBindUserListener != null) {
                    mBindUserListener.OnUserCountUnBinded(obj.iResult);
                }
                ret = true;
            }
            break;
            // Result of an address book upload; a missing listener simply drops it.
            case IMShortStringMap.NOTIFYUI_USER_UPLOAD_ADDRESSBOOK: {
                SVR_RESPONSE_USERID obj = new SVR_RESPONSE_USERID();

                if (offset >= msgData.length) {
                    break;
                }
                obj.iResult = msgData[offset];
                offset += 1;

                if (mUploadContactListener != null) {
                    mUploadContactListener.OnUploadContactResult(obj.iResult);
                }
                ret = true;
            }
            break;
            case IMShortStringMap.NOTIFYUI_USER_UPDATA_ADDRESSBOOK: {
                SVR_RESPONSE_USERID obj = new SVR_RESPONSE_USERID();

                if (offset >= msgData.length) {
                    break;
                }
                obj.iResult = msgData[offset];
                offset += 1;

                if (mUploadContactListener != null) {
                    mUploadContactListener.OnUpdateListResult(obj.iResult);
                }
                ret = true;
            }
            break;
            // A 4-byte count, then 12 bytes per entry: low ID, high ID and distance. Matched
            // friends are updated in bulk after the loop.
            case IMShortStringMap.NOTIFYUI_USER_GET_ONLINE_FRIENDS_DISTANCE: {
                if (offset + 4 > msgData.length) {
                    break;
                }
                byte[] retValue = new byte[4];
                int mNum = 0;
                ArrayList<WeiboFriend> mWeiboList = new ArrayList<WeiboFriend>();
                ArrayList<MobileFriend> mPhoneList = new ArrayList<MobileFriend>();
                System.arraycopy(msgData, offset, retValue, 0, 4);
                mNum = ArrayToDWORD(retValue);
                offset += 4;

                // A zero or negative count writes nothing and leaves ret false.
                if (mNum <= 0) {
                    break;
                }
                for (int i = 0; i < mNum; i++) {
                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    int userLow = ArrayToDWORD(retValue);
                    offset += 4;
                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    int userHigh = ArrayToDWORD(retValue);
                    offset += 4;

                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retValue, 0, 4);
                    int distance = ArrayToDWORD(retValue);
                    offset += 4;

                    // The weibo table has priority; the mobile table is searched only when the
                    // weibo lookup finds nothing. Unknown users are skipped.
                    String mUid = userHigh + "" + userLow;
                    WeiboFriend tmpWFriend = mDBMethedUtil.queryWeiboFriend(
                            "FRIEND_ID", mUid);
                    if (tmpWFriend != null) {
                        tmpWFriend.setFriendDistance(distance + "");
                        mWeiboList.add(tmpWFriend);
                    } else {
                        MobileFriend tmpMFriend = mDBMethedUtil
                                .queryMobileFriend("FRIEND_ID", mUid);
                        if (tmpMFriend != null) {
                            tmpMFriend.setFriendDistance(distance + "");
                            mPhoneList.add(tmpMFriend);
                        }
                    }

                }
                if (mWeiboList.size() > 0) {
                    mDBMethedUtil.addWeiboUserList(mWeiboList, true);
                }
                if (mPhoneList.size() > 0) {
                    mDBMethedUtil.addPhoneUserList(mPhoneList, true);
                }
                ret = true;
            }
            break;
            // The same 12-byte entry as in the distance list, but for a single user, saved at once
            // with addWeiboFriend or addMobileFriend.
            case IMShortStringMap.NOTIFYUI_USER_GET_LOGIN_FRIEND_DISTANCE: {
                if (offset + 4 > msgData.length) {
                    break;
                }
                byte[] retValues = new byte[4];
                System.arraycopy(msgData, offset, retValues, 0, 4);
                int userLow = ArrayToDWORD(retValues);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValues, 0, 4);
                int userHigh = ArrayToDWORD(retValues);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValues, 0, 4);
                int distances = ArrayToDWORD(retValues);
                String mIuid = userHigh + "" + userLow;
                AssertDB();
                WeiboFriend tmpGFriend = mDBMethedUtil.queryWeiboFriend(
                        "FRIEND_ID", mIuid);
                if (tmpGFriend != null) {
                    tmpGFriend.setFriendDistance(distances + "");
                    mDBMethedUtil.addWeiboFriend(tmpGFriend, true, true);
                } else {
                    MobileFriend tmpMFriend = mDBMethedUtil
                            .queryMobileFriend("FRIEND_ID", mIuid);
                    if (tmpMFriend != null) {
                        tmpMFriend.setFriendDistance(distances + "");
                        mDBMethedUtil.addMobileFriend(tmpMFriend, true, true);
                    }
                }
                ret = true;
            }
            break;
            // Layout: status byte, ID halves, last weibo ID, a 2-byte more flag, a 2-byte count,
            // then one record of strings and counters per item. Items go to the database and the
            // listener together.
            case IMShortStringMap.NOTIFYUI_USER_GET_USER_WEIBO_INFO: {
                ArrayList<weiboData> weiboDatas = new ArrayList<weiboData>();
                if (offset >= msgData.length) {
                    break;
                }
                // A positive status byte reports an empty result to the listener and stops
                // decoding.
                if (msgData[offset] > 0) {
                    if (mGetWeiboContentListener != null) {
                        mGetWeiboContentListener.OnGetWeiboContent("", null, null);
                    }
                    break;
                }
                offset++;
                byte[] retV = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                int userIDLow = ArrayToDWORD(retV);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                int userIDHigh = ArrayToDWORD(retV);
                offset += 4;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbWieboId = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbWieboId, 0, msgData.length - offset);
                String lastWieboId = ArrayToString(pbWieboId);
                offset = offset + JavaStrlen(pbWieboId) + 1;
                if (offset >= msgData.length) {
                    break;
                }
                byte w1 = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                // The more flag is read only to move past it.
                short moreContent = BytesToShort(w1, msgData[offset]);
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                byte w2 = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                short count = BytesToShort(w2, msgData[offset]);

                String key = userIDHigh + "" + userIDLow;
                offset++;
                // Each item holds creation time, content, picture, message ID, repost and comment
                // counts, its own ID and author fields, then the reposted item's fields. Any
                // truncated field returns false, so no item of the batch is stored.
                for (int i = 0; i < count; i++) {
                    weiboData wb = new weiboData();
                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbCreatTime = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbCreatTime, 0, msgData.length - offset);
                    String create_time = ArrayToString(pbCreatTime);
                    // Time strings are parsed only when numeric, so an empty or malformed value
                    // leaves the field at its default.
                    if (Util.isNumeric(create_time)) {
                        wb.createTime = Integer.parseInt(create_time);
                    }
                    offset = offset + JavaStrlen(pbCreatTime) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbContent = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbContent, 0, msgData.length - offset);
                    wb.content = ArrayToString(pbContent);
                    offset = offset + JavaStrlen(pbContent) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbPicture = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbPicture, 0, msgData.length - offset);
                    wb.picture = ArrayToString(pbPicture);
                    offset = offset + JavaStrlen(pbPicture) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbMsgId = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbMsgId, 0, msgData.length - offset);
                    wb.msgId = ArrayToString(pbMsgId);
                    offset = offset + JavaStrlen(pbMsgId) + 1;

                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retV, 0, 4);
                    wb.repostCount = ArrayToDWORD(retV);
                    offset += 4;

                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retV, 0, 4);
                    wb.commentCount = ArrayToDWORD(retV);
                    offset += 4;
                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbWeiboId = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbWeiboId, 0, msgData.length - offset);
                    wb.weiboID = ArrayToString(pbWeiboId);
                    offset = offset + JavaStrlen(pbWeiboId) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbNickname = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbNickname, 0, msgData.length - offset);
                    wb.nickname = ArrayToString(pbNickname);
                    offset = offset + JavaStrlen(pbNickname) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbHeadurl = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbHeadurl, 0, msgData.length - offset);
                    wb.headurl = ArrayToString(pbHeadurl);
                    offset = offset + JavaStrlen(pbHeadurl) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRepost_time = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRepost_time, 0, msgData.length - offset);
                    String repost_time = ArrayToString(pbRepost_time);
                    if (Util.isNumeric(repost_time)) {
                        wb.repostTime = Integer.parseInt(repost_time);
                    }
                    offset = offset + JavaStrlen(pbRepost_time) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRepostContent = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRepostContent, 0, msgData.length - offset);
                    wb.repostContent = ArrayToString(pbRepostContent);
                    offset = offset + JavaStrlen(pbRepostContent) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRepostPicture = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRepostPicture, 0, msgData.length - offset);
                    wb.repostPicture = ArrayToString(pbRepostPicture);
                    offset = offset + JavaStrlen(pbRepostPicture) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRepost_id = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRepost_id, 0, msgData.length - offset);
                    wb.repostId = ArrayToString(pbRepost_id);
                    offset = offset + JavaStrlen(pbRepost_id) + 1;

                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retV, 0, 4);
                    wb.re_repostCount = ArrayToDWORD(retV);
                    offset += 4;

                    if (offset + 4 > msgData.length) {
                        return false;
                    }
                    System.arraycopy(msgData, offset, retV, 0, 4);
                    wb.re_commentCount = ArrayToDWORD(retV);
                    offset += 4;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRe_weiboId = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRe_weiboId, 0, msgData.length - offset);
                    wb.re_weiboID = ArrayToString(pbRe_weiboId);
                    offset = offset + JavaStrlen(pbRe_weiboId) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRe_nickname = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRe_nickname, 0, msgData.length - offset);
                    wb.re_nickname = ArrayToString(pbRe_nickname);
                    offset = offset + JavaStrlen(pbRe_nickname) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbRe_picture = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbRe_picture, 0, msgData.length - offset);
                    wb.re_picture = ArrayToString(pbRe_picture);
                    offset = offset + JavaStrlen(pbRe_picture) + 1;
                    // An item without its own ID takes the last weibo ID from the header.
                    if (wb.weiboID == null || wb.weiboID.equals("")) {
                        if (lastWieboId == null) {
                            wb.weiboID = "";
                        } else {
                            wb.weiboID = lastWieboId;
                        }
                    }
                    wb.userid = key;
                    weiboDatas.add(wb);
                }

                if (mDBMethedUtil != null) {
                    mDBMethedUtil.addWeiboItemList(weiboDatas, true);
                }
                if (mGetWeiboContentListener != null) {
                    mGetWeiboContentListener.OnGetWeiboContent(userIDHigh + "" + userIDLow, lastWieboId, weiboDatas);
                }
                ret = true;
            }
            break;
            // Layout: status byte, six strings (ID, nickname, location, signature, head URL,
            // gender) and five 4-byte counters. A positive status byte reports null to the
            // listener.
            case IMShortStringMap.NOTIFYUI_USER_SELF_WEIBO_INFOMATION: {
                weiboInfo mWeiboInfo = new weiboInfo();
                if (offset >= msgData.length) {
                    break;
                }
                if (msgData[offset] > 0) {
                    if (mGetWeiboInfoListener != null) {
                        mGetWeiboInfoListener.OnGetWeiboInfo(null);
                    }
                    break;
                }
                offset++;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbWeiboId = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbWeiboId, 0, msgData.length - offset);
                mWeiboInfo.weiboId = ArrayToString(pbWeiboId);
                offset = offset + JavaStrlen(pbWeiboId) + 1;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbNickName = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbNickName, 0, msgData.length - offset);
                mWeiboInfo.nickName = ArrayToString(pbNickName);
                offset = offset + JavaStrlen(pbNickName) + 1;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbLocation = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbLocation, 0, msgData.length - offset);
                mWeiboInfo.location = ArrayToString(pbLocation);
                offset = offset + JavaStrlen(pbLocation) + 1;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbSignature = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbSignature, 0, msgData.length - offset);
                mWeiboInfo.signature = ArrayToString(pbSignature);
                offset = offset + JavaStrlen(pbSignature) + 1;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbHeadUrl = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbHeadUrl, 0, msgData.length - offset);
                mWeiboInfo.headUrl = ArrayToString(pbHeadUrl);
                offset = offset + JavaStrlen(pbHeadUrl) + 1;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbGender = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbGender, 0, msgData.length - offset);
                mWeiboInfo.gender = ArrayToString(pbGender);
                offset = offset + JavaStrlen(pbGender) + 1;

                byte[] retV = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                mWeiboInfo.registerTime = ArrayToDWORD(retV);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                mWeiboInfo.followerCount = ArrayToDWORD(retV);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                mWeiboInfo.friendCount = ArrayToDWORD(retV);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                mWeiboInfo.statusCount = ArrayToDWORD(retV);
                offset += 4;

                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retV, 0, 4);
                mWeiboInfo.favoriteCount = ArrayToDWORD(retV);

                if (mGetWeiboInfoListener != null) {
                    mGetWeiboInfoListener.OnGetWeiboInfo(mWeiboInfo);
                }
            }
            break;
            case IMShortStringMap.NOTIFYUI_USER_GET_USER_WEIBO_COMMENT: {
                ArrayList<commentData> commentDatas = new ArrayList<commentData>();
                if (offset >= msgData.length) {
                    break;
                }
                if (msgData[offset] > 0) {
                    if (mGetWeiboCommentListener != null) {
                        mGetWeiboCommentListener.OnGetWeiboComment("", "", null);
                    }
                    break;
                }
                offset++;
                byte[] retVal = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retVal, 0, 4);
                int userIDLow = ArrayToDWORD(retVal);
                offset += 4;
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retVal, 0, 4);
                int userIDHigh = ArrayToDWORD(retVal);
                offset += 4;

                if (offset > msgData.length) {
                    break;
                }
                // weibo id, not used
                byte[] pbweiboId = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbweiboId, 0, msgData.length - offset);
                offset = offset + JavaStrlen(pbweiboId) + 1;

                if (offset > msgData.length) {
                    break;
                }
                byte[] pbMsgId = new byte[msgData.length - offset];
                System.arraycopy(msgData, offset, pbMsgId, 0, msgData.length - offset);
                String msgId = ArrayToString(pbMsgId);
                offset = offset + JavaStrlen(pbMsgId) + 1;

                if (offset >= msgData.length) {
                    break;
                }
                byte ww1 = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                short moreContent = BytesToShort(ww1, msgData[offset]);
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                byte ww2 = msgData[offset];
                offset += 1;

                if (offset >= msgData.length) {
                    break;
                }
                short num = BytesToShort(ww2, msgData[offset]);
                offset += 1;
                for (int i = 0; i < num; i++) {
                    commentData cm = new commentData();
                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbCreateTime = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbCreateTime, 0, msgData.length - offset);
                    String create_time = ArrayToString(pbCreateTime);
                    if (Util.isNumeric(create_time)) {
                        cm.createTime = Integer.parseInt(create_time);
                    }
                    offset = offset + JavaStrlen(pbCreateTime) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbContent = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbContent, 0, msgData.length - offset);
                    cm.content = ArrayToString(pbContent);
                    offset = offset + JavaStrlen(pbContent) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbNickname = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbNickname, 0, msgData.length - offset);
                    cm.nickname = ArrayToString(pbNickname);
                    offset = offset + JavaStrlen(pbNickname) + 1;

                    if (offset > msgData.length) {
                        return false;
                    }
                    byte[] pbHeadurl = new byte[msgData.length - offset];
                    System.arraycopy(msgData, offset, pbHeadurl, 0, msgData.length - offset);
                    cm.headurl = ArrayToString(pbHeadurl);
                    offset = offset + JavaStrlen(pbHeadurl) + 1;

                    // Every comment in the batch is tagged with the message ID from the header.
                    cm.msgId = msgId;
                    commentDatas.add(cm);
                }
                if (mGetWeiboCommentListener != null) {
                    mGetWeiboCommentListener.OnGetWeiboComment(userIDHigh + "" + userIDLow, msgId, commentDatas);
                }
                ret = true;
            }
            break;
            // Both send operations report only the result byte, with an empty ID, to the
            // send-result listener.
            case IMShortStringMap.NOTIFYUI_USER_HANDLE_FRIEND_WEIBO_CONTENT:
            case IMShortStringMap.NOTIFYUI_USER_SEND_SELF_WEIBO_CONTENTE: {
                if (offset >= msgData.length) {
                    break;
                }
                byte w = msgData[offset];
                offset += 1;
                if (mSendWeiboResultListener != null) {
                    mSendWeiboResultListener.OnSendWeiboResult("", w);
                }
            }
            break;
            // The 4-byte server time goes to the UI handler under the key "servertime".
            case IMShortStringMap.NOTIFYUI_USER_GET_SERVER_TIME: {
                byte[] retValue = new byte[4];
                if (offset + 4 > msgData.length) {
                    break;
                }
                System.arraycopy(msgData, offset, retValue, 0, 4);
                int serverTime = ArrayToDWORD(retValue);
                if (mUIHandler != null) {
                    msg.what = IMCommonData.UI_NOTIFY_USER_V3_TIME_SERVER;
                    bundle.putInt("servertime", serverTime);
                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
            }
            break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Shutdown order: stop the polling loop flag, drop the singleton, close the camera, leave any
     * conference, go offline if the native user state is non-zero, cancel pending pulls, and
     * finally reset the state. Always returns 0.
     */
    @Override
    public int destroy() {
        exitThread = true;
        mEngineSelf = null;
        if (mCamera != null) {
            closeCamera();
        }
        // Conference_Leave is sent in every state except NULL, whether or not a call is active.
        if (engineState != IM_ENGINE_STATE_NULL) {
            IMNative.Conference_Leave(0, 0);
        }
        if (bIMEngInit) {
            if (IMNative.GetUserState() != 0) {
                IMNative.UserOffLine();
            }
        }
        // Only pending pull messages are removed; the render loop and audio threads are not
        // touched here.
        DataHandler.removeMessages(MSG_TYPE_GET_DATA);
        engineState = IM_ENGINE_STATE_NULL;
        return 0;
    }

    /**
     * Ignores its argument and returns the last engine built, or null before construction and
     * after destroy.
     */
    public static IMEngine getInstance(Object context) {
        return mEngineSelf;
    }

    /**
     * Command dispatcher for the UI. obj and the Integer params are cast or unboxed only by the
     * commands that use them, and the return is always 0.
     */
    @Override
    public int setEngineCmd(int nType, Object obj, Integer param1, Integer param2) {
        switch (nType) {
            case IMCommonData.CMD_CALL_ACCEPTED:
                IMNative.Conference_Connect(0, 0);
                break;
            case IMCommonData.CMD_CALL_REJECTED:
                Log.v(TAG, "CMD_CALL_REJECTED !");
                bInCalling = false;
                // param1 is unboxed for the comparisons, so it must be non-null for this command.
                // The timeout and busy engine codes map to the low-level timeout and busy reasons;
                // anything else is sent as refuse.
                byte reason = IMLowlevelError.FAILREASON_USERREFUSE;
                if (param1 == IMEngineError.IM_ENGINE_CALL_REJECT_BY_TIMEOUT) {
                    reason = IMLowlevelError.FAILREASON_TIMEOUT;
                } else if (param1 == IMEngineError.IM_ENGINE_CALL_REJECT_BY_USER_BUSY) {
                    reason = IMLowlevelError.FAILREASON_USERBUSY;
                }
                IMNative.Conference_Reject(0, 0, reason);
                break;
            case IMCommonData.CMD_CALL_CANCEL:
                Log.v(TAG, "CMD_CALL_CANCEL !");
                stopAudioConversation();
                bInCalling = false;
                IMNative.Conference_Cancel(0, 0);
                break;
            case IMCommonData.CMD_CALL_CALL_OFF:
                Log.v(TAG, "CMD_CALL_CALL_OFF !");
                bInCalling = false;
                stopAudioConversation();
                IMNative.Conference_Leave(0, 0);
                break;
            case IMCommonData.CMD_CALL_RELEASE:
                Log.v(TAG, "CMD_CALL_RELEASE !");
                stopAudioConversation();
                bInCalling = false;
                IMNative.Conference_Release(0, 0);
                break;
            case IMCommonData.CMD_SET_MSG_HANDLER:
                mUIHandler = (Handler) obj;
                break;
            case IMCommonData.CMD_QUERY_ONLINE_USERS_COUNT:
                IMNative.QueryOnlineUserCount();
                break;
            case IMCommonData.CMD_QUERY_TOTAL_USERS_COUNT:
                IMNative.QueryTotalUserCount();
                break;
            case IMCommonData.CMD_USER_ONLINE:
                IMNative.UserOnLine();
                break;
            case IMCommonData.CMD_USER_OFFLINE:
                IMNative.UserOffLine();
                break;
            case IMCommonData.CMD_UI_ENABLE_MAIN_MESSAGE_DISPATCH:
                // Enabling dispatch also fetches the database helper, which the list and distance
                // branches use without calling AssertDB.
                bStartMainMessageDispatch = param1;
                mDBMethedUtil = ((IMApplication) mContext.getApplicationContext()).getDBMethedUtil();
                break;
            case IMCommonData.CMD_ACCEPT_ADD_FRIEND: {
                String strDstUID = (String) obj;
                IMNative.AcceptAddFriendEx(getIDLow(strDstUID), getIDHigh(strDstUID), "");
            }
            break;
            case IMCommonData.CMD_REJECT_ADD_FRIEND: {
                String strDstUID = (String) obj;
                IMNative.RejectAddFriendEx(getIDLow(strDstUID), getIDHigh(strDstUID), "");
            }
            break;
            case IMCommonData.CMD_PREVENT_DISTURB: {
                String strDstUID = (String) obj;
                IMNative.RejectAndPreventAddFriendEx(getIDLow(strDstUID), getIDHigh(strDstUID), "");
            }
            break;
            case IMCommonData.CMD_CHANGE_USER_STATE:
                IMNative.SetUserState(param1.byteValue());
                break;
            case IMCommonData.CMD_PULL_NEW_MESSAGE:
                // Within this class the drain is started from here; after that DataHandler keeps
                // itself going while messages arrive or a call is active.
                DataHandler.sendEmptyMessage(MSG_TYPE_GET_DATA);
                break;
            case IMCommonData.CMD_REPORT_MESSAGE:
                // Heartbeats count only while logged in with dispatch enabled, so the counter
                // cannot run up before the UI is ready.
                if (engineState == IM_ENGINE_STATE_USER_LOGED && bStartMainMessageDispatch > 0) {
                    heartbeatNetTry++;
                    IMNative.ReportState();

                    // The check is equality, so the UI hears about the lost connection once: with
                    // no server response between them, the fourth report posts it and the fifth
                    // and later reports post nothing until a response resets the counter.
                    if (heartbeatNetTry == 4 && mUIHandler != null) {
                        Message msg = new Message();
                        msg.what = IMCommonData.UI_NOTIFY_USER_V3_LOST_CONNECTION;
                        mUIHandler.sendMessage(msg);
                    }
                }
                break;

            case IMCommonData.CMD_SET_IP:
                localIP = param1;
                break;
            // Only the stored string changes; the new address takes effect when a login method
            // next has to re-initialize the native layer.
            case IMCommonData.CMD_SET_SERVER_IP:
                if (obj != null) {
                    serverIP = (String) obj;
                }
                break;
            case IMCommonData.CMD_CORRECT_TIMEZONE:
            {
                IMNative.GetServerTime();
            }
            break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Digits only, and the empty string matches too. An empty uid therefore counts as numeric and
     * splits into 0 and 0. A null argument throws.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * A numeric uid logs in by ID, using the halves from getIDLow and getIDHigh, and records them
     * as the login ID. Any other uid logs in by name. The answer arrives later as a queued login
     * response. Always returns 1.
     */
    @Override
    public int loginIn(String uid, String pwd) {
        boolean accountType = isNumeric(uid);
        int initIDLow = 0;
        int initIDHigh = 0;

        if (accountType) {
            initIDLow = getIDLow(uid);
            initIDHigh = getIDHigh(uid);
            loginIDHigh = initIDHigh;
            loginIDLow = initIDLow;
        }

        // Re-initialization passes the numeric ID halves, or zeros for a name login, and uses the
        // current static serverIP.
        if (!bIMEngInit) {
            IMNative.Initialize(initIDLow, initIDHigh, (short) nBindPort);
            bIMEngInit = true;

            IMNative.GetCmdsInterface();

            int serverip = inet_addr(serverIP);
            IMNative.SetServerAddr(serverip, (short) nSvrPort);
            IMNative.SetTCPServerAddr(serverip, (short) nTcpPort);
        }
        // The local address from CMD_SET_IP is refreshed before every login attempt.
        IMNative.SetLocalIP(localIP);
        Log.v("IM", "SetLocalIP: " + localIP);

        // The byte and char arguments are passed to the native calls exactly as written.
        if (accountType) {
            IMNative.LoginEx(initIDLow, initIDHigh, (byte) 0, (byte) 3, pwd);
        } else {
            IMNative.UserNameLogin((char) 0, uid, pwd, (char) 3);
        }

        engineState = IM_ENGINE_STATE_USER_LOGING;
        return 1;
    }

    @Override
    public int logOut() {
        IMNative.UserOffLine();
        engineState = IM_ENGINE_STATE_SERVER_READY;
        return 0;
    }

    /**
     * The uid must be in nine-digit form for getIDLow and getIDHigh. Android face codes are turned
     * back into their faceCodeIphone forms before sending, and only for SMS_TYPE_MESSAGE. Always
     * returns 1.
     */
    @Override
    public int sendSMS(String uid, SMSData data) {
        int toUserIDLow = getIDLow(uid);
        int toUserIDHigh = getIDHigh(uid);

        String tmpsmg = data.strMsg;
        if (null != data.strMsg && data.iType == IMCommonData.SMS_TYPE_MESSAGE) {
            // The reverse of the mapping in HandleData, so a face sent and received between two
            // Android clients ends up as the same code.
            for (int i = 0; i < ConstDefine.faceCodeAndroid.length; i++) {
                tmpsmg = tmpsmg.replace(ConstDefine.faceCodeAndroid[i], faceCodeIphone[i]);
            }
        }
        // Font size and message type are narrowed to bytes, so values outside -128..127 wrap.
        IMNative.SendP2PSms(toUserIDLow, toUserIDHigh, "", (short) 0, tmpsmg, data.strFontName, (byte) data.nfontSize, data.nfontColor, (byte) data.iType);
        return 1;
    }

    /**
     * Opens the front or default camera and picks a preview size near 320 pixels wide. It starts
     * the preview on the local surface and records the size and format actually used. On any
     * failure it leaves mCamera null, which startVideo checks.
     */
    private void openCamera(int cameraID, int videoQuality) {
        if (msurfaceHolderLocal == null) {
            return;
        }

        boolean selected_sec_CA = false;
        if (mCamera == null) {
            int ec_camerId = 0;

            // On SDK 9 and above the front camera is found through CameraInfo. If more than one is
            // front-facing, the last one wins.
            if ((cameraID == IMCommonData.CAMERA_FRONT) && (Build.VERSION.SDK_INT >= 9)) {

                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    Log.e("openCamera", "facing=" + info.facing);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        ec_camerId = i;
                        selected_sec_CA = true;
                    }
                }
            }

            try {
                Log.e("openCamera", "trying ");

                if (selected_sec_CA) {
                    mCamera = Camera.open(ec_camerId);
                } else {
                    mCamera = Camera.open();
                }

                if (mCamera == null) {
                    Log.e("openCamera", "trying failed");
                    return;
                }
                Log.e("openCamera", "trying end");
            } catch (Exception e) {
                Log.e("openCamera", "failed ");
                return;
            }

        }


        try {
            Camera.Parameters parameters = mCamera.getParameters();

            //get the camera's supported size
            List<Camera.Size> supededSize = parameters.getSupportedPreviewSizes();
            if (supededSize != null) {
                boolean wide_mode = false;
                // Starting from 320x240, the first supported size that is 320 or 352 wide is
                // taken, with 320 ending the search. Before one of those is found, any narrower
                // size replaces the current choice. Sizes 640x480, 352x288, 176x144 give 352x288.
                // Sizes 640x480, 176x144, 320x240 take 176x144, then 320x240, and stop.
                int max_support_width = 176;
                int max_suport_height = 0;
                DEFAULT_VIDEO_WIDTH = 320;
                DEFAULT_VIDEO_HEIGHT = 240;

                for (int j = 0; j < supededSize.size(); j++) {
                    Camera.Size item = supededSize.get(j);
                    if (item.width > max_support_width) {
                        max_support_width = item.width;
                        max_suport_height = item.height;
                    }

                    Log.e("opencamera", "supported size " + item.width + " " + item.height);

                    // A 352-wide size is taken but the search goes on in case a 320-wide one
                    // follows.
                    if ((item.width == 320) || (item.width == 352)) {
                        wide_mode = true;
                        DEFAULT_VIDEO_WIDTH = item.width;
                        DEFAULT_VIDEO_HEIGHT = item.height;
                        if (DEFAULT_VIDEO_WIDTH == 320) {
                            break;
                        }
                    }

                    // Narrower sizes replace the choice only until a 320 or 352 width has been
                    // seen.
                    if (item.width < DEFAULT_VIDEO_WIDTH && wide_mode == false) {
                        DEFAULT_VIDEO_WIDTH = item.width;
                        DEFAULT_VIDEO_HEIGHT = item.height;
                    }
                }
            } else {
                DEFAULT_VIDEO_WIDTH = 320;
                DEFAULT_VIDEO_HEIGHT = 240;
            }

            // For the manufacturer named in this check the size is forced back to 320x240 whatever
            // the camera lists.
            if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
                DEFAULT_VIDEO_WIDTH = 320;
                DEFAULT_VIDEO_HEIGHT = 240;
            }

            // Low quality overrides every earlier choice with 176x144.
            if (videoQuality == IMCommonData.VIDEO_QUALITY_LOW) {
                DEFAULT_VIDEO_WIDTH = 176;
                DEFAULT_VIDEO_HEIGHT = 144;
            }
            Log.e("opencamera", "set size " + DEFAULT_VIDEO_WIDTH + " " + DEFAULT_VIDEO_HEIGHT);
            parameters.setPreviewSize(DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT);
            // Preview frame rate is requested at 10 frames per second.
            parameters.setPreviewFrameRate(10);

            String brand = Build.MANUFACTURER;
            // For the manufacturer named here the native layer is also told a device type value of
            // 1 before capture starts.
            if (brand.equalsIgnoreCase("easybox")) {
                // set EASYBOX convert format.
                IMNative.setParameter(IMNative.PARAMETER_DEVICE_FACTORY, 1);
            }

            /* The front camera was requested but not selected through the camera API:
             * use vendor-specific parameters to switch to the secondary camera. */
            if (cameraID == IMCommonData.CAMERA_FRONT && !selected_sec_CA) {
                Log.e("opencamera", "brand=" + Build.BRAND + " factory=" + Build.MANUFACTURER);
                // Vendor-specific parameter names are tried for two manufacturers; for any other
                // device the default camera is used.
                if (brand.equalsIgnoreCase("samsung")) {
                    parameters.set("camera-id", 2);
                    Log.e("opencamera", "set samsung the 2 camera");
                } else if (brand.equalsIgnoreCase("htc")) {
                    parameters.set("video_input", "main");
                    Log.e("opencamera", "set htc secondary");
                } else {
                    Log.e("opencamera", "set other the sec camera");
                }
            }

            // Parameters are applied before the preview display is attached and started.
            mCamera.setParameters(parameters);

            mCamera.setPreviewDisplay(msurfaceHolderLocal);
            mCamera.startPreview();

            // The camera can adjust the request, so size and format are read back after
            // startPreview instead of reusing the requested values.
            Camera.Parameters parametersFinal = mCamera.getParameters();

            Camera.Size previewSize = parametersFinal.getPreviewSize();

            LocalPreviewWidth = previewSize.width;
            LocalPreviewHeight = previewSize.height;

            int Format = parametersFinal.getPreviewFormat();

            // RGB_565 is recorded as 16, YV12 and NV21 as 420, and any other format as its raw
            // ImageFormat constant.
            if (ImageFormat.RGB_565 == Format) LocalPreviewFormat = 16;
            else if ((ImageFormat.YV12 == Format) || (ImageFormat.NV21 == Format))
                LocalPreviewFormat = 420;
            else LocalPreviewFormat = Format;


            Log.e("IMVideoProcess", " preview format: " + LocalPreviewFormat + " w:" + LocalPreviewWidth + " h:" + LocalPreviewHeight);

        } catch (Exception ex) {
            Log.e("IMVideoProcess", "startCamera exception: " + ex.toString());
            // Any failure after opening releases the camera and leaves mCamera null.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Does nothing when no camera is open; otherwise locks, releases and clears the reference.
     */
    private void closeCamera() {
        if (mCamera != null) {
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Video public interface begin
     */
    @Override
    public void setLocalSurface(SurfaceHolder surface) {
        // Must be called before startVideo with the local flag. A null holder throws at
        // getSurface, and the native object's camera surface is updated together with the holder.
        msurfaceHolderLocal = surface;
        this.imNative.mCameraSurface = msurfaceHolderLocal.getSurface();
    }


    /**
     * The first three surfaces go into the native object's three remote slots; any more are kept
     * in the list but get no native slot. The list and ID array are stored for startVideo and the
     * render loop.
     */
    @Override
    public void setRemoteSurfaceList(ArrayList<SurfaceHolder> surface, String[] UserID) {
        for (int i = 0; i < surface.size(); i++) {
            switch (i) {
                case 0:
                    this.imNative.mRemoteSurface1 = surface.get(i).getSurface();
                    break;
                case 1:
                    this.imNative.mRemoteSurface2 = surface.get(i).getSurface();
                    break;
                case 2:
                    this.imNative.mRemoteSurface3 = surface.get(i).getSurface();
                    break;
                default:
                    break;
            }
        }

        // The list is stored by reference, so later changes to it are seen by the render loop.
        mSurfaceHolderRemoteList = surface;
        remoteUsersID = UserID;
    }

    @Override
    public void startVideo(int type, int CAid, int video_quality) {
        // The local flag opens the camera if needed. If it cannot be opened the whole call
        // returns, so remote video and VideoCallStart are skipped as well.
        if ((type & IMCommonData.FLAG_LOCAL_VIDEO) != 0) {
            if (mCamera == null) {
                openCamera(CAid, video_quality);
            }
            if (mCamera == null) return;
            imNative.setCameraAndSurface(mCamera);
        }

        // Remote video needs remoteUsersID from setRemoteSurfaceList. The IDs are flattened into
        // low/high pairs, so two users give a four-element array.
        if ((type & IMCommonData.FLAG_REMOTE_VIDEO) != 0 && remoteUsersID != null) {
            int array[] = new int[remoteUsersID.length * 2];
            for (int i = 0; i < remoteUsersID.length; i++) {
                array[i * 2] = getIDLow(remoteUsersID[i]);
                array[i * 2 + 1] = getIDHigh(remoteUsersID[i]);
            }

            imNative.setRemotSurfaceJni(remoteUsersID.length, array);

            displayHandler.post(mdisplayTasks);


        }

        // Started with the size openCamera chose, or the field's current value when no camera was
        // opened in this session.
        imNative.VideoCallStart(type, DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT);

    }

    /**
     * The local flag stops native capture, then closes the camera. The remote flag stops the
     * render loop, frees the bitmap, clears the paint so statistics restart next time, logs frame
     * statistics and stops native playback.
     */
    @Override
    public void stopVideo(int type) {
        if ((type & IMCommonData.FLAG_LOCAL_VIDEO) != 0) {
            imNative.VideoCallStop(type);
            if (mCamera != null) {
                closeCamera();
            }

        }

        if ((type & IMCommonData.FLAG_REMOTE_VIDEO) != 0) {
            displayHandler.removeCallbacks(mdisplayTasks);

            if (mRenderBitmapArr != null) {
                mRenderBitmapArr.recycle();
                mRenderBitmapArr = null;
            }
            // Clearing the paint makes the next drawn frame reset the frame counter and start
            // time.
            mSurfaceRenderPaint = null;

            long endtime = System.currentTimeMillis();
            long intervaltime = endtime - displayStartedTime;
            Log.e("java playback performance", " frames:" + displayedFrameCount + " time:" + intervaltime);

            imNative.VideoCallStop(type);
        }
    }

    @Override
    public void sendLocalCameraStatus(int status) {
        // The status value is passed to the native layer unchanged.
        IMNative.OpenCloseCamera(status);
    }

    @Override
    public void changeAudioPlayType(int type) {
        //Playback speaker or handset modified
        boolean hookStatus = (type == 0 ? false : true);
        // Type 0 turns the speakerphone off and any other value turns it on; the same value is
        // also given to the native audio mode parameter.
        synchronized (this) {
            ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(hookStatus);
        }
        IMNative.setParameter(IMNative.PARAMETER_AUDIO_MODE, type);
    }

    /**
     * Speakerphone state saved at call connect or audio start, and restored by
     * stopAudioConversation.
     */
    boolean mIsSpeakerOn = false;

    /**
     * Starts two threads: playback pulls PCM from the native layer into an AudioTrack on the
     * voice-call stream, and capture reads the microphone and sends PCM back. Both use 8000 Hz
     * mono 16-bit and run until isAudioStarted is cleared.
     */
    public void startAudioConversation() {
        isAudioStarted = true;
        mIsSpeakerOn = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
        Thread play = new Thread() {
            @Override
            public void run() {
                // The minimum buffer size is used both as the track buffer and as the byte count
                // requested from getAudioData on each loop.
                int ms = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

                // Any track left from an earlier session is released before a new one is built.
                if (mAudiotrack != null) {
                    mAudiotrack.release();
                }
                try {
                    mAudiotrack = new AudioTrack(
                            AudioManager.STREAM_VOICE_CALL,
                            8000,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            ms,
                            AudioTrack.MODE_STREAM);
                    if (mAudiotrack == null) {
                        Log.e("startAudioConversation", "failed to open audio track");
                        return;
                    }
                    mAudiotrack.setStereoVolume(1, 1);
                    mAudiotrack.play();
                } catch (Exception e) {
                    Log.e("startAudioConversation", "[  ] exception at  : \n" + e);
                    // A failed track also clears isAudioStarted, which stops the capture loop
                    // after its current pass.
                    isAudioStarted = false;
                    return;
                }

                byte[] pcm = null;

                // Cleared only after the track is playing; see the field note on why a failed
                // start leaves it true.
                isAudioPlayExited = false;

                while (isAudioStarted) {
                    // When no data is returned the thread sleeps 10 ms instead of spinning.
                    pcm = IMNative.getAudioData(ms);
                    if (pcm != null && pcm.length > 0) {
                        mAudiotrack.write(pcm, 0, pcm.length);
                    } else {
                        try {
                            Thread.currentThread().sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                isAudioPlayExited = true;


            }
        };

        play.start();

        // Capture thread. It builds its recorder from the default audio source and reuses one
        // buffer for every read.
        Thread cap = new Thread() {
            @Override
            public void run() {
                int ms = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

                if (mAudioRecord != null) {
                    mAudioRecord.release();
                    mAudioRecord = null;
                }

                mAudioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.DEFAULT,
                        8000,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        ms);
                if (mAudioRecord == null) {
                    Log.e("startAudioConversation", "failed to open mAudioRecord");
                    return;
                }

                mAudioRecord.startRecording();

                isAudioRecordExited = false;

                // The chunk is capped at 1600 bytes, which is 800 16-bit samples or 100 ms at 8000
                // Hz mono.
                if (ms > 1600) ms = 1600;
                byte[] pcm = new byte[ms];
                while (isAudioStarted) {
                    // Each pass sends the full buffer length whatever read returns, then pauses 10
                    // ms.
                    mAudioRecord.read(pcm, 0, pcm.length);
                    IMNative.sendAudioData(pcm, pcm.length);

                    try {
                        Thread.currentThread().sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                isAudioRecordExited = true;
            }
        };

        cap.start();
    }

    public void stopAudioConversation() {
        // The speaker is restored and native audio stopped before the threads are joined, even if
        // no audio was started.
        changeAudioPlayType((mIsSpeakerOn == true) ? 1 : 0);

        IMNative.AudioCallStop(0);

        if (isAudioStarted == true) {

            isAudioStarted = false;

            // Blocks the calling thread in 10 ms steps until both loops have set their Exited
            // flags. Called from HandleData, this holds up the main looper for that time.
            while (true)//capture thread and playback thread both finished.
            {
                if (isAudioRecordExited == true && isAudioPlayExited == true) break;
                try {
                    Thread.currentThread().sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Devices are released only after both loops have stopped, so neither thread is still
            // writing to or reading from them.
            if (mAudiotrack != null) {
                mAudiotrack.release();
                mAudiotrack = null;
            }

            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }

    }

    /**
     * Flattens the uids into low/high pairs and asks the native layer to create the conference. A
     * non-negative return means the request was queued, and the outcome arrives later as call
     * notifications.
     */
    @Override
    public int startCall(int confType, String topic, String[] uids) {
        // Each uid must be in nine-digit form; other strings become 0 halves or throw inside
        // getIDLow and getIDHigh.
        int[] targets = new int[uids.length * 2];
        for (int i = 0; i < uids.length; i++) {
            targets[i * 2] = getIDLow(uids[i]);
            targets[i * 2 + 1] = getIDHigh(uids[i]);
        }

        long ret = IMNative.Conference_Create_Ex(topic, uids.length, targets, (char) confType);
        return (ret >= 0 ? IMEngineError.IM_ENGINE_ERROR_AYNC_OK : IMEngineError.IM_ENGINE_ERROR_NOT_READY);
    }

    /**
     * Numeric IDs pass through. Any other string is replaced by the signed-in account as high
     * followed by low, for example 123 and 456789 give "123456789".
     */
    public String CheckUserId(String uid) {
        if (isNumeric(uid) == true) {
            return uid;
        } else {
            return "" + loginIDHigh + loginIDLow;
        }
    }

    @Override
    public void setVolumn(float L) {
        Log.v(TAG, "setVolumn: " + L);
        // Applied to both channels of the current track only; a later startAudioConversation
        // builds a new track at full volume.
        if (mAudiotrack != null) {
            mAudiotrack.setStereoVolume(L, L);
        }
    }

    @Override
    public boolean isInCall() {
        return bInCalling;
    }

    @Override
    public boolean isInCallInvited() {
        return bInCallInvited;
    }

    @Override
    public int setLoginListener(IIMEngineListener.ILoginListener listener) {
        mLoginListener = listener;
        return 0;
    }

    @Override
    public int setSMSListener(IIMEngineListener.ISMSListener listener) {
        mSMSListener = listener;
        return 0;
    }

    /**
     * A null listener always clears the slot. With bRemoved, the slot is cleared only when it
     * holds that same instance, so a stale screen cannot remove a newer listener. Without bRemoved
     * the listener replaces whatever is there.
     */
    @Override
    public int setCallListener(IIMEngineListener.ICallListener listener, boolean bRemoved) {
        if (listener == null) {
            mCallListener = null;
        } else {
            if (bRemoved && mCallListener == listener) {
                mCallListener = null;
            } else if (!bRemoved) {
                mCallListener = listener;
            }
        }

        return 0;
    }

    /**
     * Unified login by account type. It lazily initializes the native layer, refreshes the local
     * IP, turns null imei and imsi into empty strings, resets the heartbeat counter and sends the
     * request. Always returns 0; the result comes back as a login notification.
     */
    @Override
    public int loginInEx(String userName, String pwd, int accountType, String imei, String imsi, boolean bRetry) {
        if (!bIMEngInit) {
            IMNative.Initialize(0, 0, (short) nBindPort);
            bIMEngInit = true;

            IMNative.GetCmdsInterface();

            int serverip = inet_addr(serverIP);
            IMNative.SetServerAddr(serverip, (short) nSvrPort);
            IMNative.SetTCPServerAddr(serverip, (short) nTcpPort);
        }
        IMNative.SetLocalIP(localIP);
        Log.v("IM", "SetLocalIP: " + localIP);

        if (imsi == null) {
            imsi = "";
        }

        if (imei == null) {
            imei = "";
        }
        {
            heartbeatNetTry = 0;

            // On retry the polling thread is told to stop and interrupted, and TCP is closed and
            // reopened. A new thread is started while the old one may still be inside Pool.
            if (bRetry) {
                exitThread = true;
                mThread.interrupt();
                IMNative.CloseTCP();
                IMNative.OpenTCP();

                exitThread = false;
                mThread = new Thread(netPool);
                mThread.start();
            }
            // 2000 and the char and short values are passed as written; accountType is narrowed to
            // a short.
            IMNative.UnifiedAccountLogin((char) 0, userName, pwd, (char) 3, (short) 2000, (short) accountType, imei, imsi);
            engineState = IM_ENGINE_STATE_USER_LOGING;
        }
        return 0;
    }

    @Override
    public int phoneRegister(String mobile, String captcha, String pwd) {
        // Register and bind share one native call, told apart by the type argument: 1 registers, 2
        // binds.
        IMNative.MobilePhoneRegisterOrBind(mobile, captcha, (short) 1, pwd);
        return 0;
    }

    @Override
    public int bindPhone(String mobile, String captcha, String pwd) {
        IMNative.MobilePhoneRegisterOrBind(mobile, captcha, (short) 2, pwd);
        return 0;
    }

    @Override
    public void getFriendListEx(int type, boolean bReset) {
        IMNative.GetFriendsList((short) type);
    }

    @Override
    public void getCareTogetherList(int type, int page, int pageSize) {
        IMNative.GetConcernUsersList((short) type, (short) page, (short) pageSize);
    }

    @Override
    public void bindUserCount(String userName, String pwd) {
        IMNative.BindUserAccount((short) IMCommonData.TYPE_ID_SINA, userName, pwd);
    }

    @Override
    public void unBind(int accountType) {
        IMNative.UnBindUserAccount((short) accountType);

    }

    @Override
    public void getRecommondList(int type) {
        IMNative.GetRecommendUsersList((short) type);

    }

    @Override
    public int setPhoneRegisterOrBindListener(IIMEngineListener.IPhoneRegisterOrBindListener listener) {
        mPhoneRegisterOrBindListener = listener;
        return 0;
    }

    @Override
    public void upLoadPhoneContact(int totalCount, String groupName, int currentCount, byte[] pContactData) {
        // Counts and the data length are narrowed to short, so values above 32767 wrap: a
        // 40000-byte block is sent as -25536.
        IMNative.UploadAddressBook((short) IMCommonData.TYPE_ID_PHONE, (short) currentCount, groupName,
                (short) totalCount, pContactData, (short) pContactData.length);
    }

    @Override
    public int setOnUserCountBind(IIMEngineListener.IUserCountBindListener listener) {
        mBindUserListener = listener;
        return 0;
    }

    @Override
    public int setUploadContactList(IIMEngineListener.IUploadContactListListener listener) {
        mUploadContactListener = listener;
        return 0;
    }

    @Override
    public void updateList(int type) {
        // After the address book refresh, a GPS upload is also requested when a context is
        // present.
        IMNative.UpdateAddressBook((short) type);
        if (mContext != null) {
            ((IMApplication) mContext.getApplicationContext()).uploadGpsInfo();
        }
    }

    @Override
    public int setGetListListener(IIMEngineListener.IGetListListener listener) {
        mGetListListener = listener;
        return 0;
    }

    @Override
    public void uploadLocate(int mGps_X, int mGps_Y) {
        IMNative.UpdateGPSInfo(mGps_X, mGps_Y, 0);
    }

    @Override
    public int getFlowInfo(int type) {
        return (IMNative.GetFlowCount(type));
    }

    @Override
    public void clearFlowInfo(int type) {
        // Both the upload and download totals are reset whatever type is passed.
        IMNative.SetFlowZero(IMCommonData.FLOW_TOTAL_UP);
        IMNative.SetFlowZero(IMCommonData.FLOW_TOTAL_DOWN);
    }

    @Override
    public void inviteWeiboFriend(int type, String weiboID) {
        IMNative.InviteFriendUseIM((short) type, weiboID);
    }

    @Override
    public void uploadDeviceInfo(ReportInfo info) {
        IMNative.ReportInfo(info);
    }

    @Override
    public void doFullScreen(int iCount, boolean isFullScreen, int width, int height) {

        // Needs a registered remote list with a non-null first surface; otherwise nothing is
        // computed.
        if (mSurfaceHolderRemoteList == null || mSurfaceHolderRemoteList.get(0) == null) {
            return;
        }

        // Source dimensions are read once from the native display parameters and swapped for
        // rotations 2 and 3, so later calls reuse them.
        if (sourceVideowidth == 0 || sourceVideoheight == 0) {

            sourceVideowidth = IMNative.getParameter(IMNative.PARAMETER_VIDEO_DISPLAY_WIDTH);
            sourceVideoheight = IMNative.getParameter(IMNative.PARAMETER_VIDEO_DISPLAY_HEIGHT);
            sourceVideorotation = IMNative.getParameter(IMNative.PARAMETER_VIDEO_DISPLAY_ROTATION);

            if (sourceVideorotation == 2 || sourceVideorotation == 3) {
                int tmp = sourceVideowidth;
                sourceVideowidth = sourceVideoheight;
                sourceVideoheight = tmp;
            }
        }

        if (sourceVideowidth == 0 || sourceVideoheight == 0) return;

        // Compares the aspect ratios by cross-multiplying. A 320x240 source on an 800x480 area
        // gives 240*800 = 192000 against 320*480 = 153600, so the width is kept at 800 and the
        // height becomes 240*800/320 = 600.
        int out_surface_ratio_value = sourceVideoheight * width;

        int in_video_ratio_value = sourceVideowidth * height;

        // When the source is relatively wider, the height is kept and the width scaled instead,
        // using integer division.
        if (out_surface_ratio_value >= in_video_ratio_value) {
            remoteVideoDisplayWidth = width;
            remoteVideoDisplayHeight = (sourceVideoheight * width) / sourceVideowidth;
        } else {
            remoteVideoDisplayHeight = height;
            remoteVideoDisplayWidth = (sourceVideowidth * height) / sourceVideoheight;
        }


    }

    @Override
    public void getRecentWeibo(int iCmdType, int type, String uid, String weibo, int count, int size) {

        int userlow = getIDLow(uid);
        int userhigh = getIDHigh(uid);
        Log.v(TAG, "getRecentWeibo: userID: " + uid + ";weiboID:" + weibo);
        // WEIBO_CONTENT fetches posts starting from the given weibo ID; any other command fetches
        // comments, with the same ID passed as the second string argument.
        if (iCmdType == IMCommonData.WEIBO_CONTENT) {
            IMNative.GetWeiboInfo(userlow, userhigh, (short) type, weibo, (short) count, (short) size, "", "");
        } else {
            IMNative.GetWeiboComment(userlow, userhigh, (short) type, "", weibo, (short) count, (short) size);
        }
    }

    @Override
    public int setOnVideoTransferListener(IIMEngineListener.IVideoTransferStateChanged listener) {
        mVideoTransferListener = listener;
        return 0;
    }

    @Override
    public int setGetWeiboContentListener(IIMEngineListener.IGetWeiboContentListener listener) {
        mGetWeiboContentListener = listener;
        return 0;
    }

    @Override
    public int setGetWeiboCommentListener(IIMEngineListener.IGetWeiboCommentListener listener) {
        mGetWeiboCommentListener = listener;
        return 0;
    }

    @Override
    public void doWeiboOperation(int type, String weiboId, String content) {
        IMNative.HandleFriendWeiboContent((short) type, weiboId, content);
    }

    @Override
    public void sendWeibo(String content, String path, String ex) {
        IMNative.SendUserSelfWeiboContent(content, path, ex);
    }

    @Override
    public int setSendWeiboListener(IIMEngineListener.ISendWeiboResultListener listener) {
        mSendWeiboResultListener = listener;
        return 0;
    }

    @Override
    public int setGetWeiboInfoListener(IIMEngineListener.IGetWeiboInfoListener listener) {
        mGetWeiboInfoListener = listener;
        return 0;
    }

    @Override
    public void getWeiboInfo(String Weiboid) {
        IMNative.GetWeiboUserInfo(Weiboid);
    }

    @Override
    public void getPhoneRegisterResult(String seckey) {
        IMNative.GetPhoneRegisterResult(seckey);
    }
}
