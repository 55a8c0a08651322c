/*
 * Lets the user comment on or repost a weibo message, and for comment screens shows that message's
 * comments page by page. The intent's operation type picks the layout (1 and 2 repost, 3 and 4
 * comment); any other value leaves the activity without content and skips setup. initData loads
 * the message from the local database by its MSG_ID: types 1 and 3 act on the message itself,
 * types 2 and 4 on the message it reposts. OnComment and onRepost send through the shared engine,
 * show a waiting dialog, and register a one-shot result listener that closes the dialog and
 * finishes the screen on result 0.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.ImEngine.commentData;
import com.garvera.ht.android.phone.ImEngine.weiboData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.WeiboFriend;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 微博评论和转发
 */
public class WeiboItemCommentActivity extends Activity {

	//操作类型
	public static final String INTENT_OPERATION_TYPE="operation_type";
	/**
	 * Repost types (1, 2) use the weibo_repost layout and comment types (3, 4) the weibo_comment
	 * layout; the RE_ variants target the reposted message's ids.
	 */
	public static final int OPERATION_TYPE_REPOST=1;
	public static final int OPERATION_TYPE_RE_REPOST=2;
	public static final int OPERATION_TYPE_COMMENT=3;
	public static final int OPERATION_TYPE_RE_COMMENT=4;
	// 微博ID
	public static final String INTENT_MSG_ID="msg_id";
	
	private EditText edContent;
	private CheckBox ckSendToWeibo;
	private Button btnWeiboFace;
	private Button btnWeiboComment;
	private TextView tvInputLeft;
	private ListView lvCommentList;
	
	private int operationType;
	/**
	 * Both stay "" when the intent has no message id or the database has no matching row.
	 */
	public String weiboID="";
	public String msgID="";
	public Dialog dlgWaiting;
		
	// 评论列表尾
	private LinearLayout layoutFoot;
	/**
	 * Comments loaded so far; the next request asks for page currentCount/10+1 of size 10, e.g. 20
	 * loaded asks for page 3.
	 */
	private int currentCount = 0;
	private ProgressBar pbMore;
	/**
	 * Created on the first non-empty page and reused for later pages.
	 */
	private commentApapter mCommentApapter;//微博评论列表适配器
	
