/*
 * Lists weibo items read from the local database. A header row and a refresh button fetch the
 * newest page of 10 from the engine. A footer row and scrolling to the end page further. getWeibo
 * widens the database window by 10 on each call and saves the number of rows returned in
 * currentWeiboCount. The paging handlers compare that count before and after the call to decide
 * between showing more stored rows and asking the engine for the next page. The engine reports
 * fetches through OnGetWeiboContent, which hides the progress indicators and rereads the database.
 * This view becomes the engine's weibo listener at startup and again on setParam 300, and
 * closeView clears it.
 */
package com.garvera.ht.android.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.ImEngine.weiboData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;

import java.util.ArrayList;
import java.util.List;

public class ht_view_weibo extends ViewBase implements View.OnClickListener,
                                IIMEngineListener.IGetWeiboContentListener 
{	
	public static final Uri CONTENT_URI_WEIBO_DATA = Uri.parse(
         "content://com.garvera.im.simplified.ContactsProvider/WEIBO_ITEM");
	private ListView lvWeiboList;
	private Button btnWeiboEdit;
	private Button btnWeiboRefresh;
	private ProgressBar pbRefresh;
	private ProgressBar pbMore;
	private weiboListApapter weiboListAdapt;
	private Dialog dlgWaiting;
	/**
	 * Number of rows last loaded from the database. It also sets the next page to request as
	 * (count/10)+1, so 25 rows gives page 3.
	 */
	private int currentWeiboCount = 0;
	private IIMEngine mEngine;
	private DBMethedUtil mDBMethedUtil;
	
	public ht_view_weibo(IM parent, FrameLayout contentParent) 
	{
		super(parent, contentParent);
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CurrentView = inflater.inflate(R.layout.weibo, null);
		contentParent.addView(CurrentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		IMApplication app = (IMApplication)mIm.getApplication();
		mEngine = app.getEngine();
		mDBMethedUtil = app.getDBMethedUtil();
		// initView runs first because initData calls updateList, which sets the adapter on
		// lvWeiboList.
		initView();
		initData();
	}
	
	public void initView()
	{
		lvWeiboList = (ListView)CurrentView.findViewById(R.id.lv_weibo_square_list);
		btnWeiboEdit = (Button)CurrentView.findViewById(R.id.btn_weibo_edit);
		btnWeiboRefresh = (Button)CurrentView.findViewById(R.id.btn_list_refresh);
		
		//将菜单项作为微博列表的一部分，提供刷新和翻页功能
		LayoutInflater inflater = LayoutInflater.from(mIm); 
        View vItemRefresh = inflater.inflate(R.layout.weibo_list_operation_refresh, null);
        View vItemMore = inflater.inflate(R.layout.weibo_list_operation_more, null);
        pbRefresh = (ProgressBar)vItemRefresh.findViewById(R.id.pb_weibo_list_operation_refresh);
        pbMore = (ProgressBar)vItemMore.findViewById(R.id.pb_weibo_list_operation_more);
        // The header and footer are added before updateList calls setAdapter, which older ListView
        // versions require.
        lvWeiboList.addHeaderView(vItemRefresh);
        lvWeiboList.addFooterView(vItemMore);
        vItemRefresh.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(Util.checkUserState(mIm))
				{
					pbRefresh.setVisibility(View.VISIBLE);
					mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, "", "home", 1, 10);
				}
			}
		});
        vItemMore.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Example: with 20 rows loaded, getWeibo asks for up to 30. If the database has
				// 30, the count rises and those rows are shown. If it stays at 20, the engine is
				// asked for page 3.
				int beforeCount =  currentWeiboCount;
				List<weiboData> result = getWeibo();
				if(beforeCount < currentWeiboCount)
					updateList(result);
				else
				{
					if(Util.checkUserState(mIm))
					{
						pbMore.setVisibility(View.VISIBLE);
						mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, "", "home",
							(currentWeiboCount/10)+1, 10);
					}
				}
			}
		});
		lvWeiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,long id) 
			{
				if(itemView.getTag() instanceof String)
				{
					String itemId = (String)itemView.getTag();
					Intent viewWeiboDetail = new Intent(mIm,WeiboItemDetailActivity.class);
					viewWeiboDetail.putExtra("msg_id", itemId);
					mIm.startActivity(viewWeiboDetail);
				}
			}
		});
		lvWeiboList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, 
			                    int visibleItemCount, int totalItemCount)
			{  
				// totalItemCount includes the header and footer, so more than 3 means at least two
				// weibo rows. Paging starts once the last item is visible.
				if(totalItemCount>3)
			    if((firstVisibleItem + visibleItemCount)>=totalItemCount)
			    {  
			    	int beforeCount = currentWeiboCount;
			    	List<weiboData> result = getWeibo();
			    	if(beforeCount < currentWeiboCount)
			    		updateList(result);
			    	else
			    	{
			    		if(Util.checkUserState(mIm))
			    		{
			    			pbMore.setVisibility(View.VISIBLE);
			    			mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, "", "home",
								(currentWeiboCount/10)+1, 10);
			    		}
			    	}
			    } 
			} 

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			} 
		});
		
		btnWeiboEdit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent editWeiboIntent = new Intent(mIm, WeiboEditActivity.class);
				mIm.startActivity(editWeiboIntent);			
			}
		});
		
		btnWeiboRefresh.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(Util.checkUserState(mIm))
				{
					pbRefresh.setVisibility(View.VISIBLE);
					mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, "", "home", 1, 10);
				}
			}
		});
	}
	
	public void initData()
	{
		mDBMethedUtil = ((IMApplication)mIm.getApplication()).getDBMethedUtil();
		mEngine = ((IMApplication)mIm.getApplication()).getEngine();
		List<weiboData> result =  getWeibo();
		// cached items are used when there are enough of them and the newest is at most 120 seconds old
		if(result != null && result.size() >= 10 &&
		  (Util.getNowTimeInt()-result.get(0).getCreateTime() <= 120))
			updateList(result);
		else
		{
			// The cached items stay shown while the newest page is fetched. The waiting dialog
			// times out after 20000 ms. OnGetWeiboContent cancels it earlier.
			updateList(result);
			dlgWaiting = Util.showTimerOutWaitingDialog(mIm, R.string.weibo_geting, 
				20000, 0);
			mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, "", "home", 
				1, 10);
		}
		mEngine.setGetWeiboContentListener(this);		
	}
	
	@Override
	public void onClick(View v) 
	{
	}
	
	/**
	 * Always reads from offset 0 up to currentWeiboCount + 10 rows, so the first call reads 10 and
	 * the next reads 20. A null result leaves the count unchanged.
	 */
	public List<weiboData> getWeibo()
	{
		List<weiboData> result = null;
		if(mDBMethedUtil != null)
		{
			result = mDBMethedUtil.queryWeiboItem(0,currentWeiboCount + 10);
			if(result != null)
				currentWeiboCount = result.size();
		}
		return result;
	}
	
	/**
	 * A null list leaves the display as it is. The first non-null list creates and sets the
	 * adapter, and later lists replace its items.
	 */
	public void updateList(List<weiboData> result)
	{
		if(result != null)
		{
			if(weiboListAdapt != null)
				weiboListAdapt.ChangeItem(result);
			else
			{
				weiboListAdapt = new weiboListApapter(mIm,result,null);
				lvWeiboList.setAdapter(weiboListAdapt);		
			}
		}
	}

	@Override
	public boolean OnGetWeiboContent(String account, String type,ArrayList<weiboData> item) 
	{
		// Both progress bars are hidden whichever request finished.
		if(pbRefresh != null && pbRefresh.getVisibility() == View.VISIBLE)
			pbRefresh.setVisibility(View.INVISIBLE);
		if(pbMore != null && pbMore.getVisibility() == View.VISIBLE)
			pbMore.setVisibility(View.INVISIBLE);
		if(dlgWaiting != null)
		{
			dlgWaiting.cancel();
			dlgWaiting = null;
		}
        // The list is rebuilt from the database, not from item. Because getWeibo widens the
        // window, a callback with 10 rows loaded reads up to 20.
        if(item != null && item.size() > 0)
		{
			List<weiboData> result = getWeibo();
			updateList(result);
		}
		return true;
	}
	
	@Override
	public int setParam(int paraId, Object param)
	{
		switch(paraId)
		{
		// The main screen is shown again: the engine's one weibo listener comes back here.
		case 300:
			if(mEngine != null)
				mEngine.setGetWeiboContentListener(this);
			break;
		// 301 scrolls back to the top. It jumps on SDKs where Util.isSDK2_1Lower() is true and
		// scrolls smoothly elsewhere.
		case 301:
			if(lvWeiboList != null)
			{
				if(Util.isSDK2_1Lower())
		        	lvWeiboList.setSelection(0);
		        else
		        	lvWeiboList.smoothScrollToPosition(0);
			}
			break;
		}
		// Both handled ids still reach super.setParam, whose result is returned.
		return super.setParam(paraId, param);
	}
	
	public void closeView()
	{
		// The listener is cleared so engine replies no longer reach this view after it closes. The
		// adapter is then closed before the base teardown.
		if(mEngine != null)
			mEngine.setGetWeiboContentListener(null);
		if(weiboListAdapt != null)
			weiboListAdapt.Close();
		super.closeView();
	}
}
