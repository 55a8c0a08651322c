/*
 * Process-wide holder for the IM client's shared state: it lazily creates the IM engine, the TCP
 * client and a per-account database, and it keeps the volume, login type, user state and main-UI
 * flag. Creating the engine also starts IMService, whose heartbeat then drives the engine.
 * releaseIMEngine stops the service, folds the engine's traffic counters into stored totals, logs
 * out and clears the account ID and database. Profile, bind type and traffic values live in a
 * preferences file named by the current IM ID, so setImID must run before those reads and writes.
 * At start-up it dumps logcat to a log file and installs a crash hook; checkLastExitCode later
 * turns that hook's flag into a log upload.
 */
package com.garvera.ht.android.phone.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.ImEngine.IMEngine;
import com.garvera.ht.android.phone.R;
import com.garvera.ht.android.phone.Util;
import com.garvera.ht.android.phone.db.DBHelper;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;
import com.garvera.ht.android.phone.tools.TcpClient;
import com.garvera.imservice.ReportInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IMApplication extends Application implements LocationListener {

    private static final String TAG = "IMApplication";
    /**
     * redirectLog recreates this file at each start, and checkLastExitCode appends a header to it
     * and uploads it.
     */
    public static final String LOG_FILE = Environment.getExternalStorageDirectory() + "/" + "ht.log";
    private String server_ip = null;
    private IIMEngine mEngine = null;
    private TcpClient tcpClient = null;
    private DBMethedUtil mDBMethedUtil;
    /**
     * Names both the per-account preferences file and the database file; releaseIMEngine resets it
     * to empty.
     */
    private String mImID = "";

    private static final int MAX_VOLUMN = 100;
    /**
     * Kept on a 0 to 100 scale and loaded from callPreference in onCreate, defaulting to full
     * volume.
     */
    private int currentVolumn = MAX_VOLUMN;
    private static final String CALL_PREF_NAME = "callPreference";
    private static final String CALL_PREF_KEY_VOLUMN = "callVolumn";
    private int loginType = 0;

    /**
     * Reset to 0 by releaseIMEngine; setUserState reacts only when the value actually changes.
     */
    private int userState = 0;
    private boolean bMainUICreated = false;
    /** The one listener uploadGpsInfo keeps registered; each call replaces it. */
    private LocationListener mGpsListener = null;

    public static final boolean isTestCase = false;

    //App settings
    public static final String PERSON_HEAD_PIC = "head_pic";
    public static final String PERSON_IM_ID = "im_id";
    public static final String PERSON_MOBILE = "mobile";
    public static final String PERSON_WEIBO = "weibo";
    public static final String PERSON_NICK_NAME = "nick_name";
    public static final String PERSON_SIGN_INFO = "sign_info";
    public static final String PERSON_BIND_TYPE = "bind_type";

    //Flow data
    public static final String FLOW_UP_LAST = "flow_up_last";
    public static final String FLOW_DOWN_LAST = "flow_down_last";
    public static final String FLOW_UP_TOTAL = "flow_up_total";
    public static final String FLOW_DOWN_TOTAL = "flow_down_total";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        redirectLog();
        // A crash is recorded for the next start, whose checkLastExitCode uploads the log.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                // commit() writes to disk synchronously, so the flag is saved before the crash
                // carries on to the earlier handler.
                getSharedPreferences("exit_preference", Context.MODE_PRIVATE).edit().putInt("exit_code", 1).commit();
                if (previous != null)
                    previous.uncaughtException(thread, e);
            }
        });

        SharedPreferences sp = getSharedPreferences(CALL_PREF_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            // Falls back to the current value of 100 when nothing has been saved yet.
            currentVolumn = sp.getInt(CALL_PREF_KEY_VOLUMN, currentVolumn);
        }
    }

    public void startIMService() {
        Intent it = new Intent(this, IMService.class);

        this.startService(it);
    }

    public void stopIMService() {
        Intent it = new Intent(this, IMService.class);
        this.stopService(it);
    }

    /**
     * Opens the account database on first use through getDBMethedUtil before clearing the
     * WEIBOFRIENDS table.
     */
    public void clearFriendDB(int iListType) {
        if (mDBMethedUtil == null) {
            getDBMethedUtil();
        }
        mDBMethedUtil.clearTable("WEIBOFRIENDS");
    }

    public void setServerIp(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServerIp(int server_id) {
        return this.server_ip;
    }

    /**
     * Only the crash hook in onCreate writes 1. 0 means the previous run ended without it, and any
     * other non-zero value is left as stored.
     */
    public void checkLastExitCode() {
        SharedPreferences sp = getSharedPreferences("exit_preference", Context.MODE_PRIVATE);
        int exitCode = sp.getInt("exit_code", 0);
        if (exitCode != 0) {
            if (exitCode == 1)// 异常退出
            {

                // The header write and the network upload run on a new thread, so the caller is
                // not held up by disk or network I/O.
                new Thread() {
                    public void run() {
                        try {
                            // Appends a delimited block with the account ID, OS release, device
                            // model and current time, marking where the crash data ends in the
                            // uploaded log.
                            FileWriter fw = new FileWriter(LOG_FILE, true);
                            fw.write(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                            fw.write("\nIM:" + mImID);
                            fw.write("\nSDK:" + Build.VERSION.RELEASE);
                            fw.write("\nMODEL:" + Build.MODEL);
                            fw.write("\nTIME:" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                            fw.write("\n");
                            fw.write(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The upload still runs if writing the header failed, since the
                        // IOException is only printed.
                        int ret = getTcpClient(IMApplication.this).upLoadLogFile(LOG_FILE);
                        Log.d(TAG, "upLoadLogFile = " + ret);
                    }
                }.start();
                // One crash is reported once.
                sp.edit().putInt("exit_code", 0).commit();
            }
        }
    }

    /**
     * Replaces the log file with a one-time dump of the current logcat buffer. -d makes logcat
     * write what it holds and exit, and -f names the output file. The filters keep ActivityManager
     * errors plus every DEBUG, KY_IM and AndroidRuntime line, while *:S silences all other tags.
     */
    private void redirectLog() {
        try {
            File file = new File(LOG_FILE);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            StringBuilder cmdSb = new StringBuilder();
            cmdSb.append("logcat -d -f ");
            cmdSb.append(file.getAbsolutePath());
            cmdSb.append(" ");
            cmdSb.append("ActivityManager:E ");
            cmdSb.append("DEBUG:* ");
            cmdSb.append("KY_IM:* ");
            cmdSb.append("AndroidRuntime:* ");
            cmdSb.append("*:S ");
            // exec starts logcat as a separate process and does not wait for it, so the dump may
            // still be writing when onCreate continues.
            Runtime.getRuntime().exec(cmdSb.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects operator, network type, SDK level, device model, app version and MAC data into a
     * ReportInfo and sends it through the engine.
     */
    public void uploadDeviceInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this is null and getTypeName below throws; the catch then
            // logs and nothing is uploaded. The same happens when the engine has not been created
            // yet.
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

            ReportInfo info = new ReportInfo();
            // Concatenating with an empty string turns a null result into the text "null" rather
            // than leaving the field null.
            info.CorpName = "" + tm.getNetworkOperatorName();
            info.NetType = "" + activeNetInfo.getTypeName();
            info.Version = "" + Build.VERSION.SDK;
            info.DevType = "" + Build.MODEL;
            info.Location = "";
            info.Reserved1 = "" + getString(R.string.version);
            info.Reserved2 = "" + Util.getLocalWifiMac(this);
            // Reserved3 needs its own null check because it is assigned without the empty-string
            // concatenation.
            info.Reserved3 = Util.getParantRountMac(Util.getLocalWifiIP(this));
            if (info.Reserved3 == null) {
                info.Reserved3 = "";
            }
            info.AdChannel = "39901";
            Log.v("DeviceInfo", info.CorpName + ";" + info.NetType + ";" + info.Version + ";" + info.DevType + ";" + info.Location + ";" + info.Reserved1 + ";" + info.Reserved2
                    + ";" + info.Reserved3);
            mEngine.uploadDeviceInfo(info);
        } catch (Exception e) {
            Log.v("DeviceInfo", "get exception");

        }
    }

    /**
     * Builds a new listener that forwards positions to the engine, unregisters the one from any
     * earlier call, then registers the new one with the network provider.
     */
    public void uploadGpsInfo() {
        try {
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        // Degrees become integers at four decimal places, truncated toward zero:
                        // 116.39751 gives 1163975 and -33.86882 gives -338688.
                        int longitude = (int) (location.getLongitude() * 10000.0);
                        int latitude = (int) (location.getLatitude() * 10000.0);
                        Log.v("uploadLocation", "longitude=" + longitude + ";latitude=" + latitude);
                        // The engine may have been released since registration, so updates
                        // arriving while it is null are dropped.
                        if (mEngine != null) {
                            mEngine.uploadLocate(longitude, latitude);
                        }
                    }
                }

                public void onProviderDisabled(String provider) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            if (mGpsListener != null) {
                lm.removeUpdates(mGpsListener);
            }
            mGpsListener = locationListener;
            // With the network provider off, the new listener is stored but not registered, and no
            // positions arrive until a later call finds the provider enabled.
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // In LocationManager terms this asks for a minimum of 3600 ms and 1000 m between
                // updates.
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3600L, 1000.0f, locationListener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate()");
        super.onTerminate();
        releaseIMEngine();

        if (HeadImageLoderUtil.getInstance() != null) {
            HeadImageLoderUtil.getInstance().stop();
        }
    }

    /**
     * The field is set before startService, so IMService's own getEngine call in onStart gets this
     * same instance rather than building a second engine.
     */
    public IIMEngine getEngine() {
        if (this.mEngine == null) {
            Log.d(TAG, "getEngine(), before IMEngine");
            mEngine = new IMEngine(this);
            startIMService();
            Log.d(TAG, "getEngine(), after IMEngine");
        }

        return this.mEngine;
    }

    /**
     * The context is used only when the client is first built; later calls return the existing
     * client whatever context they pass.
     */
    public TcpClient getTcpClient(Context context) {
        if (tcpClient == null) {
            tcpClient = new TcpClient(context);
        }
        return tcpClient;
    }

    /**
     * The file name is fixed from mImID at first call, so ID 12345 opens 12345.db. A later setImID
     * does not switch databases until releaseDB drops this helper.
     */
    public DBMethedUtil getDBMethedUtil() {
        if (mDBMethedUtil == null) {
            mDBMethedUtil = new DBMethedUtil(new DBHelper(this, mImID + ".db"), this);
        }
        return mDBMethedUtil;
    }

    /**
     * Only drops the reference, so the next getDBMethedUtil builds a helper for whatever ID is
     * current then.
     */
    public void releaseDB() {
        if (mDBMethedUtil != null) {
            mDBMethedUtil = null;
        }
    }

    public String getImID() {
        return this.mImID;
    }

    public void setImID(String mImID) {
        this.mImID = mImID;
    }

    /**
     * The service is stopped first so its heartbeat stops reaching the engine. Traffic is read
     * before clearFlowInfo resets the counters and before destroy.
     */
    public void releaseIMEngine() {
        Log.d(TAG, "before releaseIMEngine()");
        stopIMService();

        if (this.mEngine != null) {
            //flow data, up + down
            int upTotal = mEngine.getFlowInfo(IMCommonData.FLOW_TOTAL_UP);
            int downTotal = mEngine.getFlowInfo(IMCommonData.FLOW_TOTAL_DOWN);

            mEngine.clearFlowInfo(7);
            int[] flowData = getFlowData();
            // Session totals are added to the stored totals, while -1 leaves the last-call values
            // as they were: 5000 stored plus 1200 read saves 6200.
            saveFlowData(-1, -1, upTotal + flowData[2], downTotal + flowData[3]);

            mEngine.setCallListener(null, true);
            mEngine.setSMSListener(null);
            mEngine.logOut();
            mEngine.destroy();
            this.mEngine = null;
        }

        // Clearing the ID together with releaseDB lets the next setImID and getDBMethedUtil open
        // the next account's own files.
        this.mImID = "";

        releaseDB();

        if (HeadImageLoderUtil.getInstance() != null) {
            HeadImageLoderUtil.getInstance().stop();
        }

        this.userState = 0;
        Log.d(TAG, "after releaseIMEngine()");
    }

    public int getVolume() {
        return this.currentVolumn;
    }

    /**
     * Persists the 0 to 100 value and, if an engine exists, passes it as a fraction. The float
     * cast turns 60 into 0.6f instead of integer division giving 0.
     */
    public void setVolume(int currentVolumn) {
        this.currentVolumn = currentVolumn;
        SharedPreferences sp = getSharedPreferences(CALL_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            editor.putInt(CALL_PREF_KEY_VOLUMN, this.currentVolumn);
            editor.commit();
        }

        if (mEngine != null) {
            mEngine.setVolumn((float) this.currentVolumn / MAX_VOLUMN);
        }
    }

    /**
     * Re-applies the saved volume, pushing it to an engine created after setVolume last ran.
     */
    public void setDefaultVolumn() {
        setVolume(this.currentVolumn);
    }

    /**
     * Writes into the current account's preferences file, keeping only weibo[0]; a null or empty
     * weibo array throws before anything is committed. The head picture is then queued for
     * loading.
     */
    public void savePersonInfo(String headPic, String imId, String mobile, String[] weibo, String nickName, String signInfo, int bindType) {
        SharedPreferences preferences = getSharedPreferences(this.mImID, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PERSON_HEAD_PIC, headPic);
        editor.putString(PERSON_IM_ID, imId);
        editor.putString(PERSON_MOBILE, mobile);
        editor.putString(PERSON_WEIBO, weibo[0]);
        editor.putString(PERSON_NICK_NAME, nickName);
        editor.putString(PERSON_SIGN_INFO, signInfo);
        editor.putInt(PERSON_BIND_TYPE, bindType);
        editor.commit();
        HeadImageLoderUtil.getInstance().addTask(headPic, null);
    }

    /**
     * Returns six strings in the order head pic, IM ID, mobile, weibo, nickname, sign info, each
     * empty when unset. Bind type is read separately by getBindType.
     */
    public String[] getPersonInfo() {
        SharedPreferences preferences = getSharedPreferences(this.mImID, MODE_PRIVATE);

        return (new String[]{
                preferences.getString(PERSON_HEAD_PIC, ""),
                preferences.getString(PERSON_IM_ID, ""),
                preferences.getString(PERSON_MOBILE, ""),
                preferences.getString(PERSON_WEIBO, ""),
                preferences.getString(PERSON_NICK_NAME, ""),
                preferences.getString(PERSON_SIGN_INFO, "")
        });
    }

    /**
     * Returns 0 when this account has no bind type saved.
     */
    public int getBindType() {
        SharedPreferences preferences = getSharedPreferences(this.mImID, MODE_PRIVATE);

        return preferences.getInt(PERSON_BIND_TYPE, 0);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return this.loginType;
    }

    /**
     * Changes only the bind type, leaving the other fields from savePersonInfo as stored.
     */
    public void setbBindType(int type) {
        SharedPreferences preferences = getSharedPreferences(this.mImID, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PERSON_BIND_TYPE, type);
        editor.commit();
    }

    /**
     * The application's own location callback only logs the position; uploads go through the
     * listener built in uploadGpsInfo.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "Location " + location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Only a real change refreshes the SMS notification, so repeating the same state does nothing.
     */
    public void setUserState(int userState) {
        if (this.userState != userState) {
            this.userState = userState;

            Util.updateSmsNotification(this, false);
        }
    }

    public int getUserState() {
        return userState;
    }

    /**
     * Indices 0 to 3 are last up, last down, total up and total down, each 0 when unset; callers
     * read totals at indices 2 and 3.
     */
    public int[] getFlowData() {
        SharedPreferences preferences = getSharedPreferences(mImID, Context.MODE_PRIVATE);

        return (new int[]{
                preferences.getInt(FLOW_UP_LAST, 0),
                preferences.getInt(FLOW_DOWN_LAST, 0),
                preferences.getInt(FLOW_UP_TOTAL, 0),
                preferences.getInt(FLOW_DOWN_TOTAL, 0)
        });
    }

    /**
     * A -1 in any argument leaves that key as stored, which lets callers update totals without
     * touching the last-call values.
     */
    public void saveFlowData(int upLast, int downLast, int upTotal, int downTotal) {
        SharedPreferences preferences = getSharedPreferences(this.mImID, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (upLast != -1) {
            editor.putInt(FLOW_UP_LAST, upLast);
        }
        if (downLast != -1) {
            editor.putInt(FLOW_DOWN_LAST, downLast);
        }
        if (upTotal != -1) {
            editor.putInt(FLOW_UP_TOTAL, upTotal);
        }
        if (downTotal != -1) {
            editor.putInt(FLOW_DOWN_TOTAL, downTotal);
        }
        editor.commit();
    }

    /**
     * Stores this call's media traffic as the engine's media counter minus the given baseline
     * (3000 read with upLast 1000 saves 2000), and adds the engine totals to the stored totals. A
     * -1 baseline, or no engine, leaves everything unchanged.
     */
    public void updateCallFlowInfo(int upLast, int downLast) {
        if (upLast == -1 || downLast == -1) {
            return;
        }
        int upCall = 0;
        int downCall = 0;
        int upTotal = 0;
        int downTotal = 0;
        if (mEngine != null) {
            upCall = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_UP);
            downCall = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_DOWN);
            upTotal = mEngine.getFlowInfo(IMCommonData.FLOW_TOTAL_UP);
            downTotal = mEngine.getFlowInfo(IMCommonData.FLOW_TOTAL_DOWN);

            int[] flowData = getFlowData();

            saveFlowData(upCall - upLast, downCall - downLast, upTotal + flowData[2], downTotal + flowData[3]);

            // Clearing after saving keeps the same traffic from being added to the totals again by
            // a later call or by releaseIMEngine.
            mEngine.clearFlowInfo(7);
        }
    }

    public void setMainUICreated(boolean bMainUICreated) {
        this.bMainUICreated = bMainUICreated;
    }

    public boolean isMainUICreated() {
        return this.bMainUICreated;
    }
}
