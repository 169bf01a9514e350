/*
 * Test screen with one button, given id 1, that starts a PayManager payment in portrait for an
 * amount of 6.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;

import app.pay.guard.PayManager;

public class TestMainActivity extends Activity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout ll = new LinearLayout(this);
        Button bt1 =new Button(this);
        bt1.setId(1);
        bt1.setText("测试支付页面");
        bt1.setOnClickListener(this);
        ll.addView(bt1);
        setContentView(ll);

    }

    @Override
    public void onClick(View v) {
        // Matches the id 1 given to the only button in onCreate.
        if(v.getId() == 1){
            Log.d("exampleapp","没反应的");
            PayInfo info = new PayInfo();
            info.setLanscape(false);
            info.setAmount(6);
            PayManager.getInstance().doPay(this, info);
        }
    }
}
