/*
 * Shows the detail of one stored weibo message, looked up by the message id passed in the
 * launching Intent. onCreate binds the views and then initData fills them from the database row
 * and from the matching friend record, if there is one. Images missing from BitmapCache are queued
 * on the shared HeadImageLoderUtil with imageCb as its callback. Each load posts to mHandler,
 * which re-reads the cache for every image still flagged as pending. The public onXxx(View)
 * methods are click handlers that open the chat, profile, preview or comment and repost screens
 * for the loaded message.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.weiboData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

public class WeiboItemDetailActivity extends Activity {
	/**
	 * Intent extra key for the message id. initData uses it to query the MSG_ID column, and a null
	 * or empty value leaves every view at its layout default.
	 */
	public final static String Intent_Weibo_MSG_Id = "msg_id";
	
	private DBMethedUtil mDBMethedUtil;
	/**
	 * Null when the poster is not in the friend table. Later steps use this to choose the head
	 * image, the nickname and the profile id, and to decide whether chat is offered.
	 */
	private WeiboFriend mWeiboFriend;
	private weiboData mWeiboData;
	
	private Button btnToChat;
	private ImageView ivHead;
	private TextView tvNickname;
	private TextView tvContent;
	private LinearLayout layoutRepost; 
	private TextView tvRepostContent;
	private Button tvRepostCount;
	private Button tvRepostCommentCount;
	private ImageView ivRepostPicture;
	private ImageView ivPicture;
	private TextView tvRepost;
	private TextView tvComent;
	
	/**
	 * Set only when an image was missing from the cache and a load was queued. They tell mHandler
	 * which views to refresh, so an image that was already set is not re-applied.
	 */
	private boolean bHeadImgNeedUpdate = false;
	private String headUrl;
	private boolean bRepostPictureNeedUpdate = false;
	private boolean bPictureNeedUpdate = false;
	
	/**
	 * One callback shared by all three image loads. It ignores the bitmap it receives and only
	 * posts a message, so the handler reads the result back from BitmapCache.
	 */
	private HeadImageLoderUtil.OnHeadImageReturn imageCb = new HeadImageLoderUtil.OnHeadImageReturn(){

		@Override
		public void onHeadImageReturn(Bitmap bmp) {
			// Hands the work to mHandler because the loader may call back off the UI thread, and
			// views may only be touched on the thread that owns them.
			mHandler.sendEmptyMessage(0);
		}
		
	};
	
	/**
	 * Bound to the looper of the thread that built the activity. Every message, whatever its what
	 * value, triggers a full recheck of all three pending images.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(mWeiboData != null){
				// headUrl is stored only in the cache-miss branch, so a head image set directly
				// from the cache is never reloaded here.
				if(bHeadImgNeedUpdate && headUrl != null && !headUrl.equals("")){
					Bitmap bmp = BitmapCache.getCache(headUrl);
					if (bmp != null)
						ivHead.setImageBitmap(bmp);
				}
				if(bRepostPictureNeedUpdate && mWeiboData.getRepostPicture() != null && !mWeiboData.getRepostPicture().equals("")){
					Bitmap bmp = BitmapCache.getCache(mWeiboData.getRepostPicture());
					if (bmp != null)
						ivRepostPicture.setImageBitmap(bmp);
				}
				if(bPictureNeedUpdate && mWeiboData.getPicture() != null && !mWeiboData.getPicture().equals("")){
					Bitmap bmp = BitmapCache.getCache(mWeiboData.getPicture());
					if (bmp != null)
						ivPicture.setImageBitmap(bmp);
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns null until then.
		// initView must run before initData, which writes to the views.
		setContentView(R.layout.weibo_single_item_detail);
		initView();
		initData();
	}

	private void initView(){
		btnToChat = (Button)findViewById(R.id.weibo_item_detail_to_chat);
		ivHead = (ImageView)findViewById(R.id.iv_im_head_img);
		tvNickname = (TextView)findViewById(R.id.tv_nickname);
		tvContent = (TextView)findViewById(R.id.tv_content);
		layoutRepost = (LinearLayout)findViewById(R.id.layout_repost);
		tvRepostContent = (TextView)findViewById(R.id.tv_repost_content);
		tvRepostCount = (Button)findViewById(R.id.tv_repost_count);
		tvRepostCommentCount = (Button)findViewById(R.id.tv_repost_comment);
		ivRepostPicture = (ImageView)findViewById(R.id.iv_repost_picture);
		ivPicture = (ImageView)findViewById(R.id.iv_picture);
		tvRepost = (TextView)findViewById(R.id.iv_repost);
		tvComent = (TextView)findViewById(R.id.iv_comment);
	}
	
	private void initData(){
		mDBMethedUtil = ((IMApplication)getApplication()).getDBMethedUtil();
		Intent intent = getIntent();
		if(intent != null){
			String msgId = intent.getStringExtra(Intent_Weibo_MSG_Id);
			// A single row is fetched by exact id match. If the row is null, the whole screen
			// stays unfilled and the click handlers do nothing, since each one checks mWeiboData.
			if(msgId != null && !msgId.equals("")){
				mWeiboData = mDBMethedUtil.queryWeiboItem("MSG_ID", msgId);
				if(mWeiboData != null){				
					// The poster's SINA_WEIBO_ID links the message to the friend table.
					mWeiboFriend = mDBMethedUtil.queryWeiboFriend("SINA_WEIBO_ID", mWeiboData.weiboID);
					// Chat is offered only to a known friend whose IM flag is set, so onChat is
					// not reachable from this button otherwise.
					if(mWeiboFriend == null){
						btnToChat.setVisibility(View.GONE);
					}
					else if(!mWeiboFriend.isIMInstalled()){
						btnToChat.setVisibility(View.GONE);
					}
					
					// A known friend's head image and name take priority over the ones stored on
					// the message.
					String head = null;
					if(mWeiboFriend != null){
						head = mWeiboFriend.getHeadImg();
						tvNickname.setText(mWeiboFriend.getFriendName());
					}
					else{
						head = mWeiboData.getHeadurl();
						// When the message has no head URL, the first element of the application's
						// person info is used instead.
						if((head == null) || head.equals("")){
							IMApplication app = (IMApplication)getApplicationContext();	
							head = app.getPersonInfo()[0];
						}
						tvNickname.setText(mWeiboData.getNickname());
					}
					// If no head source is found, ivHead keeps its layout image.
					if(head != null && !head.equals("")){
    					Bitmap headBMP = BitmapCache.getCache(head);
    					if(headBMP != null)
    						ivHead.setImageBitmap(headBMP);
    					else{	
    						// The flag and URL are set before the task is queued, so a callback
    						// that fires at once still finds them.
    						bHeadImgNeedUpdate = true;
    						headUrl = head;
    						// setCallback is called again before each queued load with the same
    						// imageCb, so the loader's callback ends up being this activity's.
    						HeadImageLoderUtil.getInstance().setCallback(imageCb);
    						HeadImageLoderUtil.getInstance().addTask(head, ivHead);
    					}             
    				}	
					tvContent.setText(mWeiboData.getContent());
					
					//如果转发内容或转发图片不为空，则需要显示转发层
					if((mWeiboData.repostContent != null && !mWeiboData.repostContent.equals("")) || (mWeiboData.re_picture != null && !mWeiboData.re_picture.equals(""))){
						// A missing nickname or repost text shows as empty, and the span below measures
						// the nickname that the text holds.
						if(mWeiboData.getRe_nickname() == null)mWeiboData.setRe_nickname("");
						// The repost line is the formatted nickname prefix followed by the repost
						// text, or just the prefix when the message carries only a repost picture.
						String text = String.format(getString(R.string.weibo_repost_nickname) ,mWeiboData.getRe_nickname()) + (mWeiboData.getRepostContent() == null ? "" : mWeiboData.getRepostContent());
						SpannableStringBuilder builder = new SpannableStringBuilder(text);  
						ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_green));  
						// The green span covers the nickname length plus two characters from the
						// start. For a three-character nickname, characters 0 to 4 are coloured.
						// SPAN_EXCLUSIVE_INCLUSIVE also extends the span to text inserted at its
						// end.
						builder.setSpan(greenSpan, 0, mWeiboData.getRe_nickname().length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tvRepostContent.setText(builder);
						tvRepostCommentCount.setText(getString(R.string.detail_weibo_comment) + mWeiboData.re_commentCount);
						tvRepostCount.setText(getString(R.string.detail_weibo_repost) + mWeiboData.re_repostCount);
					
						// The repost picture shows only inside the repost layer. Without one, only
						// its ImageView is hidden, and the repost text stays.
						if(mWeiboData.getRepostPicture() != null && !mWeiboData.getRepostPicture().equals("")){
							Bitmap bitmap = BitmapCache.getCache(mWeiboData.getRepostPicture());
							if(bitmap != null)
								ivRepostPicture.setImageBitmap(bitmap);
							else{
	    						bRepostPictureNeedUpdate = true;
	    						HeadImageLoderUtil.getInstance().setCallback(imageCb);
	    						HeadImageLoderUtil.getInstance().addTask(mWeiboData.getRepostPicture(), ivRepostPicture);
							}
	    					
	    					// The URL is stored as the view's tag so that onPreview, used as the
	    					// click handler, can open the larger image.
	    					ivRepostPicture.setTag(mWeiboData.getRepostPicture());
						}
						else{
							ivRepostPicture.setVisibility(View.GONE);
						}		
					}
					else{
						layoutRepost.setVisibility(View.GONE);
					}
					
					//根据第一张图的状况来显示图片组是否显示
					if(mWeiboData.picture != null && !mWeiboData.picture.equals("")){
						// The main picture follows the same path as the repost picture: a cache
						// hit is shown at once, and a miss is flagged and queued.
						Bitmap bitmap = BitmapCache.getCache(mWeiboData.picture);
						if(bitmap != null)
							ivPicture.setImageBitmap(bitmap);
						else{
    						bPictureNeedUpdate = true;
    						HeadImageLoderUtil.getInstance().setCallback(imageCb);
    						HeadImageLoderUtil.getInstance().addTask(mWeiboData.picture, ivPicture);
						}
    					
    					ivPicture.setTag(mWeiboData.picture);
					}
					else{
						ivPicture.setVisibility(View.GONE);
					}						
					
					// Concatenating with an empty string turns the count into text, so setText
					// does not treat the number as a string resource id.
					tvRepost.setText("" + mWeiboData.getRepostCount());
					tvComent.setText("" + mWeiboData.getCommentCount());
				}
			}
		}	
	}
	
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onBack
	 *  功能描述：返回按钮处理方法
	 * ---------------------------------------------------------------------------------
	 */
	public void onBack(View v)
	{
		finish();
	}
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onPreview
	 *  功能描述：大图预览响应方法
	 * ---------------------------------------------------------------------------------
	 */
	public void onPreview(View v)
	{
		// Only views tagged with a String open the preview. The picture views get their URL tag in
		// initData, so a view with no tag does nothing.
		Object tag = v.getTag();
		if(tag instanceof String){
			String url = (String)tag;
			if(url != null && !url.equals("")){
				// The thumbnail path segment is swapped for the bmiddle one, so the preview asks
				// for a larger image than the list shows. An empty URL is passed on unchanged.
				url = url.replaceAll("/thumbnail/", "/bmiddle/");
			}
			Intent intent = new Intent(this, picturePreview.class);
			intent.putExtra("url_path", url);
			startActivity(intent);
		}
	}	
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onChat
	 *  功能描述：跟好友聊天
	 * ---------------------------------------------------------------------------------
	 */
	public void onChat(View v){
		// The button is already hidden when there is no friend, and this check keeps the handler
		// from dereferencing null if it is called anyway.
		if(mWeiboFriend != null){
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("user_id", mWeiboFriend.getFriendID());
			startActivity(intent);	
		}
	}
	/*  --------------------------------------------------------------------------------
	 *  方法名称：OnPersonDetail
	 *  功能描述：查看用户详细信息
	 * ---------------------------------------------------------------------------------
	 */
	public void OnPersonDetail(View v)
	{
		if(mWeiboData != null){
			// When Util.checkUserState returns false, the profile screen is not opened.
			if(!Util.checkUserState(this)){
				return;
			}
			
			Intent intent = new Intent(this, WeiboInfoActivity.class);	//跳首发人的资料
			// The friend's stored Sina id is preferred, and the message's own weibo id is used for
			// posters who are not in the friend table.
			if(mWeiboFriend != null)
				intent.putExtra("weibo_id", mWeiboFriend.getSinaWeiboID());//传递新浪的UID
			else
				intent.putExtra("weibo_id", mWeiboData.getWeiboID());//传递新浪的UID
			startActivity(intent);
		}
	}
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onRepost
	 *  功能描述：转发微博
	 * ---------------------------------------------------------------------------------
	 */	
	public void onRepost(View v)
	{	
		if(mWeiboData != null){
			Intent intent = new Intent(this, WeiboItemCommentActivity.class);
			// Each of the four comment and repost handlers opens the same screen with the same
			// message id. Only the operation type differs, and it selects between acting on this
			// message and acting on the original it reposts.
			intent.putExtra("operation_type", WeiboItemCommentActivity.OPERATION_TYPE_REPOST);
			intent.putExtra("msg_id", mWeiboData.getMsgId());
			startActivity(intent);
		}
	}
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onComent
	 *  功能描述：评论微博
	 * ---------------------------------------------------------------------------------
	 */
	public void onComent(View v)
	{	
		if(mWeiboData != null){
			Intent intent = new Intent(this, WeiboItemCommentActivity.class);	
			intent.putExtra("operation_type", WeiboItemCommentActivity.OPERATION_TYPE_COMMENT);
			intent.putExtra("msg_id", mWeiboData.getMsgId());
			startActivity(intent);
		}
	}	
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onReRepost
	 *  功能描述：转发原微博
	 * ---------------------------------------------------------------------------------
	 */
	public void onReRepost(View v)
	{
		if(mWeiboData != null){
			Intent intent = new Intent(this, WeiboItemCommentActivity.class);
			intent.putExtra("operation_type", WeiboItemCommentActivity.OPERATION_TYPE_RE_REPOST);
			intent.putExtra("msg_id", mWeiboData.getMsgId());
			startActivity(intent);	
		}
	}
	/*  --------------------------------------------------------------------------------
	 *  方法名称：onReComment
	 *  功能描述：评论原微博
	 * ---------------------------------------------------------------------------------
	 */
	public void onReComment(View v)
	{
		if(mWeiboData != null){
			Intent intent = new Intent(this, WeiboItemCommentActivity.class);
			intent.putExtra("operation_type", WeiboItemCommentActivity.OPERATION_TYPE_RE_COMMENT);
			intent.putExtra("msg_id", mWeiboData.getMsgId());
			startActivity(intent);	
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching imageCb stops loads that finish after the activity is gone from posting
		// updates to views that are no longer shown.
		HeadImageLoderUtil.getInstance().removeCallBack(imageCb);
		super.onDestroy();
	}
	
	
}