	private DBMethedUtil mDBMethedUtil;//微博数据库操作
	private IIMEngine mEngine;
	private weiboData mWeiboData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent it=getIntent();
		if(it!=null){
			operationType=it.getIntExtra(INTENT_OPERATION_TYPE, 0);
			
			if(operationType==OPERATION_TYPE_REPOST||operationType==OPERATION_TYPE_RE_REPOST){
				setContentView(R.layout.weibo_repost);
			}else if(operationType==OPERATION_TYPE_COMMENT||operationType==OPERATION_TYPE_RE_COMMENT){
				setContentView(R.layout.weibo_comment);
			}else{
				return;
			}
			initView();
			initData();
		}	
	}

	/**
	 * 
	* <p>Title: initView</p>
	* <p>Description: 初始化微博内容</p>
	 */
	private void initView() {
		edContent=(EditText)findViewById(R.id.ed_comment_content);
		ckSendToWeibo=(CheckBox)findViewById(R.id.ck_send_weibo);
		btnWeiboFace=(Button)findViewById(R.id.btn_weibo_face);
		btnWeiboComment=(Button)findViewById(R.id.btn_weibo_comment);
		tvInputLeft=(TextView)findViewById(R.id.tv_left_count);
		lvCommentList=(ListView)findViewById(R.id.lv_weibo_comment_list);
		
		// Counter starts at 140 and afterTextChanged recomputes it as 140 minus the text length,
		// e.g. 12 characters shows 128.
		tvInputLeft.setText(getString(R.string.weibo_edit_left_count)+""+140);
			
		edContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				tvInputLeft.setText(getString(R.string.weibo_edit_left_count)+(140-s.length()));
			}
		});
	}
	

	/**
	 * 
	* <p>Title: OnComment</p>
	* <p>Description: 评论</p>
	* @param v
	 */
	public void OnComment(View v){
		// Trimming makes whitespace-only input count as empty, which shows the empty-input toast
		// instead of sending.
		String msg=edContent.getText().toString().trim();
		if(msg!=null&&msg.length()>0){
			
			// Any earlier dialog is cancelled first so only one waiting dialog is open; the new
			// one gets a 15000 timeout value and the failure string.
			if(dlgWaiting!=null){
				dlgWaiting.cancel();
				dlgWaiting=null;
			}
			dlgWaiting=Util.showTimerOutWaitingDialog(WeiboItemCommentActivity.this, R.string.comment_going, 15000, R.string.comment_failed);
			
			// Comment uses operation code 0; when the checkbox is ticked the same text is also
			// sent as a new weibo.
			mEngine.doWeiboOperation(0,msgID, msg);
			if( ckSendToWeibo.isChecked() )
				mEngine.sendWeibo("", msg, "");
			
			mEngine.setSendWeiboListener(new IIMEngineListener.ISendWeiboResultListener() {
				@Override
				public boolean OnSendWeiboResult(String objectId, int result) {
					// The listener unregisters itself first, so it handles only the first result
					// the engine delivers.
					mEngine.setSendWeiboListener(null);
					if(dlgWaiting!=null){
						dlgWaiting.cancel();
						dlgWaiting=null;
					}
					// Result 0 counts as success: toast, hide the keyboard, and close; any other
					// value keeps the screen open for a retry.
					if(result==0){
						Toast.makeText(WeiboItemCommentActivity.this, R.string.comment_successful, Toast.LENGTH_SHORT).show();
						Util.hideIme(WeiboItemCommentActivity.this);
						finish();
					}else{
						Toast.makeText(WeiboItemCommentActivity.this, R.string.comment_failed, Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
		}else{
			Toast.makeText(WeiboItemCommentActivity.this, R.string.error_edit_empty, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	* <p>Title: onRepost</p>
	* <p>Description: 转发</p>
	* @param v
	 */
	public void onRepost(View v){
		String rspmsg=edContent.getText().toString().trim();
		// An empty repost text falls back to the repost_tips string, so a repost is always sent
		// with some text.
		if(rspmsg==null||rspmsg.length()<=0){
			rspmsg=getString(R.string.repost_tips);
		}	
		if(dlgWaiting!=null){
			dlgWaiting.cancel();
			dlgWaiting=null;
		}
		dlgWaiting=Util.showTimerOutWaitingDialog(WeiboItemCommentActivity.this, R.string.repost_going, 15000, R.string.repost_failed);
		
		// Code 2 is sent when the checkbox is ticked and 1 otherwise, compared with 0 used for
		// comments.
		if( ckSendToWeibo.isChecked() )
			mEngine.doWeiboOperation(2,msgID, rspmsg);
		else 
			mEngine.doWeiboOperation(1,msgID, rspmsg);

		mEngine.setSendWeiboListener(new IIMEngineListener.ISendWeiboResultListener() {
			
			@Override
			public boolean OnSendWeiboResult(String objectId, int result) {
				mEngine.setSendWeiboListener(null);
				
				if(WeiboItemCommentActivity.this.dlgWaiting!=null){
					WeiboItemCommentActivity.this.dlgWaiting.cancel();
					WeiboItemCommentActivity.this.dlgWaiting=null;
				}
				if( result==0 ){
					Toast.makeText(WeiboItemCommentActivity.this, R.string.repost_successful, Toast.LENGTH_SHORT).show();
					Util.hideIme(WeiboItemCommentActivity.this);
					finish();
				 }else
					Toast.makeText(WeiboItemCommentActivity.this, R.string.repost_failed, Toast.LENGTH_SHORT).show();
				
				return false;
			}
		});
	}
	
	/**
	 * Keeps the first page's list object as its storage and appends later pages to it through
	 * addNewItem.
	 */
	private class commentApapter extends BaseAdapter{

		ArrayList<commentData> mCommentList;
		public commentApapter(ArrayList<commentData> commentList) {
			mCommentList=commentList;
		}

		/**
		 * Copies each new comment onto the end of the existing list, then notifyDataSetChanged
		 * redraws the ListView.
		 */
		public void addNewItem(ArrayList<commentData> commentList){
			Iterator<commentData> iter= commentList.iterator();
			while(iter.hasNext()){
				commentData comment=iter.next();
				mCommentList.add(comment);
			}
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mCommentList.size();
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
			View v=convertView;
			// Inflates comment_item only when the ListView offers no recycled row; recycled rows
			// are refilled below.
			if(v==null){
				v=LayoutInflater.from(WeiboItemCommentActivity.this).inflate(R.layout.comment_item, null);
			}
			TextView tvNickname=(TextView)v.findViewById(R.id.comment_nickname);
			TextView tvContent=(TextView)v.findViewById(R.id.comment_content);
			TextView tvTime=(TextView)v.findViewById(R.id.comment_time);
			
			commentData comment=mCommentList.get(position);
			
			tvNickname.setText(comment.getNickname());
			tvContent.setText(comment.getContent());
			tvTime.setText(Util.getDateString(WeiboItemCommentActivity.this, comment.getCreateTime()));
			
			return v;
		}
	}
	
	/**
	 * 
	* <p>Title: initData</p>
	* <p>Description: 初始化数据</p>
	 */
	private void initData(){
		mDBMethedUtil=((IMApplication)getApplication()).getDBMethedUtil();
		mEngine=((IMApplication)getApplication()).getEngine();
		Intent it=getIntent();
		// This local shadows the field; the field is set below from the database row rather than
		// from the intent.
		String msgID=it.getStringExtra(INTENT_MSG_ID);
		
		if(msgID!=null&&!msgID.equals("")){
			mWeiboData=mDBMethedUtil.queryWeiboItem("MSG_ID", msgID);
			
			if(mWeiboData!=null){
				if(operationType==OPERATION_TYPE_COMMENT||operationType==OPERATION_TYPE_REPOST){
					weiboID=mWeiboData.getWeiboID();
					this.msgID=mWeiboData.getMsgId();
					if(operationType==OPERATION_TYPE_REPOST){
						WeiboFriend mWeiboFriend=mDBMethedUtil.queryWeiboFriend("SINA_WEIBO_ID", mWeiboData.weiboID);
						// Prefills the text only when the message is itself a repost with
						// non-empty repost content or picture, quoting it as " //@name:content".
						if(mWeiboData.getRepostContent()!=null||mWeiboData.getRepostPicture()!=null){
							if((mWeiboData.getRepostContent()!=null&&!mWeiboData.getRepostContent().equals(""))||(mWeiboData.getRepostPicture()!=null&&!mWeiboData.getRepostPicture().equals(""))){
								// Uses the friend's stored name when the author is in the friend
								// table, otherwise the nickname on the message.
								if(mWeiboFriend!=null){
									edContent.setText(" //@"+mWeiboFriend.getFriendName()+":"+mWeiboData.getContent());	
								}else{
									edContent.setText(" //@"+mWeiboData.getNickname()+":"+mWeiboData.getContent());	
								}
								// Puts the caret at index 1, after the leading space, so typing
								// goes before the quoted chain; e.g. " //@A:hi" leaves the cursor
								// before "//".
								Selection.setSelection(edContent.getText(), 1);
							}
						}
					}
				}else{
					weiboID=mWeiboData.getRe_weiboID();
					this.msgID=mWeiboData.getRepostId();
				}
				
				// 查询评论
				if(operationType==OPERATION_TYPE_COMMENT||operationType==OPERATION_TYPE_RE_COMMENT){
					// First request: currentCount is 0, so page 1 with 10 comments.
					mEngine.getRecentWeibo(IMCommonData.WEIBO_COMMENT, IMCommonData.TYPE_ID_SINA, "", this.msgID, currentCount/10+1, 10);
					mEngine.setGetWeiboCommentListener(new IIMEngineListener.IGetWeiboCommentListener() {
						@Override
						public boolean OnGetWeiboComment(String weiboID, String msgID, ArrayList<commentData> commentList) {
							// The progress spinner is hidden for any response, even one ignored
							// below.
							if (pbMore != null && pbMore.getVisibility() == View.VISIBLE) {
								pbMore.setVisibility(View.INVISIBLE);
							}
							
							// Responses that are empty, null, or for another message id are
							// ignored, so a listener shared through the engine cannot mix in other
							// messages' comments.
							if (commentList == null || msgID == null
									|| !msgID.equals(WeiboItemCommentActivity.this.msgID)
									|| commentList.size() <= 0) {
								return false;
							}
							
							currentCount += commentList.size();
							// A full page of 10 suggests more remain, so a "more" footer is added
							// once; tapping it shows the spinner and requests the next page, e.g.
							// page 2 after 10 loaded.
							if(commentList.size()>=10&&layoutFoot==null){
								if(operationType==OPERATION_TYPE_COMMENT||operationType==OPERATION_TYPE_RE_COMMENT){
									LayoutInflater factory = LayoutInflater.from(WeiboItemCommentActivity.this);
									layoutFoot = (LinearLayout) factory.inflate(R.layout.weibo_list_operation_more, null);
									pbMore = (ProgressBar) layoutFoot.findViewById(R.id.pb_weibo_list_operation_more);
									lvCommentList.addFooterView(layoutFoot);
									layoutFoot.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (pbMore != null){
												pbMore.setVisibility(View.VISIBLE);
											}
											mEngine.getRecentWeibo(IMCommonData.WEIBO_COMMENT, IMCommonData.TYPE_ID_SINA, "", WeiboItemCommentActivity.this.msgID, currentCount/10+1, 10);
										}
									});
								}
							}else if(commentList.size()<10&&layoutFoot!=null&&lvCommentList!=null){
								lvCommentList.removeFooterView(layoutFoot);
								layoutFoot=null;
								pbMore=null;
							}
							
							if(mCommentApapter!=null){
								mCommentApapter.addNewItem(commentList);
							}else{
								mCommentApapter=new commentApapter(commentList);
								lvCommentList.setAdapter(mCommentApapter);
							}
							return false;
						}
					});
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters both listeners this activity set, so engine results arriving after
		// destruction are not delivered to it.
		if(mEngine!=null){
			mEngine.setSendWeiboListener(null);
			mEngine.setGetWeiboCommentListener(null);
		}
		super.onDestroy();
	}

}
