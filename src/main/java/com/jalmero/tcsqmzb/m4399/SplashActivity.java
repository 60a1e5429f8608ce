/*
 * Shows a logo full-screen, then opens SnakeRW. A background thread counts 30 ticks of 60 ms each,
 * so the game opens after roughly 1.8 seconds.
 */
package com.jalmero.tcsqmzb.m4399;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements Runnable{
    /**
     * Counted down by run. At 0 the game is launched and the counter drops to -1, so the launch
     * happens only once.
     */
    private int time=30;

    private View rootView;
    private List<Integer> list;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置成全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_splash_screen, null);
        setContentView(rootView);
        // 初始化Handler
        mHandler = new Handler();
        // 两张图片
        list = new ArrayList<Integer>();
        list.add(R.drawable.logo);
        list.add(R.drawable.logo);
        ImageView iv = rootView.findViewById(R.id.logo);
        iv.setImageResource(list.get(0));

        // Runs the countdown in run on its own thread, so the sleeps do not block the UI.
        new Thread(this).start();
    }


    @Override
    public void run() {
        // After finish is called, isFinishing becomes true and the loop ends.
        while (!isFinishing() && !isDestroyed()) {
            try {
                if(time>0){
                    time--;
                }else if(time==0){
                    Intent intent = new Intent(this, SnakeRW.class);
                    startActivity(intent);
                    finish();
                    time--;
                }
                Thread.sleep(60);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
