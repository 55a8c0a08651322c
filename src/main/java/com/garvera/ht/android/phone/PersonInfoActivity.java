/*
 * Fills a profile screen from a string array held by the application object, passing one array
 * entry to each small setter, which looks up its view and sets the text, value or image URL.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garvera.ht.android.phone.application.IMApplication;

public class PersonInfoActivity extends Activity {

    private static final String TAG = "PersonInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info);

        // The array order is fixed: head picture URL, id, mobile, weibo, nick name, sign info. It
        // needs at least six entries, or indexing throws.
        String[] personInfo = ((IMApplication)getApplication()).getPersonInfo();
        setHeadPic(personInfo[0]);
        setId(personInfo[1]);
        setMobile(personInfo[2]);
        setWeibo(personInfo[3]);
        setNickName(personInfo[4]);
        setSignInfo(personInfo[5]);
    }

    private void setHeadPic(String headPicUrl) {
        // setUrl comes before startLoad so the load uses this URL.
        ASyncImageView headPic = (ASyncImageView)findViewById(R.id.head_pic);
        headPic.setUrl(headPicUrl);
        headPic.startLoad();
    }

    private void setId(String id) {
        // Only the value part of the key-value view is set here.
        KeyValueTextView personId = (KeyValueTextView)findViewById(R.id.person_info_id);
        personId.setValue(id);
    }

    private void setMobile(String mobile) {
        KeyValueTextView personMobile = (KeyValueTextView)findViewById(R.id.person_info_mobile);
        personMobile.setValue(mobile);
    }

    private void setWeibo(String weibo) {
        KeyValueTextView personWeibo = (KeyValueTextView)findViewById(R.id.person_info_weibo);
        personWeibo.setValue(weibo);
    }

    private void setNickName(String nickName) {
        TextView personNickName = (TextView)findViewById(R.id.person_info_nick_name);
        personNickName.setText(nickName);
    }

    private void setSignInfo(String signInfo) {
        TextView personSignInfo = (TextView)findViewById(R.id.person_info_sign_info);
        personSignInfo.setText(signInfo);
    }

}
