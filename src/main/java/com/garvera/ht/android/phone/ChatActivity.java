/*
 * Runs a one-to-one chat screen: it shows a friend's stored messages, sends text with inline
 * faces, records voice clips, captures or picks images and videos, and plays received audio. The
 * conversation lives in mLogList, which the inner adapter shares and renders by returning each
 * ChatLog's own cached row view. New entries are written to the database first and then go through
 * addOneLog, which inflates the row, binds it with updateView and refreshes the list. Upload and
 * download callbacks, as well as audio playback ticks, reach the rows only through mHandler's
 * MSG_ID_UPDATE_VIEW and MSG_ID_PLAYING_TICKS messages, so row views are changed on the main
 * thread.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.SMSData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;
import com.garvera.ht.android.phone.tools.IIMTcpClientListener;
import com.garvera.ht.android.phone.tools.TcpClient;
import com.garvera.ht.android.phone.tools.netFileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
    IIMTcpClientListener.IUpObjectDataListener,
    netFileUtil.OnDownloadListerner, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private ListView lvContent = null;
    private EditText edChatCentent = null;
    private Button btnChatSend = null;
    private TextView tvTitle;

    /**
     * Intent extras read in initData: the friend id is required and the activity finishes without
     * it; the history flag and an optional file path to send at once are not required.
     */
    public static final String USER_ID = "user_id";
    public static final String SHOW_HISTORY = "show_history";
    public static final String FILE_PATH = "file_path";

    private chatApapter chatAdapter;
    /**
     * Action codes for the long-press menu and row taps. doOperation takes the code after the
     * chosen menu index has been shifted by current_operation_base, so the numeric order here has
     * to match the item order of both menu arrays.
     */
    public static final int SMS_OPERATION_SHARE = 0;
    public static final int SMS_OPERATION_REDO = 1;
    public static final int SMS_OPERATION_CANCEL_DO = 2;
    public static final int SMS_OPERATION_COPY = 3;
    public static final int SMS_OPERATION_DELETE = 4;
    public static final int SMS_OPERATION_CANCEL = 5;
    public static final int SMS_OPERATION_PREVIEW = 6;
    /**
     * Row index and index shift saved when the long-press menu opens, read again when the user
     * picks an item from it.
     */
    private int current_operation_position = 0;
    private int current_operation_base = 0;

    /**
     * Set once a history query returns nothing, which stops onScroll from querying again for the
     * rest of this conversation.
     */
    private boolean bScroolInEnd = false;
    /**
     * Starts true and is cleared by the first addTimeDivide, so one activity instance inserts at
     * most one new time divider.
     */
    private boolean bNeedShowTime = true;

    private boolean bShowHistory = false;

    /**
     * What codes for mHandler. Ticks reschedule themselves every 200 ms until they are removed.
     */
    private static final int MSG_ID_UPDATE_VIEW = 1;
    private static final int MSG_ID_PLAYING_TICKS = 2;
    private static final int MSG_ID_SCROLL_TO_END = 3;

    /**
     * Request codes that onActivityResult uses to tell the camera, video capture and gallery
     * results apart.
     */
    public static final int REQ_CODE_PICTURES = 100;
    public static final int REQ_CODE_VIDEO = 101;
    public static final int REQ_CODE_IMAGE_PICK = 102;

    private LinearLayout btnClipAudio;
    private LinearLayout btnClipVideo;
    private LinearLayout btnClipImage;
    private LinearLayout btnClipFace;
    private LinearLayout btnWords;

    private Button btnClip;
    private Button btnRecordAudio;

    private View clipView;

    private GridView gdFaceView;

    private IIMEngine mEngine;
    private TcpClient uploadUtil;
    private DBMethedUtil mDBMethedUtil;

    private String userId;
    private String userNickname;
    private String userSelfIconPath;
    private String userIconPath;

    private PopupWindow popupFaceChoice;
    private PopupWindow popupClipChoice;

    private AudioRecord audioRecord;

    private boolean bInFront = true;

    /**
     * Widest a text bubble or media row may grow, set in initData to two thirds of the screen
     * width.
     */
    private int maxContentSize = 0;

    /**
     * Side of the square thumbnails in pixels, recomputed in initData to a third of the screen
     * width.
     */
    private int chatThumbnailVideoWidth = 240;
    private int chatThumbnailImgWidth = 240;

    private int screenWidth = 480;
    private int screenHeight = 800;

    private boolean bShouldTellUserInfo = true;

    /**
     * True while the record button is held. The delayed stop and failure runnables read it to see
     * whether a new press arrived before they ran.
     */
    private boolean bInAudioRecord = false;

    /**
     * Creation time of this screen in seconds, stored as the tag of each row view inflated in
     * addOneLog.
     */
    private int tag = 0;

    private MediaPlayer mAudioPlayer;

    /**
     * Backing list for both the ListView adapter and the position-based playback and update code;
     * every insert and remove must go through this same list object.
     */
    private ArrayList<ChatLog> mLogList = new ArrayList<ChatLog>();

    private AudioManager mAudioManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because showChatView inside initData writes the
        // title view and fills the adapter that initView creates.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat);

        initView();

        initData();

        loadConfig();
        // The notice dialog keeps appearing on each launch until its button is pressed, since only
        // that button stores the flag that loadConfig reads back.
        if (bShouldTellUserInfo){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.chat_tell_title)
                    .setMessage(R.string.chat_tell_content)
                    .setPositiveButton(R.string.chat_tell_button, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveConfig();
                        }
                    }).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Detach every listener this screen registered so that engine, upload and download
        // callbacks no longer reach a destroyed activity.
        if (mEngine != null) {
            mEngine.setSMSListener(null);
        }

        if (uploadUtil != null) {
            uploadUtil.setUpObjectDataListener(null);
        }
        // Release the native player. A clip may still be preparing or playing when the screen
        // closes.
        if (mAudioPlayer != null) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.stop();
            }
            mAudioPlayer.release();
        }

        netFileUtil.getInstance(this).setOnDownloadListerner(null);

        super.onDestroy();
    }

    public void initData() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mEngine = ((IMApplication) getApplication()).getEngine();
        mDBMethedUtil = ((IMApplication) getApplication()).getDBMethedUtil();

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Example: a 480-pixel-wide screen gives text bubbles up to 320 pixels and thumbnails of
        // 160 by 160.
        maxContentSize = screenWidth * 2 / 3;
        chatThumbnailVideoWidth = screenWidth * 1 / 3;
        chatThumbnailImgWidth = screenWidth * 1 / 3;

        // This activity registers itself for upload results and download states. The callbacks
        // look rows up in mLogList by identity or by id.
        uploadUtil = ((IMApplication) getApplication()).getTcpClient(this);
        netFileUtil.getInstance(this).setOnDownloadListerner(this);
        uploadUtil.setUpObjectDataListener(this);

        tag = Util.getNowTimeInt();

        Intent intent = getIntent();
        // With no intent, or an empty friend id, the screen closes at once and loads no
        // conversation.
        if (intent == null) {
            finish();
        } else {
            String id = intent.getStringExtra(USER_ID);
            if (id == null || id.equals("")) {
                finish();
            } else {
                bShowHistory = intent.getBooleanExtra(SHOW_HISTORY, false);
                showChatView(id);

                String filePath = intent.getStringExtra(FILE_PATH);
                if (filePath != null && !filePath.equals("")) {
                    // A file handed over by another screen is sent at once as content type 1.
                    adduploadTask(1, filePath);
                }
            }
        }
    }

    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_chat_title);
        edChatCentent = (EditText) findViewById(R.id.ed_message_content);
        btnChatSend = (Button) findViewById(R.id.btn_chat_send);
        lvContent = (ListView) findViewById(R.id.list_chat_content);

        // The adapter holds the same list object as mLogList, so adding to or removing from either
        // changes what the ListView shows.
        chatAdapter = new chatApapter(mLogList);
        lvContent.setAdapter(chatAdapter);

        // The face grid and the clip menu are inflated once and kept in popups whose height comes
        // from a dimension resource. onClip and onClick only show and dismiss them.
        gdFaceView = (GridView) getLayoutInflater().inflate(R.layout.chat_face_choice, null);
        gdFaceView.setAdapter(new faceAdapt());
        gdFaceView.setOnItemClickListener(this);

        popupFaceChoice = new PopupWindow(gdFaceView, ViewGroup.LayoutParams.WRAP_CONTENT, getResources()
            .getDimensionPixelSize(R.dimen.chat_choice_height));

        clipView = getLayoutInflater().inflate(R.layout.chat_clip_choice, null);
        popupClipChoice = new PopupWindow(clipView, ViewGroup.LayoutParams.WRAP_CONTENT, getResources()
            .getDimensionPixelSize(R.dimen.chat_choice_height));

        btnClipAudio = (LinearLayout) clipView.findViewById(R.id.clip_audio);
        btnClipVideo = (LinearLayout) clipView.findViewById(R.id.clip_video);
        btnClipImage = (LinearLayout) clipView.findViewById(R.id.clip_image);
        btnClipFace = (LinearLayout) clipView.findViewById(R.id.face);

        btnWords = (LinearLayout) clipView.findViewById(R.id.words);

        btnClip = (Button) findViewById(R.id.btn_av_clip);
        btnRecordAudio = (Button) findViewById(R.id.btn_record_audio);

        edChatCentent.setOnEditorActionListener(this);

        btnClipAudio.setOnClickListener(this);
        btnClipVideo.setOnClickListener(this);
        btnClipImage.setOnClickListener(this);
        btnClipFace.setOnClickListener(this);
        btnWords.setOnClickListener(this);

        // The first entry of the stored person info is the user's own icon path. updateView uses
        // it on rows the user sent.
        userSelfIconPath = ((IMApplication) getApplication()).getPersonInfo()[0];
        lvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChatLog log = (ChatLog) parent.getItemAtPosition(position);
                // Time dividers (content type 4) get no menu. Returning false leaves the long
                // press unhandled.
                if (log.getContentType() == 4) {
                    return false;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                    current_operation_position = position;
                    // By default the menu index is shifted by 2 past the first entry. Index 0
                    // stays SHARE, 1 becomes COPY, 2 DELETE and 3 CANCEL. Media rows that are
                    // still moving (type not 0, percent under 100) use base 0 and the send or
                    // receive menu, so index 1 becomes REDO and 2 CANCEL_DO.
                    current_operation_base = SMS_OPERATION_CANCEL_DO;
                    int operation_type = R.array.sms_operation_type;
                    if (log.getContentType() != 0 && log.getPercent() < 100) {
                        operation_type = (log.getWho() == 1) ? R.array.sms_operation_type_send : R.array.sms_operation_type_receive;
                        current_operation_base = SMS_OPERATION_SHARE;
                    }
                    builder.setTitle(R.string.app_name).setItems(operation_type, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Index 0 is never shifted and always means SHARE. Example with base
                            // 2: the user taps item 2, which becomes 4, SMS_OPERATION_DELETE.
                            if (item > SMS_OPERATION_SHARE) {
                                item += current_operation_base;
                            }
                            if (item != SMS_OPERATION_CANCEL) {
                                chatAdapter.doOperation(item, current_operation_position);
                            }
                        }
                    });
                    builder.create().show();
                }
                // Consumed once the menu is shown, so the row's click does not also run when the finger lifts.
                return true;
            }
        });

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chatAdapter.doOperation(SMS_OPERATION_PREVIEW, position);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // When history is on and the top row is visible, load older messages. The current
                // row count is passed as the query offset, with 10 as the second argument.
                if (bShowHistory && (firstVisibleItem == 0) && (userId != null) && !userId.equals("") && !bScroolInEnd) {
                    List<ChatLog> list = mDBMethedUtil.queryAllChatLogsByFriend("FRIEND_ID", userId,
                        totalItemCount, 10);

                    if (list != null && list.size() > 0) {
                        // Older entries are inserted starting at the front of the list.
                        // addChatLogList may skip back-to-back dividers, so fewer rows than
                        // queried can be added.
                        addChatLogList(list, 0);
                        // Keeps the former first row in view. Example: 12 rows before, 22 after
                        // the insert, so row 10, the old top row, is selected.
                        int position = lvContent.getCount() - totalItemCount;
                        if (position >= 0) {
                            lvContent.setSelection(position);
                        }

                    } else {
                        bScroolInEnd = true;
                    }
                }
            }

        });

        btnRecordAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Util.checkUserState(ChatActivity.this)) {
                            int ret = 0;
                            // A new recording starts only if none is pending. The callback clears
                            // audioRecord when it finishes, which allows the next one. Reason 0
                            // sends the file as type 1, and -2 reports a recording that is too
                            // short.
                            if (audioRecord == null) {
                                bInAudioRecord = true;
                                audioRecord = new AudioRecord();
                                ret = audioRecord.startRecord(ChatActivity.this, new AudioRecord.AudioRecordCallback() {
                                    @Override
                                    public void onRecordFinished(int reason, String path) {
                                        if (reason == 0) {
                                            adduploadTask(1, path);
                                        } else if (reason == -2) {
                                            Toast.makeText(ChatActivity.this, R.string.record_beyond_time_too_short,
                                                Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ChatActivity.this, R.string.record_failed, Toast.LENGTH_SHORT)
                                                .show();
                                        }
                                        audioRecord = null;
                                    }
                                }, (FrameLayout) getWindow().getDecorView());
                            }
                            // A non-zero start result means the recording did not start. After 2
                            // seconds, if the button is not held again, the pending recorder is
                            // dropped and the storage warning is shown.
                            if (ret != 0) {
                                bInAudioRecord = false;
                                v.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (audioRecord != null && !bInAudioRecord) {
                                            audioRecord = null;
                                            Toast.makeText(ChatActivity.this, R.string.record_sd_card_check_failed,
                                                Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, 2000);

                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Stopping is delayed by 500 ms, so a little more is recorded after
                        // release. The runnable stops only if no new press has set bInAudioRecord
                        // again in the meantime.
                        if (audioRecord != null) {
                            bInAudioRecord = false;
                            v.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (audioRecord != null && !bInAudioRecord) {
                                        audioRecord.stopRecording();
                                        audioRecord = null;
                                    }
                                }
                            }, 500);

                        }
                        break;
                }

                // Returning false lets the button keep its normal touch handling as well.
                return false;
            }
        });

    }

    private void loadConfig() {
        // The flag is kept in the private "UserInfo" preferences under "user_tell" and defaults to
        // true, so a new install shows the notice.
        SharedPreferences mSharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        bShouldTellUserInfo = mSharedPreferences.getBoolean("user_tell", true);
    }

    private void saveConfig() {

        SharedPreferences mSharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // commit writes at once, so the next launch reads false.
        mEditor.putBoolean("user_tell", false);
        mEditor.commit();
    }

    /**
     * The menu key works as push-to-talk: pressing it starts recording on the record button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The synthetic press is sent only when no recorder is pending, so holding the key down
        // with auto-repeat does not start a second recording.
        if (keyCode == KeyEvent.KEYCODE_MENU && audioRecord == null) {
            MotionEvent downEvent = MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 2.0f,
                    2.0f, 0);
            btnRecordAudio.dispatchTouchEvent(downEvent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing the menu key stops the push-to-talk recording.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The release is always forwarded, even if no press started a recording. The touch handler
        // ignores it when audioRecord is null.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            MotionEvent upEvent = MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2.0f, 2.0f,
                    0);
            btnRecordAudio.dispatchTouchEvent(upEvent);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onBack(View v) {
        finish();
    }

    public void onAudioCall(View v) {
        boolean bState = false;
        // The friend counts as online when its stored IM state is above 0. The weibo friend table
        // is checked first and then the mobile friend table. A friend found in neither counts as
        // offline.
        WeiboFriend weiboFriend = mDBMethedUtil.queryWeiboFriend("FRIEND_ID", userId);
        if (weiboFriend == null) {
            MobileFriend mobileFriend = mDBMethedUtil.queryMobileFriend("FRIEND_ID", userId);
            if (mobileFriend != null) {
                bState = mobileFriend.getImState() > 0;
            }
        } else {
            bState = weiboFriend.getImState() > 0;
        }

        if (!bState) {
            Toast.makeText(this, R.string.call_error_user_offline, Toast.LENGTH_SHORT).show();

        } else if (Util.checkUserState(this)) {
            // The call screen gets the friend's id, icon and nickname, and false for the in-call
            // flag, which starts a new outgoing call.
            Intent audioIntent = new Intent(ChatActivity.this, AudioCallSingleActivity.class);
            audioIntent.putExtra("call_caller", userId);
            audioIntent.putExtra("call_caller_icon", userIconPath);
            audioIntent.putExtra("call_caller_nickname", userNickname);
            audioIntent.putExtra("call_is_in_call", false);

            startActivity(audioIntent);
        }
    }

    public void onVideoCall(View v) {
        boolean bState = false;
        // Same online check as onAudioCall: weibo friend first, then mobile friend, and online
        // only when the IM state is above 0.
        WeiboFriend weiboFriend = mDBMethedUtil.queryWeiboFriend("FRIEND_ID", userId);
        if (weiboFriend == null) {
            MobileFriend mobileFriend = mDBMethedUtil.queryMobileFriend("FRIEND_ID", userId);
            if (mobileFriend != null) {
                bState = mobileFriend.getImState() > 0;
            }
        } else {
            bState = weiboFriend.getImState() > 0;
        }

        if (!bState) {
            Toast.makeText(this, R.string.call_error_user_offline, Toast.LENGTH_SHORT).show();

        } else if (Util.checkUserState(this)) {
            Intent videoIntent = new Intent(ChatActivity.this, VideoCallSingleActivity.class);
            videoIntent.putExtra("call_caller", userId);
            videoIntent.putExtra("call_caller_icon", userIconPath);
            videoIntent.putExtra("call_caller_nickname", userNickname);
            videoIntent.putExtra("call_is_in_call", false);

            startActivity(videoIntent);
        }
    }

    public void onClip(View v) {
        // One tap closes whichever popup is open, and only when neither is open does the clip menu
        // appear under the button.
        if (popupClipChoice.isShowing()) {
            popupClipChoice.dismiss();
        } else if (popupFaceChoice.isShowing()) {
            popupFaceChoice.dismiss();
        } else {
            popupClipChoice.showAsDropDown(v);
        }
    }

    public void onSend(View v) {
        // The emptiness check reads the raw editor text, so a message of faces alone still passes,
        // since each face span takes up a character.
        if (!edChatCentent.getText().toString().equals("")) {
            if (Util.checkUserState(this)) {
                SMSData sms = new SMSData();
                // getContent turns face spans back into tag text, clears the editor and limits the
                // result to 500 bytes.
                sms.strMsg = getContent();

                // Escape every '<' that does not start a face image tag
                sms.strMsg = sms.strMsg.replaceAll("[<](?!img src=\"(([0-9])|(1[0-9]))\"/>)", "&lt;");

                sms.strNickName = userNickname;
                // The text is sent before it is stored. The stored copy is the same escaped
                // string, so updateView renders it through Html.fromHtml just as received text is
                // rendered.
                mEngine.sendSMS(userId, sms);

                addTimeDivide();

                ChatLog chatLog = new ChatLog();
                chatLog.setTime(Util.getNowTimeInt());
                chatLog.setContent(sms.strMsg);
                chatLog.setChatType(1);
                chatLog.setReaded(0);
                chatLog.setChatState(0);
                chatLog.setWho(1);
                chatLog.setFriendID(userId);
                chatLog.setFriendName(userNickname);
                chatLog.setImgUrl(userIconPath);
                chatLog.setContentType(0);

                // The database id is set on the log before it is shown, because later delete and
                // match-by-id logic rely on it.
                long id = mDBMethedUtil.addChatLog(chatLog);
                chatLog.setId(id);
                addOneLog(chatLog, -1);

                scrollToEnd(true);

                edChatCentent.setText("");
                if (popupFaceChoice.isShowing()) {
                    popupFaceChoice.dismiss();
                }
                Util.hideIme(this);
            }
        } else {
            Toast.makeText(this, R.string.chat_send_error_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_audio:
                // Voice mode shows the hold-to-record button in place of the editor and Send, and
                // hides its own menu entry. The words case below reverses this.
                btnClipVideo.setVisibility(View.VISIBLE);
                btnClipAudio.setVisibility(View.GONE);
                btnClipImage.setVisibility(View.VISIBLE);
                btnClipFace.setVisibility(View.VISIBLE);

                btnWords.setVisibility(View.VISIBLE);

                btnRecordAudio.setVisibility(View.VISIBLE);
                edChatCentent.setVisibility(View.GONE);
                btnChatSend.setVisibility(View.GONE);

                if (popupClipChoice.isShowing()) {
                    popupClipChoice.dismiss();
                }
                break;
            case R.id.clip_video:
                if (popupClipChoice.isShowing()) {
                    popupClipChoice.dismiss();
                }
                if (Util.checkUserState(this)) {
                    if (Util.isEasyBox()) {
                        Toast.makeText(this, R.string.clip_not_supported, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // The capture is limited to 30 seconds and 2 MiB (2,097,152 bytes).
                        // Quality 0 asks the camera for low quality.
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) (2 * 1024 * 1024));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, REQ_CODE_VIDEO);
                    }
                }
                break;
            case R.id.clip_image:
                if (popupClipChoice.isShowing()) {
                    popupClipChoice.dismiss();
                }
                if (Util.checkUserState(this)) {
                    new AlertDialog.Builder(this)
                        .setTitle(R.string.clip_image_pick_title)
                        .setItems(R.array.sms_operation_image_pick, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialog item 0 takes a picture with the camera, and item 1 picks
                                // an existing image with a content chooser.
                                if (which == 0) {
                                    if (Util.isEasyBox()) {
                                        Toast.makeText(ChatActivity.this, R.string.clip_not_supported,
                                            Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(intent, REQ_CODE_PICTURES);
                                    }
                                } else if (which == 1) {
                                    Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    picIntent.setType("image/*");
                                    startActivityForResult(picIntent, REQ_CODE_IMAGE_PICK);
                                }
                            }
                        })
                        .create().show();
                }
                break;
            case R.id.words:
                btnClipVideo.setVisibility(View.VISIBLE);
                btnClipAudio.setVisibility(View.VISIBLE);
                btnClipImage.setVisibility(View.VISIBLE);
                btnClipFace.setVisibility(View.VISIBLE);

                btnWords.setVisibility(View.GONE);

                btnRecordAudio.setVisibility(View.GONE);
                edChatCentent.setVisibility(View.VISIBLE);
                btnChatSend.setVisibility(View.VISIBLE);

                if (popupClipChoice.isShowing()) {
                    popupClipChoice.dismiss();
                }
                break;
            case R.id.face:
                if (popupClipChoice.isShowing()) {
                    popupClipChoice.dismiss();
                }
                if (!popupFaceChoice.isShowing()) {
                    // The face grid drops down from the clip button, not from the view that was
                    // tapped.
                    popupFaceChoice.showAsDropDown(btnClip);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, but the superclass is still called for every
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_PICTURES:
                    if (!Util.isSdPresent()) {
                        Toast.makeText(this, R.string.record_sd_card_check_failed, Toast.LENGTH_SHORT).show();
                    } else if (data != null) {
                        Log.v("chat", "get picture");
                        // The camera returns a bitmap in the "data" extra. It is saved as PNG in
                        // the app's save folder and sent as content type 3.
                        Bitmap image = (Bitmap) data.getExtras().get("data");
                        if (image != null) {
                            String dir = Util.getSavePath();
                            // The file name is the current time plus a random number from 0 to
                            // 999999, so two captures in the same second are unlikely to overwrite
                            // each other.
                            String picFile = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())
                                + (int) (Math.random() * 1000000);
                            String picName = picFile + ".png";
                            HeadImageLoderUtil.saveBitmapToLocal(dir, picName, image);
                            adduploadTask(3, dir + picName);
                        }
                    }
                    break;
                case REQ_CODE_VIDEO:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The file path is read from the media DATA column of the returned
                            // URI, and the cursor is closed whether or not a row was found.
                            Cursor cursor = getContentResolver().query(uri,
                                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String oldPath = cursor.getString(0);
                                if (oldPath != null) {
                                    File oldFile = new File(oldPath);
                                    if (oldFile.exists()) {
                                        // The clip is renamed in its own folder to android_video_
                                        // plus the time, a random number and .3gp. It is sent as
                                        // type 2 only if the rename succeeds.
                                        String tempName = "android_video_"
                                            + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                                        String desName = tempName + (int) (Math.random() * 1000000);
                                        String path = oldFile.getParent();
                                        if (path != null) {
                                            desName = path + File.separator + desName + ".3gp";
                                        }
                                        File newFile = new File(desName);
                                        if (newFile != null && oldFile.renameTo(newFile)) {

                                            adduploadTask(2, newFile.getAbsolutePath());
                                        }
                                    }
                                }

                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    break;
                case REQ_CODE_IMAGE_PICK:
                    if (data != null) {
                        Uri photo = data.getData();
                        if (photo != null) {
                            Cursor cursor = getContentResolver().query(photo, null, null, null, null);
                            String filePath = "";
                            try {
                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                                } else {
                                    filePath = photo.toString();
                                    filePath = filePath.replaceFirst("file://", "");
                                }
                                cursor.close();
                            } catch (Exception e) {
                            }

                            if (!Util.isSupportPictureType(filePath)) {
                                Toast.makeText(this, R.string.error_file_unsupport, Toast.LENGTH_LONG).show();
                                // This break leaves the whole switch, so super.onActivityResult
                                // still runs after the switch.
                                break;
                            }
                            File file = new File(filePath);
                            // Only existing files under 2 MiB are sent. Larger or missing files
                            // get the save-error toast.
                            if (file.exists() && file.length() < 2 * 1024 * 1024) {
                                adduploadTask(3, filePath);
                            } else {
                                Toast.makeText(this, R.string.error_edit_save, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showChatView(String id) {
        // A new friend id also re-enables history loading by clearing bScroolInEnd.
        userId = id;
        bScroolInEnd = false;
        WeiboFriend weiboFriend = mDBMethedUtil.queryWeiboFriend("FRIEND_ID", userId);
        if (weiboFriend == null) {
            MobileFriend mobileFriend = mDBMethedUtil.queryMobileFriend("FRIEND_ID", userId);
            if (mobileFriend == null) {
                // A friend missing from both tables is shown by id, and userIconPath keeps its
                // previous value, null on first use.
                userNickname = "" + userId;
            } else {
                userNickname = mobileFriend.getFriendName();
                userIconPath = mobileFriend.getHeadImg();
            }
        } else {
            userNickname = weiboFriend.getFriendName();
            userIconPath = weiboFriend.getHeadImg();
        }
        tvTitle.setText(userNickname);

        // The most recent page is loaded with offset 0 and 10 as the second argument. A null
        // result is treated as an empty list.
        List<ChatLog> list = mDBMethedUtil.queryAllChatLogsByFriend(
            "FRIEND_ID", userId, 0, 10);
        if (list == null) {
            list = new ArrayList<ChatLog>();
        }

        addChatLogList(list, -1);
        scrollToEnd(true);
        edChatCentent.requestFocus();

        // Incoming messages from any sender reach this listener. Only those from the open friend
        // are stored and shown here, and returning false for others leaves them for other
        // handling.
        mEngine.setSMSListener(new IIMEngineListener.ISMSListener() {
            @Override
            public boolean OnNewSMS(String strFromID, SMSData sms) {
                boolean bHandled = false;
                if (strFromID.equals(userId)) {
                    ChatLog chatLog = new ChatLog();
                    addTimeDivide();

                    // The engine time is cast to int seconds, the same unit as Util.getNowTimeInt.
                    // updateView later multiplies it by 1000 to get milliseconds.
                    chatLog.setTime((int) sms.iTime);
                    chatLog.setContent(sms.strMsg);
                    chatLog.setChatType(2);
                    chatLog.setReaded(0);
                    chatLog.setChatState(0);
                    chatLog.setWho(0);
                    chatLog.setFriendID(userId);
                    chatLog.setFriendName(userNickname);
                    chatLog.setContentType(sms.iType);
                    chatLog.setImgUrl(userIconPath);
                    // Audio that arrives while the screen is visible is marked to play on its own.
                    // updateView starts it and clears the mark.
                    if (bInFront) {
                        chatLog.setAutoPlay(true);
                    }

                    long id = mDBMethedUtil.addChatLog(chatLog);
                    chatLog.setId(id);
                    addOneLog(chatLog, -1);

                    scrollToEnd(true);

                    bHandled = true;
                }
                return bHandled;
            }

        });
        // Opening the conversation refreshes the SMS notification with false.
        Util.updateSmsNotification(this, false);
    }

    /**
     * Refreshes one row from its ChatLog. isFirstBind is true only from addOneLog, where one-time
     * setup such as maximum widths and thumbnail tags is done. Logs without a cached view are
     * skipped.
     */
    private void updateView(ChatLog log, boolean isFirstBind) {
        if (log.getLogView() != null) {

            View item = log.getLogView();
            int contentType = log.getContentType();
            String iconPath = null;
            if (log.getWho() == 1) {
                iconPath = userSelfIconPath;
            } else {
                iconPath = userIconPath;
            }

            ImageView vHeadImage = (ImageView) item.findViewById(R.id.chat_item_head);
            TextView tvState = (TextView) item.findViewById(R.id.chat_item_state);
            switch (contentType) {
                case 0:
                    TextView tvContent = (TextView) item.findViewById(R.id.chat_item_content);
                    if (isFirstBind) {
                        tvContent.setMaxWidth(maxContentSize);
                    }
                    tvContent.setText(Html.fromHtml(log.getContent(), imgGetter, null));
                    break;
                case 1:
                    ImageView vPlay = (ImageView) item.findViewById(R.id.btn_chat_item_play);
                    RoundProgressBar progressBar = (RoundProgressBar) item.findViewById(R.id.btn_chat_item_stop);
                    if (log.getPlayState() == 1) {
                        vPlay.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Progress is a percentage. Example: 1500 ms played of a 6000 ms clip
                        // gives 1500*100/6000 = 25. The check skips the division while the
                        // duration is still 0 before prepare.
                        if (log.getPlayDuration() > 0) {
                            progressBar.setProgress(log.getPlayTime() * 100 / log.getPlayDuration());
                        }
                    } else {
                        vPlay.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    // Auto-play starts only if the row is not already the one playing. The flag is
                    // cleared first, so later updates of the same row do not restart the clip.
                    if (bInFront && log.isAutoPlay() && currentPlayID != mLogList.indexOf(log)) {
                        log.setAutoPlay(false);
                        playAudio(log);
                    }
                    break;
                case 2:
                    ImageView vVideo = (ImageView) item.findViewById(R.id.chat_item_image);
                    ImageView vPlayIcon = (ImageView) item.findViewById(R.id.chat_item_play_icon);
                    // The image tag works as a flag: 0 means no thumbnail yet and 1 means one has
                    // been set. It stops the bitmap being cut and rounded again on every progress
                    // update.
                    if (isFirstBind) {
                        vVideo.setMaxWidth(maxContentSize);
                        vVideo.setTag(0);
                    }
                    if (log.getLocalPath() != null && !log.getLocalPath().equals("")) {
                        Object flag = vVideo.getTag();
                        if (flag != null && (flag instanceof Integer) && (Integer) flag <= 0) {
                            // Thumbnail from the cached video frame
                            Bitmap image = HeadImageLoderUtil.getInstance().getCache(log.getLocalPath());
                            if (image != null) {
                                // The cached bitmap is cut to a centred square of
                                // chatThumbnailVideoWidth, for example 160 by 160, and its corners
                                // are rounded with radius 10.
                                Bitmap newBm = ThumbnailUtils.extractThumbnail(image, chatThumbnailVideoWidth,
                                    chatThumbnailVideoWidth);
                                vVideo.setImageBitmap(HeadImageLoderUtil.toRoundCorner(newBm, 10));
                                vVideo.setTag(1);
                                vPlayIcon.setVisibility(View.VISIBLE);
                                // A thumbnail makes the row taller, so the list scrolls to the end
                                // again.
                                scrollToEnd(true);
                            }
                        }
                    }
                    break;
                case 3:
                    ImageView vPicture = (ImageView) item.findViewById(R.id.chat_item_image);
                    if (isFirstBind) {
                        vPicture.setMaxWidth(maxContentSize);
                        vPicture.setTag(0);
                    }
                    if (log.getLocalPath() != null && !log.getLocalPath().equals("")) {
                        Object flag = vPicture.getTag();
                        if (flag != null && (flag instanceof Integer) && (Integer) flag <= 0) {

                            // The full file is decoded. On SDK 2.1 and below the image is shrunk
                            // only when wider than the thumbnail size, and newer SDKs always cut
                            // it to a centred square.
                            Bitmap image = BitmapFactory.decodeFile(log.getLocalPath());
                            if (image != null) {
                                if (Util.isSDK2_1Lower()) {
                                    if (image.getWidth() > chatThumbnailImgWidth) {
                                        image = Util.ResizeBitmap(image, chatThumbnailImgWidth);
                                    }

                                } else {
                                    image = ThumbnailUtils.extractThumbnail(image, chatThumbnailImgWidth,
                                        chatThumbnailImgWidth);
                                }
                                vPicture.setImageBitmap(HeadImageLoderUtil.toRoundCorner(image, 10));
                                scrollToEnd(true);
                                vPicture.setTag(1);
                            }
                        }
                    }
                    break;
                case 4:
                    TextView tvTime = (TextView) item.findViewById(R.id.chat_item_content);
                    // Log times are in seconds. The 1000L multiply is done in long, so large
                    // second counts do not overflow int.
                    tvTime.setText(Util.formatTime(this, log.getTime() * 1000L));
                    break;
                default:
                    break;
            }
            // The state label is cleared first, so a row that reaches a final state does not keep
            // an old percentage.
            if (tvState != null) {
                tvState.setText("");
            }

            if ((contentType == 3)
                || (contentType == 1)
                || (contentType == 2)) {
                // Chat state 0 means the transfer has not failed. Percent 0 to 99 shows, for
                // example, "42%", and 100 or more shows the clip length for audio and video.
                // Images show nothing once done.
                if (log.getChatState() == 0) {
                    if (log.getPercent() >= 0 && log.getPercent() < 100) {
                        tvState.setText(log.getPercent() + "%");
                    } else if (log.getPercent() >= 100) {
                        if (contentType == 1 || contentType == 2) {
                            tvState.setText(Util.formatDuration(this, log.getClipTime() * 1000L));
                        }
                    }
                } else {
                    if (log.getWho() == 1) {
                        tvState.setText(getString(R.string.send_failed));
                    } else {
                        tvState.setText(getString(R.string.download_failed));
                    }
                }
            }

            // The head icon is set only if its bitmap is already cached. Otherwise the layout's
            // default image stays.
            if (vHeadImage != null && iconPath != null && !iconPath.equals("")) {
                Bitmap bitmap = BitmapCache.getCache(iconPath);
                if (bitmap != null) {
                    vHeadImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Adds stored logs in order, either at the end when position is negative or starting at
     * position. Back-to-back time dividers are collapsed: the later one is not added, and the
     * record under lastLogID is removed from the database.
     */
    private void addChatLogList(List<ChatLog> list, int position) {
        boolean lastLogIsTimeDivide = false;
        long lastLogID = -1;
        // When inserting in front of existing rows, the row now at that index is the neighbour, so
        // it seeds the divider check.
        if (position >= 0 && mLogList.size() > position) {
            lastLogIsTimeDivide = (mLogList.get(position).getContentType() == 4);
            lastLogID = mLogList.get(position).getId();
        }
        for (ChatLog log : list) {
            if (lastLogIsTimeDivide && (log.getContentType() == 4)) {
                mDBMethedUtil.removeChatLog(lastLogID);
            } else {
                addOneLog(log, position);
                lastLogIsTimeDivide = (log.getContentType() == 4);
                lastLogID = log.getId();
                // Each insert moves the next insert one place on, so the batch keeps its order.
                // Example: inserting [a, b] at 0 gives a at 0 and b at 1.
                if (position >= 0) {
                    ++position;
                }
            }
        }
    }

    private void addTimeDivide() {
        if (bNeedShowTime) {
            // The helper is given the friend id and the current time in seconds. A null result
            // adds no row, but bNeedShowTime stays false anyway.
            ChatLog timeDivideLog = Util.addChatlogTimeDivide(this, userId, Util.getNowTimeInt());
            bNeedShowTime = false;
            if (timeDivideLog != null) {
                addOneLog(timeDivideLog, -1);
            }
        }
    }

    /**
     * Inserts a log into mLogList. Its row view is inflated and bound once, then cached in the
     * ChatLog, since the adapter's getView only returns that cached view. Incoming media without a
     * local file is queued for download here.
     */
    private void addOneLog(ChatLog log, int position) {
        if (log.getLogView() == null) {
            View item = null;
            int resId = 0;
            int contentType = log.getContentType();
            // The layout is chosen by direction, from the user when who is 1 and from the friend
            // otherwise, and by content type: 0 text, 1 voice, 2 video, 3 image. Type 4 dividers
            // use one layout for both directions.
            if (log.getWho() == 1) {
                if (contentType == 0) {
                    resId = R.layout.chat_item_to_text;
                } else if (contentType == 1) {
                    resId = R.layout.chat_item_to_voice;
                } else if (contentType == 2) {
                    resId = R.layout.chat_item_to_video;
                } else if (contentType == 3) {
                    resId = R.layout.chat_item_to_image;
                }
            } else {
                if (contentType == 0) {
                    resId = R.layout.chat_item_from_text;
                } else if (contentType == 1) {
                    resId = R.layout.chat_item_from_voice;
                } else if (contentType == 2) {
                    resId = R.layout.chat_item_from_video;
                } else if (contentType == 3) {
                    resId = R.layout.chat_item_from_image;
                }
            }

            if (contentType == 4) {
                resId = R.layout.chat_item_divide;
            }
            item = getLayoutInflater().inflate(resId, null);
            item.setTag(tag);
            log.setLogView(item);

            updateView(log, true);
        }

        // A negative position appends. Otherwise the log goes in at that index and shifts later
        // rows down.
        if (position < 0) {
            mLogList.add(log);
        } else {
            mLogList.add(position, log);
        }

        // Only friend media (who 0, type neither text nor divider) without a local path is
        // downloaded. Completion comes back through onDownloadState.
        if ((log.getWho() == 0)
            && (log.getContentType() != 0)
            && (log.getContentType() != 4)
            && (log.getLocalPath() == null || log.getLocalPath().equals(""))) {
            netFileUtil.getInstance(this).addDownloadTask(log);
        }
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the face index set in faceAdapt.getView. It is clamped to 0 to 19, the valid
        // range of faceArrayId.
        Integer smile = (Integer) view.getTag();
        if (smile >= faceArrayId.length) {
            smile = faceArrayId.length - 1;
        }
        if (smile < 0) {
            smile = 0;
        }
        appendFaceIndex(smile);

        if (popupFaceChoice.isShowing()) {
            popupFaceChoice.dismiss();
        }
        // Picking a face while in voice mode switches back to the text editor by running the words
        // button handler.
        if (edChatCentent.getVisibility() != View.VISIBLE) {
            onClick(btnWords);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Send action works like the Send button. Returning false leaves the event
        // for normal handling too.
        if (v == edChatCentent && actionId == EditorInfo.IME_ACTION_SEND) {
            onSend(btnChatSend);
        }
        return false;
    }

    private void appendFaceIndex(int index) {
        // The face is inserted as HTML parsed with imgGetter, so it appears in the editor as an
        // ImageSpan whose source is the face index.
        String buffer = String.format(getString(R.string.chat_face_base), index);
        int curIndex = edChatCentent.getSelectionStart();
        String content = edChatCentent.getText().toString();
        // The face is inserted at the cursor only when the cursor is strictly inside the text. A
        // cursor at 0 or at the end appends. Example: with text "hi" and cursor at 0, the face
        // goes after "hi".
        if (curIndex < content.length() && curIndex > 0) {
            edChatCentent.getEditableText().insert(curIndex, Html.fromHtml(buffer, imgGetter, null));
        } else {
            edChatCentent.getEditableText().append(Html.fromHtml(buffer, imgGetter, null));
        }
    }

    /**
     * Reads the editor text with face spans turned back into tag text, clears the editor and
     * returns at most 500 bytes in the platform's default encoding.
     */
    public String getContent() {
        // The length limit is raised first. Each one-character face span is replaced by longer tag
        // text, and the editor's 170-character filter would otherwise cut those replacements. The
        // limit is set back to 170 once the editor is cleared.
        edChatCentent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100000)});
        Editable content = edChatCentent.getText();
        ImageSpan[] images = content.getSpans(0, content.length(), ImageSpan.class);
        for (ImageSpan img : images) {
            // The span source is the face index that imgGetter received when the face was
            // inserted.
            int index = Integer.parseInt(img.getSource());
            String buffer = String.format(getString(R.string.chat_face_base), index);
            content.replace(content.getSpanStart(img), content.getSpanEnd(img), buffer);
        }
        String ret = content.toString();
        edChatCentent.setText("");
        edChatCentent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(170)});
        if (ret.getBytes().length > 500) {
            // Cut after the last whole character within 500 bytes, and drop a face tag the cut splits.
            int end = 0;
            // The loop moves one code point at a time, so a surrogate pair is never split. It
            // stops at the last point where the prefix is still 500 bytes or less.
            while (ret.substring(0, ret.offsetByCodePoints(end, 1)).getBytes().length <= 500) {
                end = ret.offsetByCodePoints(end, 1);
            }
            ret = ret.substring(0, end);
            int tagStart = ret.lastIndexOf('<');
            // A cut that ends inside a face tag leaves a tail such as "<im" or "<img src=\"12\"".
            // Either the tail is a prefix of the tag opening or it matches the partial pattern,
            // and then everything from that '<' is dropped.
            if (tagStart >= 0 && ("<img src=\"".startsWith(ret.substring(tagStart))
                || ret.substring(tagStart).matches("<img src=\"[0-9]+(\"/?)?"))) {
                ret = ret.substring(0, tagStart);
            }
        }
        return ret;
    }

    /**
     * Turns a face index, given as the img source, into its drawable from faceArrayId. An index
     * out of range ends in the catch and returns null. Bounds are set to the drawable's own size
     * so the span can measure it.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (source == null) {
                return drawable;
            }

            int smileNumber = Integer.parseInt(source);

            try {
                drawable = ChatActivity.this.getResources().getDrawable(faceArrayId[smileNumber]);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
                drawable = null;
            }
            return drawable;
        }

    };

    /**
     * The smooth path selects the last row 500 ms later through mHandler, so rows added just
     * before are counted by the list. The other path selects it at once.
     */
    public void scrollToEnd(boolean isSmooth) {
        if (isSmooth) {
            mHandler.sendEmptyMessageDelayed(MSG_ID_SCROLL_TO_END, 500);
        } else {
            lvContent.setSelection(lvContent.getCount() - 1);
        }
    }

    /**
     * Sends a local file of the given content type (1 audio, 2 video, 3 image). It adds a divider
     * if one is still due, stores and shows the log with percent as yet unset, and then queues the
     * upload.
     */
    public void adduploadTask(int type, String url) {

        addTimeDivide();

        ChatLog chatLog = new ChatLog();
        chatLog.setTime(Util.getNowTimeInt());
        chatLog.setLocalPath(url);
        chatLog.setChatType(1);
        chatLog.setReaded(0);
        chatLog.setChatState(0);

        chatLog.setContentType(type);
        chatLog.setWho(1);
        chatLog.setFriendID(userId);
        chatLog.setFriendName(userNickname);
        chatLog.setImgUrl(userIconPath);

        long id = mDBMethedUtil.addChatLog(chatLog);
        chatLog.setId(id);

        addOneLog(chatLog, -1);

        scrollToEnd(true);

        upload(chatLog);
    }

    public void upload(ChatLog log) {
        netFileUtil.getInstance(this).addUploadTask(log);
    }

    /**
     * Upload callback. The returned ChatLog comes back to the caller as the object it should keep.
     * A log not found by identity is matched by database id, takes over that row's view and
     * replaces the entry in mLogList.
     */
    @Override
    public Object OnUpObjectDataResult(int type, int statu, String url, Object data) {
        ChatLog log = null;
        if (data != null && data instanceof ChatLog) {
            log = (ChatLog) data;
            if (userId != null && userId.equals(log.getFriendID()) && mLogList.size() > 0) {
                int position = mLogList.indexOf(log);
                if (position < 0) {
                    for (ChatLog other : mLogList) {
                        if (other.getId() == log.getId()) {
                            log.setLogView(other.getLogView());
                            position = mLogList.indexOf(other);
                            mLogList.set(position, log);
                            break;
                        }
                    }
                }
                if (position >= 0) {

                    // Status 0 means the upload finished. The remote address then goes to the
                    // friend as a message of the same content type, which the receiver downloads
                    // or plays from that address.
                    if (statu == 0) {
                        // Upload succeeded: send the remote address to the friend
                        SMSData sms = new SMSData();
                        sms.strMsg = url;
                        sms.iType = type;
                        sms.strNickName = userNickname;
                        mEngine.sendSMS(userId, sms);

                    }

                    // The row is redrawn through mHandler, not directly, so the view is touched on
                    // the thread that owns the handler.
                    Message msg = new Message();
                    msg.what = MSG_ID_UPDATE_VIEW;
                    msg.obj = log;
                    mHandler.sendMessage(msg);
                }
            }
        }

        return log;
    }

    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden, so every message and posted runnable sent to this
            // handler comes here.
            switch (msg.what) {

                case MSG_ID_UPDATE_VIEW:
                    // The row is found here: older rows may have been put in front since the message was sent.
                    int position = mLogList.indexOf(msg.obj);
                    if (position >= 0 && position < mLogList.size()) {
                        updateView(mLogList.get(position), false);
                    }
                    break;
                case MSG_ID_SCROLL_TO_END:
                    if (lvContent != null) {
                        lvContent.setSelection(lvContent.getCount() - 1);
                    }
                    break;
                case MSG_ID_PLAYING_TICKS:
                    // The tick stores the player's current position in the row given by arg1 and
                    // redraws it. It then sends itself again 200 ms later. Only removeMessages in
                    // playAudio and stopAudio ends this chain.
                    position = msg.arg1;
                    if (position >= 0 && position < mLogList.size() && mAudioPlayer != null) {
                        mLogList.get(position).setPlayTime(mAudioPlayer.getCurrentPosition());
                        updateView(mLogList.get(position), false);
                    }
                    Message nextTick = new Message();
                    nextTick.what = MSG_ID_PLAYING_TICKS;
                    nextTick.arg1 = msg.arg1;
                    mHandler.sendMessageDelayed(nextTick, 200);
                    break;
            }
        }
    };

    @Override
    public ChatLog onDownloadState(int statu, ChatLog data) {
        ChatLog log = data;
        if (userId != null && userId.equals(log.getFriendID()) && mLogList.size() > 0) {
            int position = mLogList.indexOf(log);
            if (position < 0) {
                for (ChatLog other : mLogList) {
                    if (other.getId() == log.getId()) {
                        log.setLogView(other.getLogView());
                        position = mLogList.indexOf(other);
                        mLogList.set(position, log);
                        break;
                    }
                }
            }

            if (position >= 0) {
                Message msg = new Message();
                msg.what = MSG_ID_UPDATE_VIEW;
                msg.obj = log;
                mHandler.sendMessage(msg);
            }
        }

        return log;
    }

    /**
     * Adapter for the face grid: one ImageView per entry of faceArrayId, with the position as both
     * item and tag.
     */
    private class faceAdapt extends BaseAdapter {

        @Override
        public int getCount() {
            return faceArrayId.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = null;
            if (convertView == null) {
                iv = new ImageView(ChatActivity.this);
            } else {
                iv = (ImageView) convertView;
            }
            iv.setImageResource(faceArrayId[position]);
            iv.setTag(position);
            // Each face view handles its own click and passes itself to onItemClick with a null
            // parent; only the view's tag is read there.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(null, v, 0, 0);

                }
            });

            return iv;
        }
    }

    /**
     * Adapter over mLogList that returns each log's cached view, so the list never recycles rows.
     * It also carries the menu and tap actions in doOperation.
     */
    private class chatApapter extends BaseAdapter {

        ArrayList<ChatLog> list;

        public chatApapter(ArrayList<ChatLog> objects) {
            super();
            list = objects;
        }

        /**
         * Runs an action code on the row at position. The code is SMS_OPERATION_PREVIEW for a tap,
         * or the shifted menu index from the long-press dialog.
         */
        public void doOperation(int operation, int position) {
            ChatLog log = list.get(position);
            switch (operation) {
                case SMS_OPERATION_SHARE:
                    // With login type 2000 the content is shared as plain text through the system
                    // chooser. Otherwise it goes to the weibo editor, with both local and remote
                    // paths for images and the content alone for other types.
                    if (((IMApplication) getApplication()).getLoginType() == 2000) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, log
                            .getContent());
                        startActivity(Intent.createChooser(shareIntent, getTitle()));
                    } else {
                        Intent intent = new Intent(ChatActivity.this, WeiboEditActivity.class);
                        if (log.getContentType() == 3) {
                            intent.putExtra("local_picture", log.getLocalPath());
                            intent.putExtra("remote_picture", log.getContent());
                        } else {
                            intent.putExtra("media", log.getContent());
                        }
                        startActivity(intent);
                    }
                    break;
                // Retry queues the transfer again, as an upload for rows the user sent and a
                // download for received ones. Cancel removes it from the matching queue.
                case SMS_OPERATION_REDO:
                    if (log.getWho() == 1) {
                        netFileUtil.getInstance(ChatActivity.this).addUploadTask(log);
                    } else {
                        netFileUtil.getInstance(ChatActivity.this).addDownloadTask(log);
                    }
                    break;
                case SMS_OPERATION_CANCEL_DO:
                    if (log.getWho() == 1) {
                        netFileUtil.getInstance(ChatActivity.this).removeUploadTask(log);
                    } else {
                        netFileUtil.getInstance(ChatActivity.this).removeDownloadTask(log);
                    }
                    break;
                case SMS_OPERATION_COPY: {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Only text rows are copied. Media rows hold a remote address, and the user is
                    // told they cannot be copied.
                    if (log.getContentType() == 0) {
                        cmb.setText(log.getContent());
                    } else {
                        Toast.makeText(ChatActivity.this, R.string.clip_copy_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SMS_OPERATION_DELETE:
                    // A file the app received or made in its own folder goes with its entry; one the
                    // user sent from the gallery stays theirs.
                    if (log.getLocalPath() != null && !log.getLocalPath().equals("")
                        && (log.getWho() == 0 || log.getLocalPath().startsWith(Util.getSavePath()))) {
                        File file = new File(log.getLocalPath());
                        file.delete();
                    }
                    // Removing from list also removes from mLogList, since both names refer to one
                    // object.
                    mDBMethedUtil.deleteMessageById((int) log.getId());
                    list.remove(position);
                    // Drop a time divider left without messages after it
                    if (list.size() > 0 && position > 0) {
                        int previous = position - 1;
                        if (position < list.size()) {
                            if (list.get(previous).getContentType() == 4
                                && list.get(position).getContentType() == 4) {
                                mDBMethedUtil.deleteMessageById((int) list.get(previous).getId());
                                list.remove(previous);
                            }
                        } else if (list.get(previous).getContentType() == 4) {
                            mDBMethedUtil.deleteMessageById((int) list.get(previous).getId());
                            list.remove(previous);
                        }
                    }
                    notifyDataSetChanged();
                    break;
                case SMS_OPERATION_PREVIEW:
                    if (log.getContentType() != 4
                            && log.getContentType() != 0) {
                        // Media is opened from its local file when there is one. Otherwise the
                        // content, which holds the remote address, is used, and remote videos get
                        // "?device=android" appended.
                        String url = log.getLocalPath();
                        boolean bIsFromNet = false;
                        if (url == null || url.equals("")) {
                            bIsFromNet = true;
                            url = log.getContent();
                        }
                        if ((log.getContentType() == 2) && !Util.isEasyBox()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (bIsFromNet) {
                                url = url + "?device=android";
                            }
                            intent.setDataAndType(Uri.parse(url), "video/*");
                            intent.putExtra("android.intent.extra.finishOnCompletion", true);
                            startActivity(intent);
                        } else if (log.getContentType() == 3) {
                            Intent intent = new Intent(ChatActivity.this, picturePreview.class);
                            intent.putExtra("url_path", url);
                            startActivity(intent);
                        } else if (log.getContentType() == 1) {
                            // Tapping a voice row toggles playback: stop if it is playing,
                            // otherwise start it.
                            if (log.getPlayState() == 1) {
                                stopAudio();
                            } else {
                                playAudio(log);
                            }
                        }
                    }
                    break;

            }

        }

        @Override
        public int getCount() {
            return list.size();
        };

        @Override
        public ChatLog getItem(int position) {
            return list.get(position);
        };

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are made once in addOneLog, so convertView is never reused.
            return getItem(position).getLogView();
        }
    }

    /**
     * Index in mLogList of the row being played, or -1. An insert in front of the list shifts rows
     * without updating it.
     */
    private int currentPlayID = -1;

    /**
     * Starts playing a voice row unless it is already marked as playing. Any earlier player is
     * released and its row reset, the speakerphone is turned on, and playback begins in onPrepared
     * once asynchronous preparation ends.
     */
    private void playAudio(ChatLog log) {
        if (log.getPlayState() == 0) {
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.stop();
                }
                mAudioPlayer.release();
                mAudioPlayer = null;
            }

            if (!mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(true);
            }

            mHandler.removeMessages(MSG_ID_PLAYING_TICKS);
            if (currentPlayID >= 0 && currentPlayID < mLogList.size()) {
                ChatLog otherLog = mLogList.get(currentPlayID);
                otherLog.setPlayTime(0);
                otherLog.setPlayState(0);
                updateView(otherLog, false);
            }

            currentPlayID = mLogList.indexOf(log);

            mAudioPlayer = new MediaPlayer();
            mAudioPlayer.setOnCompletionListener(this);
            mAudioPlayer.setOnErrorListener(this);
            mAudioPlayer.setOnPreparedListener(this);

            // Prefer the local file, fall back to the remote address
            String url = log.getLocalPath();
            if (url == null || url.equals("")) {
                url = log.getContent();
            } else {
                File file = new File(url);
                if (!file.exists()) {
                    url = log.getContent();
                }
            }

            try {
                mAudioPlayer.setVolume(1, 1);
                mAudioPlayer.setDataSource(url);

                mAudioPlayer.prepareAsync();
            } catch (IOException e) {
                return;
            }
            // The row is marked playing only after setDataSource succeeds. Ticks start later, from
            // onPrepared.
            log.setPlayTime(0);
            log.setPlayState(1);
        }
    }

    /**
     * Releases the player, ends the tick chain and resets the playing row to its stopped look.
     * Several handlers call it, and it does nothing when nothing is playing.
     */
    private void stopAudio() {
        if (mAudioPlayer != null) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.stop();
            }
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        mHandler.removeMessages(MSG_ID_PLAYING_TICKS);
        if (currentPlayID >= 0 && currentPlayID < mLogList.size()) {
            ChatLog otherLog = mLogList.get(currentPlayID);
            currentPlayID = -1;
            otherLog.setPlayTime(0);
            otherLog.setPlayState(0);
            updateView(otherLog, false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopAudio();
        // Returning false from the error listener means the player then calls onCompletion, which
        // runs stopAudio again.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The clip is started only if the row index is still valid. The duration stored here lets
        // updateView compute the progress percentage.
        if (currentPlayID >= 0 && currentPlayID < mLogList.size()) {
            mp.start();
            ChatLog otherLog = mLogList.get(currentPlayID);
            otherLog.setPlayDuration(mp.getDuration());

            Message msg = new Message();
            msg.what = MSG_ID_PLAYING_TICKS;
            msg.arg1 = currentPlayID;
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAudio();
    }

    @Override
    protected void onPause() {
        // Playback stops and auto-play is turned off whenever the screen leaves the foreground.
        // onStart and onResume turn it back on.
        bInFront = false;
        stopAudio();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bInFront = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        bInFront = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        bInFront = false;
        stopAudio();
        super.onStop();
    }

    /**
     * Twenty face drawables, indices 0 to 19. This is the range that onItemClick clamps to and
     * that the escape pattern in onSend allows in img tags.
     */
    public static final int[] faceArrayId = {R.drawable.chat_face_01, R.drawable.chat_face_02, R.drawable.chat_face_03,
        R.drawable.chat_face_04, R.drawable.chat_face_05, R.drawable.chat_face_06, R.drawable.chat_face_07,
        R.drawable.chat_face_08, R.drawable.chat_face_09, R.drawable.chat_face_10, R.drawable.chat_face_11,
        R.drawable.chat_face_12, R.drawable.chat_face_13, R.drawable.chat_face_14, R.drawable.chat_face_15,
        R.drawable.chat_face_16, R.drawable.chat_face_17, R.drawable.chat_face_18, R.drawable.chat_face_19,
        R.drawable.chat_face_20};

}
