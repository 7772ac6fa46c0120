/*
 * Logs in to a video server and then opens HmPlayActivity for the device serial passed in as "sn".
 * A background thread connects with the entered credentials, saves them on success, and posts
 * events to a main-thread Handler. The Handler fetches the device list, user info, optional
 * transfer info and the tree in that order before starting playback. Any failed step disconnects
 * and shows a toast. Credentials saved earlier fill the form and start the login automatically.
 */
package com.xj.hmvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syrovan.api.HMDefines;
import com.xj.app.AppContext;
import com.xj.util.StrUtil;
import com.xj.xjguardapp.R;

/**
 * Login activity.
 */
public class HmLoginActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "HmLoginActivity";

    private ProgressDialog loginProcessDialog;

    private static final int EVENT_CONNECT_SUCCESS = 1;
    private static final int EVENT_CONNECT_FAIL = 2;
    private static final int EVENT_LOGIN_SUCCESS = 3;
    private static final int EVENT_LOGIN_FAIL = 4;
    private Handler handler;

    /**
     * Filled from AppContext in onCreate; when it is empty the activity closes before the Handler
     * or runnable are created.
     */
    private String SERVER_ADDR = "";
    private  static final short SERVER_PORT = 80;

    private Runnable serverRunnable = null;
    /**
     * Built inside the runnable just before connecting, so jni_connectServer must run only after
     * the runnable has set it.
     */
    private HMDefines.LoginServerInfo info = null;

    private EditText etUsername;
    private EditText etPassword;
    String sn = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_login_activity);
        findViewById(R.id.id_btn_login).setOnClickListener(this);
        etUsername = (EditText) findViewById(R.id.id_edt_username);
        etPassword = (EditText) findViewById(R.id.id_edt_password);

        this.sn = this.getIntent().getStringExtra("sn");

        // The preference file name combines the org id and user id, so each account keeps its own
        // saved credentials.
        SharedPreferences set = getSharedPreferences("userinfo" + AppContext.getJgid() + "-" + AppContext.getUserId_2(), MODE_PRIVATE);
        etUsername.setText(set.getString("name", ""));
        etPassword.setText(set.getString("pwd", ""));

        SERVER_ADDR = AppContext.getHmurl();
        if(StrUtil.isEmpty(SERVER_ADDR)) {
            Toast.makeText(this,"华迈平台参数未配置，请联系管理员。",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        registerHander();

        serverRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and reads the fields at the moment of each attempt, so a
                // button press sends the current text.
                info = new HMDefines.LoginServerInfo();
                info.ip = SERVER_ADDR;
                info.port = SERVER_PORT;
                info.user = etUsername.getText().toString().trim();
                info.password = etPassword.getText().toString().trim();
                info.model = Build.MODEL;
                info.version = Build.VERSION.RELEASE;

                // A non-null return means the connection failed and carries the message the
                // CONNECT_FAIL branch shows.
                String error = jni_connectServer();
                if (error != null) {
                    Log.e(TAG, "Connect server fail.");
                    sendEmptyMessage(EVENT_CONNECT_FAIL, error);
                } else {
                    Log.i(TAG, "Connect server success.");

                    String username = etUsername.getText().toString().trim();
                    String userpwd = etPassword.getText().toString().trim();
                    // Credentials are saved only after a successful connection, so failed attempts
                    // never replace stored values.
                    SharedPreferences set = getSharedPreferences("userinfo" + AppContext.getJgid()+ "-" + AppContext.getUserId_2(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = set.edit();
                    editor.putString("name",username);
                    editor.putString("pwd",userpwd);
                    editor.commit();

                    sendEmptyMessage(EVENT_CONNECT_SUCCESS);
                }
            }
        };

        // 已保存过账号时自动登录
        if(!StrUtil.isEmpty(etUsername.getText().toString().trim()))
            new Thread(serverRunnable).start();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_login) {
            showWaitDialog("logining...");
            new Thread(serverRunnable).start();
        }
    }

    private void showWaitDialog(String message) {
        loginProcessDialog = ProgressDialog.show(HmLoginActivity.this, null, message);
        // Cancelable, so the back key can hide the dialog; the worker thread keeps running and its
        // result is still handled.
        loginProcessDialog.setCancelable(true);
    }

    @SuppressLint("HandlerLeak")
    private void registerHander() {
        // Created in onCreate on the main thread, so messages from the worker run here and may
        // touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every message, including the chained LOGIN events; the auto-login path
                // shows no dialog, which is why closeWaitDoalog checks for null.
                closeWaitDoalog();
                switch (msg.what) {
                    case EVENT_CONNECT_SUCCESS:
                        // Each step returns 0 or a non-null object on success; the first failure
                        // posts LOGIN_FAIL and skips the remaining steps.
                        int result = MainApp.getJni().getDeviceList(MainApp.serverId);
                        if (result != 0) {
                            sendEmptyMessage(EVENT_LOGIN_FAIL);
                            break;
                        }
                        HMDefines.UserInfo userInfo = MainApp.getJni().getUserInfo(MainApp.serverId);
                        if (userInfo == null) {
                            sendEmptyMessage(EVENT_LOGIN_FAIL);
                            break;
                        }
                        // The transfer info is fetched only when the server reports that the user
                        // uses the transfer service.
                        if (userInfo.useTransferService != 0) {
                            if (MainApp.getJni().getTransferInfo(MainApp.serverId) != 0) {
                                sendEmptyMessage(EVENT_LOGIN_FAIL);
                                break;
                            }
                        }
                        MainApp.treeId = MainApp.getJni().getTree(MainApp.serverId);
                        sendEmptyMessage(EVENT_LOGIN_SUCCESS);
                        break;

                    case EVENT_CONNECT_FAIL:
                        // Safe to call toString here because CONNECT_FAIL is sent only with the
                        // error string from jni_connectServer.
                        Toast.makeText(HmLoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;

                    case EVENT_LOGIN_SUCCESS:
                        Intent intent = new Intent();
                        intent.setClass(HmLoginActivity.this, HmPlayActivity.class);
                        intent.putExtra("sn",sn);
                        startActivity(intent);
                        // Finishing keeps this activity out of the back stack, so leaving the
                        // player does not return to the login form.
                        finish();
                        Log.i(TAG, "login success");
                        break;

                    case EVENT_LOGIN_FAIL:
                        // Drops the connection opened by the worker, so the next attempt starts a
                        // fresh connection.
                        MainApp.getJni().disconnectServer(MainApp.serverId);
                        Toast.makeText(HmLoginActivity.this, "login fail", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void sendEmptyMessage(int msgId) {
        sendEmptyMessage(msgId, null);
    }

    private void sendEmptyMessage(int msgId, String error) {
        // handler is null when onCreate left early on a missing server address.
        if (handler != null) {
            Message msg = new Message();
            msg.what = msgId;
            msg.obj = error;
            handler.sendMessage(msg);
        }
    }

    private void closeWaitDoalog() {
        if(loginProcessDialog != null && loginProcessDialog.isShowing()) {
            loginProcessDialog.dismiss();
            loginProcessDialog = null;
        }
    }

    public String jni_connectServer() {
        StringBuilder error = new StringBuilder();
        // The new id goes into shared MainApp.serverId, which every Handler step reads; -1 signals
        // failure, and the call may append a reason to error, which is returned even if it is
        // empty.
        MainApp.serverId = MainApp.getJni().connectServer(info, error);
        if (MainApp.serverId == -1) {
            return error.toString();
        }
        return null;
    }
}
