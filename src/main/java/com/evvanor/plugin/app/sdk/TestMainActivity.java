package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
        if(v.getId() == 1){
            Log.d("exampleapp","没反应的");
            Intent i   = new Intent(TestMainActivity.this,BlankPayActivity.class);
            i.putExtra("Lanscape",false);
            i.putExtra("amount",6);
            startActivity(i);
        }
    }
}
