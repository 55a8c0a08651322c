/*
 * Shows a weibo user's profile: initData reads an id from the launching intent, asks the shared
 * engine for that user's info, and fills the views when the engine calls the registered info
 * listener. A missing or empty id is sent as "" and marks the page as the user's own through
 * bIsSelfId. The head image is used from BitmapCache when present; otherwise it is queued with
 * HeadImageLoderUtil, whose callback posts to mHandler, which reads the cache again by headUrl.
 * onDestroy detaches the loader callback and the engine listener, and onWeibo hands the id and
 * self flag to WeiboSingleListActivity.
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
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.weiboInfo;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

/*
 * 微博用户信息
 */
public class WeiboInfoActivity extends Activity {

	/**
	 * Intent extra key for the user id; an absent or empty value means the current user's own
	 * profile.
	 */
	public static final String INTENT_WEIBO_ID="weibo_id";
	
	/**
	 * Set only when the intent carries no usable id, and passed on as "is_self" by onWeibo.
	 */
	private boolean bIsSelfId=false;
	private IMApplication app;
	private IIMEngine mEngine;
	
	private ImageView ivHead;
	private TextView tvNickName;
	private TextView tvCity;
	private TextView tvGender;
	private TextView tvSignature;
	
	private Button btnFollower;
	private Button btnFriend;
	private Button btnStatus;
	
	private String weiboID;
	/**
	 * Set only on a cache miss, so mHandler knows which cache key the loader is filling.
	 */
	private String headUrl;
	private HeadImageLoderUtil.OnHeadImageReturn imageCb=new HeadImageLoderUtil.OnHeadImageReturn() {
		
		@Override
		public void onHeadImageReturn(Bitmap bmp) {
			// Ignores bmp and only posts a message, so the view is updated on the thread that
			// created mHandler, the one that built this activity.
			mHandler.sendEmptyMessage(0);
		}
	};
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// headUrl stays null until a cache miss queues a download, so a message before that
			// does nothing.
			if(headUrl!=null){
				Bitmap bitmap=BitmapCache.getCache(headUrl);
				if(bitmap!=null){
					ivHead.setImageBitmap(bitmap);
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_person_info);
		initView();
		initData();
	}

	/**
	 * 
	* <p>Title: initView</p>
	* <p>Description: 初始化个人资料页</p>
	 */
	private void initView() {
		ivHead=(ImageView)findViewById(R.id.iv_im_head_img);
		tvNickName=(TextView)findViewById(R.id.tv_nickname);
		tvCity=(TextView)findViewById(R.id.tv_city);
		tvGender=(TextView)findViewById(R.id.tv_gender);
		tvSignature=(TextView)findViewById(R.id.tv_sigiture);
		
		btnFollower=(Button)findViewById(R.id.btn_follower);
		btnFriend=(Button)findViewById(R.id.btn_friend);
		btnStatus=(Button)findViewById(R.id.btn_status);
	}
	/**
	 * 
	* <p>Title: initData</p>
	* <p>Description: 初始化ID</p>
	 */
	private void initData(){
		app=(IMApplication)getApplicationContext();
		mEngine=app.getEngine();
		Intent it=getIntent();
		if(it!=null){
			weiboID=it.getStringExtra(INTENT_WEIBO_ID);
			
			// Null and empty both become "", so the engine gets a non-null id and later code can
			// treat "" as the own profile.
			if(weiboID==null||weiboID.equals("")){
				weiboID="";
				bIsSelfId=true;
			}
			mEngine.getWeiboInfo(weiboID);
			mEngine.setGetWeiboInfoListener(new IIMEngineListener.IGetWeiboInfoListener() {
				
				@Override
				public boolean OnGetWeiboInfo(weiboInfo info) {
					if(info!=null){
						// Replaces the requested id with the one returned, so in the own-profile
						// case onWeibo passes a real id instead of "".
						weiboID=info.weiboId;
						if(info.headUrl!=null&&!info.headUrl.equals("") ){
							Bitmap bitmap = BitmapCache.getCache(info.headUrl);
							if(bitmap!=null){
								ivHead.setImageBitmap(bitmap);
							}else{
								headUrl=info.headUrl;
								HeadImageLoderUtil.getInstance().setCallback(imageCb);
								HeadImageLoderUtil.getInstance().addTask(info.headUrl, ivHead);
							}
						}
						tvNickName.setText(info.nickName);
						tvCity.setText(info.location);
						// Case-insensitive match: "m" or "M" shows male, "f" or "F" female, and
						// any other value hides the gender view.
						if(info.gender.compareToIgnoreCase("m")==0){
							tvGender.setText(R.string.weibo_person_info_male);
						}else if(info.gender.compareToIgnoreCase("f")==0){
							tvGender.setText(R.string.weibo_person_info_female);
						}else{
							tvGender.setVisibility(View.GONE);
						}
						String tips=getString(R.string.weibo_person_info_signature);
						// The label from resources is prefixed to the signature, and only the
						// label's characters get the gray span.
						SpannableStringBuilder sp = new SpannableStringBuilder(tips+info.signature);
						ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray));
						sp.setSpan(colorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tvSignature.setText(sp);
						
						// Each count button shows the number, a newline, then a label; e.g.
						// followerCount 25 gives "25\n" plus the label, with the span over 0 to 2
						// making only "25" green.
						tips=info.followerCount+"";
						sp = new SpannableStringBuilder(tips+"\n"+getString(R.string.weibo_person_info_follower));
						colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.text_color_green));
						sp.setSpan(colorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						btnFollower.setText(sp);
						
						tips=info.friendCount+"";
						sp = new SpannableStringBuilder(tips+"\n"+getString(R.string.weibo_person_info_concern));
						colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.text_color_green));
						sp.setSpan(colorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						btnFriend.setText(sp);
						
						tips=info.statusCount+"";
						sp = new SpannableStringBuilder(tips+"\n"+getString(R.string.weibo_person_info_weibo));
						colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.text_color_green));
						sp.setSpan(colorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						btnStatus.setText(sp);
						
					}
					return false;
				}
			});
		}
	}
	
	public void onBack(View v){
		finish();
	}
	
	/**
	 * Opens the user's weibo list with the self flag and current id, then closes this screen.
	 */
	public void onWeibo(View v){
		Intent it=new Intent(this, WeiboSingleListActivity.class);
		it.putExtra("is_self", bIsSelfId);
		it.putExtra("weibo_id", weiboID);
		startActivity(it);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the callback and the engine listener so neither can reach this activity's views
		// after it is destroyed.
		HeadImageLoderUtil.getInstance().removeCallBack(imageCb);
		if(mEngine!=null){
			mEngine.setGetWeiboInfoListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
