/*
 * Launches demo calls from fixed identities and logs signalling socket events. Each button builds
 * an Intent with hard-coded ids and starts One2OneActivity or GroupCallActivity. One2OneActivity
 * is started either as caller A dialing B or as B being rung by A, and GroupCallActivity joins
 * room "6666" as A, B, C or D. A local broadcast receiver registered in onCreate and unregistered
 * in onDestroy writes one log line per socket action it receives.
 */
package com.velvetra.demo.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.velvetra.demo.Constant;
import com.velvetra.demo.LocalReceiver;
import com.velvetra.demo.R;
import com.velvetra.demo.groupcall.GroupCallActivity;
import com.velvetra.demo.one2one.One2OneActivity;

public class MainActivity extends MvpActivity<MainView, MainPresenter> implements MainView {
    private static final String TAG = "com.velvetra.demo.main.MainActivity";
    private Button btCall;
    private Button btIncomingCall;
    private Button btGroupCall;
    private Button btGroupCallB;
    private Button btGroupCallC;
    private Button btGroupCallD;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;

    /**
     * The same four ids go to every group-call launch as the "invitedPerson" extra, and each group
     * button also uses one of them as its own "mId".
     */
    private String[] invitedPerson={"A","B","C","D"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and findView below looks up its buttons, so it
        // must stay ahead of that call.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        findView();
        setListener();
        setLocalReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setLocalReceiver. localReceiver is assigned during
        // onCreate, so this relies on onCreate having finished.
        localBroadcastManager.unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * Each id must exist in activity_main, or setListener fails with a NullPointerException when
     * it adds a click listener.
     */
    protected void findView() {
        btCall = (Button) findViewById(R.id.btCall);
        btIncomingCall = (Button) findViewById(R.id.btIncomingCall);
        btGroupCall=(Button) findViewById(R.id.bt_group_call);
        btGroupCallB=(Button) findViewById(R.id.bt_group_call_b);
        btGroupCallC=(Button) findViewById(R.id.bt_group_call_c);
        btGroupCallD=(Button) findViewById(R.id.bt_group_call_d);
    }

    protected void setListener() {
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btCallClick();
            }
        });

        btIncomingCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btIncomingCallClick();
            }
        });

        // Only this button uses GROUP_CALL_JOIN_IN, as user A. The B, C and D buttons below use
        // GROUP_CALL_INCOMING for the same room "6666", so running one button per device puts A in
        // the joining role and the rest in the incoming role.
        btGroupCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(MainActivity.this, GroupCallActivity.class);
                i.putExtra("invitedPerson",invitedPerson);
                i.putExtra("operation",GroupCallActivity.GROUP_CALL_JOIN_IN);
                i.putExtra("roomId","6666");
                i.putExtra("mId","A");
                startActivity(i);
            }
        });
        btGroupCallB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(MainActivity.this, GroupCallActivity.class);
                i.putExtra("invitedPerson",invitedPerson);
                i.putExtra("operation",GroupCallActivity.GROUP_CALL_INCOMING);
                i.putExtra("roomId","6666");
                i.putExtra("mId","B");
                startActivity(i);
            }
        });
        btGroupCallC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(MainActivity.this, GroupCallActivity.class);
                i.putExtra("invitedPerson",invitedPerson);
                i.putExtra("operation",GroupCallActivity.GROUP_CALL_INCOMING);
                i.putExtra("roomId","6666");
                i.putExtra("mId","C");
                startActivity(i);
            }
        });
        btGroupCallD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(MainActivity.this, GroupCallActivity.class);
                i.putExtra("invitedPerson",invitedPerson);
                i.putExtra("operation",GroupCallActivity.GROUP_CALL_INCOMING);
                i.putExtra("roomId","6666");
                i.putExtra("mId","D");
                startActivity(i);
            }
        });
    }

    /**
     * The filter lists eight socket actions, and the handler only writes an error-level log line
     * for each. Broadcasts sent without one of these actions are never delivered here.
     */
    protected void setLocalReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvetra.demo.SOCKET_CONNECTED");
        intentFilter.addAction("com.velvetra.demo.SOCKET_CLOSED");
        intentFilter.addAction("com.velvetra.demo.SOCKET_ERROR");

        intentFilter.addAction("com.velvetra.demo.SOCKET_RESPONSE_SUCCESS");
        intentFilter.addAction("com.velvetra.demo.SOCKET_RESPONSE_WAITING");
        intentFilter.addAction("com.velvetra.demo.SOCKET_CANCEL_CALL");
        intentFilter.addAction("com.velvetra.demo.SOCKET_START_COMMUNICATION");
        intentFilter.addAction("com.velvetra.demo.SOCKET_STOP_CALL");
        localReceiver = new LocalReceiver(new LocalReceiver.ResultHandler() {
            @Override
            public void handle(Intent intent) {
                String action = intent.getAction();
                // Without this check, switching on a null String would throw a
                // NullPointerException.
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "com.velvetra.demo.SOCKET_CONNECTED":
                        Log.e("-------", "socket连接成功");
                        break;
                    case "com.velvetra.demo.SOCKET_CLOSED":
                        Log.e("-------", "socket连接关闭");
                        break;
                    case "com.velvetra.demo.SOCKET_ERROR":
                        Log.e("-------", "socket连接异常");

                        break;
                    case "com.velvetra.demo.SOCKET_RESPONSE_SUCCESS"://对呼
                        Log.e("-------", "呼叫方开始通话");
                        break;
                    case "com.velvetra.demo.SOCKET_RESPONSE_WAITING"://对呼
                        Log.e("-------", "呼叫信息已发送至信令服务器");
                        break;
                    case "com.velvetra.demo.SOCKET_CANCEL_CALL"://呼叫方取消
                        Log.e("-------", "呼叫方取消拨打");
                        break;
                    case "com.velvetra.demo.SOCKET_START_COMMUNICATION"://对呼
                        Log.e("-------", "被呼叫方开始通话");
                        break;
                    case "com.velvetra.demo.SOCKET_STOP_CALL"://主动挂断
                        Log.e("-------", "主动挂断");
                        break;

                }
            }
        });
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, so these
        // events must be sent through the same manager.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Starts One2OneActivity as the calling side, with user "A" dialing peer "B".
     * btIncomingCallClick below sets up the matching ringing side as "B" with peer "A", so the two
     * buttons on two devices form one call.
     */
    protected void btCallClick() {
        Intent i = new Intent(MainActivity.this, One2OneActivity.class);
        i.putExtra("userCode", "A");
        i.putExtra("PEER", "B");
        i.putExtra("OPERATION", Constant.ONE2ONE_OPERATION_CALL);
        startActivity(i);
    }

    protected void btIncomingCallClick() {
        Intent i = new Intent(MainActivity.this, One2OneActivity.class);
        i.putExtra("userCode", "B");
        i.putExtra("PEER", "A");
        i.putExtra("OPERATION", Constant.ONE2ONE_OPERATION_RING);
        startActivity(i);
    }


    /**
     * Passes the Application rather than this Activity, so the presenter's constructor argument
     * does not keep a reference to the screen.
     */
    @NonNull
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this.getApplication());
    }
}
