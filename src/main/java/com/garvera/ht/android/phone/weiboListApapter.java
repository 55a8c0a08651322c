/*
 * Binds a list of weiboData posts into weibo_item rows: head image, nickname, picture marker,
 * time, text, and a coloured repost line. Head images come from BitmapCache when present and
 * otherwise are queued on the shared HeadImageLoderUtil. The loader's callback posts to mHandler,
 * which redraws the whole list so that rows read the cache again. The constructor registers that
 * callback and Close removes it.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.weiboData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

import java.util.List;

public class weiboListApapter extends BaseAdapter {
	private List<weiboData> weiboContentList;
	private Context mContext;
	private DBMethedUtil mDBMethedUtil;
	private WeiboFriend mWeiboFriend;
	/**
	 * The returned bitmap is not used here; any arrival simply triggers a full redraw.
	 */
	private HeadImageLoderUtil.OnHeadImageReturn imageCb = new HeadImageLoderUtil.OnHeadImageReturn() {
		@Override
		public void onHeadImageReturn(Bitmap bitmap) {
			mHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Moves the redraw onto the thread whose looper was current when the adapter was built.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Replaces the list reference and rebinds; the caller's list is used as is.
	 */
	public void ChangeItem(List<weiboData>list){
		weiboContentList = list;
		notifyDataSetChanged();
	}
	
	public weiboListApapter(Context context,List<weiboData>contentList,WeiboFriend weiboFriend){
		super();
		mContext = context;
		weiboContentList = contentList;
		mWeiboFriend = weiboFriend;
		mDBMethedUtil = ((IMApplication)mContext.getApplicationContext()).getDBMethedUtil();
		HeadImageLoderUtil.getInstance().setCallback(imageCb);
	}
	
	public void Close(){
		HeadImageLoderUtil.getInstance().removeCallBack(imageCb);
	}
	
	@Override
	public int getCount() {
		return weiboContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return weiboContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		weiboData data = weiboContentList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weibo_item, null);
		}
		ImageView ivHead = (ImageView)convertView.findViewById(R.id.iv_im_head_img);
		String url = "";
		// When one friend's timeline is shown, every row uses that friend's head and name;
		// otherwise each post's own head URL and nickname are used.
		if(mWeiboFriend!=null){
		    url = mWeiboFriend.getHeadImg();
		}else{
		    url = data.getHeadurl();
		}
		
		// No head image yet: fall back to the stored weibo friend
		if(url == null || "".equals(url)){
		    // Looks up the stored friend by the SINA_WEIBO_ID column, with the post's weibo ID
		    // turned into a string.
		    WeiboFriend friend = mDBMethedUtil.queryWeiboFriend("SINA_WEIBO_ID", ""+data.getWeiboID());
            if(friend!=null){
                url = friend.getHeadImg();
            }
		}
		// A recycled row shows the default head until this item's own head arrives
		ivHead.setImageResource(R.drawable.img_default_head);
		if (url!=null&&!url.equals("")){
		    Bitmap bitmap = BitmapCache.getCache(url);
            if (bitmap != null) {
                ivHead.setImageBitmap(bitmap);
            } else {
                // On a cache miss the image view is queued with the URL, and the callback's redraw
                // picks the image up.
                HeadImageLoderUtil.getInstance().addTask(url, ivHead);
            }
		}
		
		TextView tvNickName = (TextView)convertView.findViewById(R.id.tv_nickname);
		if(mWeiboFriend!=null)
		tvNickName.setText(mWeiboFriend.getFriendName());
		else
		    tvNickName.setText(data.getNickname());
		ImageView ivPic = (ImageView)convertView.findViewById(R.id.iv_have_image);
		// The picture marker shows when either the post or the reposted post has a non-empty
		// picture.
		if((data.picture!=null&&!data.picture.equals(""))||(data.repostPicture!=null&&!data.repostPicture.equals(""))){
			ivPic.setVisibility(View.VISIBLE);
		}else{
			ivPic.setVisibility(View.GONE);
		}
		TextView tvTime = (TextView)convertView.findViewById(R.id.tv_time);
		tvTime.setText(Util.getDateString(mContext, data.getCreateTime()));
		TextView tvContent = (TextView)convertView.findViewById(R.id.tv_content);
		tvContent.setText(data.getContent());
		TextView tvRepostContent = (TextView)convertView.findViewById(R.id.tv_repost_content);
		if(data.repostContent!=null&&!data.repostContent.equals("")){
			// A null repost nickname becomes "", so that the format call and the span length below
			// both work.
			if(data.getRe_nickname()==null)
			{
			    data.setRe_nickname("");
			}
			String content = String.format(mContext.getString(R.string.weibo_repost_nickname), data.getRe_nickname())+data.getRepostContent();
			SpannableStringBuilder style=new SpannableStringBuilder(content);  
			// Colours the first nickname-length-plus-two characters; for the nickname "Ann" that
			// covers characters 0 to 4.
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_green)), 0, data.getRe_nickname().length()+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tvRepostContent.setText(style);
			tvRepostContent.setVisibility(View.VISIBLE);
		}else{
			tvRepostContent.setVisibility(View.GONE);
		}
		// The row's tag is the message ID, not its position.
		convertView.setTag(data.getMsgId());
		return convertView;
	}

}
