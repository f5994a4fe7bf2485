/*
 * Entry screen that resolves an account from the userID extra or from the account saved by
 * DownloadCertActivity; with neither, it opens DownloadCertActivity and finishes. With an account
 * it creates and starts a ServerManager, initializes SMFUtil once, and on every onResume reads the
 * certificate states to set the tip text and the download link label. The login button checks the
 * certState cached by onResume and, on 2000, runs startServer, which re-reads both states on a
 * worker thread. startServer then either opens WebViewActivity with the stored serial in the URL
 * or sends the user to DownloadCertActivity. The onServer callbacks only log.
 */
package com.meltera.cademoapplication.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meltera.cademoapplication.MyApplication;
import com.meltera.cademoapplication.R;
import com.meltera.cademoapplication.SMFUtil;
import com.meltera.cademoapplication.SPUtil;
import com.meltera.cademoapplication.ServerManager;

public class MainActivity extends AppCompatActivity {
    private SMFUtil smfUtil;
    private static final String TAG = "MainActivity";
    private int USE_FINGERPRINT = 1;
    private int WRITE_EXTERNAL_STORAGE = 2;

    private TextView tvDownload;
    private TextView tvTips2;
    private String userId;
    /**
     * initialize is written once in onCreate and read by onResume and the startServer worker.
     * certState is written by onResume and read by the login click.
     */
    private int initialize;
    private int certState;
    private ServerManager mServerManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userId = getIntent().getStringExtra("userID");
        // The extra wins when present. Only if both it and the stored account are empty does the
        // activity leave before initView, so initialize stays 0 on that path.
        if (TextUtils.isEmpty(userId)) {
            userId = SPUtil.getSharedStringData(MyApplication.context, SPUtil.USERID_JZYT_IDP4_SERVER);
            if (TextUtils.isEmpty(userId)) {
                startActivity(new Intent(this, DownloadCertActivity.class));
                finish();
                return;
            }
        }
        initView();

        // The ServerManager is given this activity, then registered and started before SMFUtil is
        // initialized.
        mServerManager = new ServerManager(this);
        mServerManager.register();
        //启动服务
        mServerManager.startServer();
        smfUtil = new SMFUtil();
        //参数为登录 IDP4 的账号
        initialize = smfUtil.initialize(userId);
        Log.d(TAG, "onCreate() called with: initialize = [" + initialize+"]");
        String version = null;
        // A NameNotFoundException is logged and the version label is cleared instead.
        try {
            version = getVersionName();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName error", e);
            version = "";
        }
        TextView tvVersion = findViewById(R.id.version_text);
        tvVersion.setText(version);

    }

    /**
     * Asks PackageManager for this app's own PackageInfo with no flags and returns its
     * versionName.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after DownloadCertActivity, so the
        // cached certState and labels follow the latest state. These SMFUtil calls run on the main
        // thread.
        if (initialize == 1) {
            //获取证书状态
            certState = smfUtil.certState(0);
            int certState2 = smfUtil.certState(1);
            if (certState == 2000 && certState2 == 1) {
                //证书存在
                tvTips2.setText("证书已存在，请先开启服务");
                tvTips2.setVisibility(View.VISIBLE);
            } else {
                tvTips2.setVisibility(View.VISIBLE);
                // The download link label changes only for 2006, 2024, 2025 and 2027; for 2026 and
                // the default it keeps its previous text. For example, 2000 with slot 1 equal to 0
                // is not the existing case and shows the default text ending in code:2000.
                switch (certState) {
                    case 2006: //2006 证书删除状态 重置证书
                        tvTips2.setText("证书已废除,请下载证书");
                        tvDownload.setText("下载证书");
                        break;
                    case 2024://2024 证书锁定
                        tvTips2.setText("解锁证书,请解锁证书");
                        tvDownload.setText("解锁证书");
                        break;
                    case 2025://2025 证书过期
                    case 2027://证书即将过期
                        tvTips2.setText("延期证书,请到下载页面延期证书");
                        tvDownload.setText("延期证书");
                        break;
                    case 2026:
                        tvTips2.setText("请检查系统时间");
                        break;
                    default:
                        tvTips2.setText("证书不存在，请先下载证书,code:" + certState);
                }
            }
        }
    }

    private void initView() {
        tvTips2 = findViewById(R.id.tv_tip2);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value cached by the last onResume, not a fresh read. If initialize
                // failed, the field stays 0 and this toast appears. Passing this check still
                // requires slot 1 to be 1 inside startServer.
                if (certState != 2000) {
                    Toast.makeText(MainActivity.this, "证书状态异常，请重新下载证书", Toast.LENGTH_LONG).show();
                } else {
                    startServer();
                }
            }
        });

        tvDownload = findViewById(R.id.tv_download);
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
            }
        });
    }

    /**
     * Re-reads both states on a worker thread, since the cached value may be stale. It shows a
     * toast for each code that onResume labels, and every non-success state also opens
     * DownloadCertActivity without finishing this one, so going back returns here and onResume
     * refreshes.
     */
    private void startServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (initialize == 1) {
                    int certState = smfUtil.certState(0);
                    int certState2 = smfUtil.certState(1);
                    if (certState == 2000 && certState2 == 1) {
                        // The serial is saved and then read straight back from SPUtil, so the URL
                        // always carries the stored value, appended as the last query parameter.
                        final String sou = smfUtil.getSOU();
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTips2.setVisibility(View.VISIBLE);
                                tvTips2.setText("服务已开启,sou:" + sou);
                                //存储证书到本地
                                SPUtil.setSharedStringData(MainActivity.this,SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER,sou);
                                String gohttp = "https://203.0.113.10:9092/public/api/authenticate/plugin_appcert/idaasplugin_appcert/login?appId=idaasplugin_jwtcert&certNo=";
                                String certSerial = SPUtil.getSharedStringData(MainActivity.this, SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER);
                                String finalUrl = gohttp+certSerial;
                                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                                // WebViewActivity receives the full URL under the go_url key.
                                intent.putExtra("go_url", finalUrl);
                                startActivity(intent);
                            }
                        });
                    } else if (certState == 2006) {
                        //2006 证书删除状态 重置证书
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "证书已废除,请到下载页面重新下载证书", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
                            }
                        });
                    } else if (certState == 2024) {
                        //2024 证书锁定
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "证书被锁定,请到下载页面解锁证书", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
                            }
                        });
                    } else if (certState == 2025) {
                        //2025 证书过期
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "证书已过期,请到下载页面申请延期证书", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
                            }
                        });
                    } else if (certState == 2026) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "证书未生效，请检查系统时间", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
                            }
                        });
                    } else if (certState == 2027) {
                        //2027 证书即将过期
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "证书即将过期,请到下载页面申请延期证书", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
                            }
                        });
                    } else {
                        // Covers 0 and any other unlisted code; the toast includes the raw value.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "未检测到证书，请下载证书。certState：" + certState, Toast.LENGTH_LONG).show();
                                startActivity(new Intent(MainActivity.this, DownloadCertActivity.class));
                            }
                        });
                    }
                    // Logged for every state branch, after its UI work has been posted.
                    Log.d(TAG, "smfUtil certState: " + certState);
                } else {
                    // A failed initialize only shows a toast here; no navigation happens.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "证书初始化失败,code:" + initialize, Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.d(TAG, "smfUtil.initialize: " + initialize);
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * SDK 服务启动
     *
     * @param ip
     */
    public void onServerStart(final String ip) {
        // Only logs the address; nothing on screen changes.
        Log.d(TAG, "onServerStart() called with: ip = [" + ip + "]");
    }

    /**
     * SDK 服务异常
     *
     * @param message
     */
    public void onServerError(String message) {
        // Only logs the message; the tip text and buttons are left as they are.
        Log.d(TAG, "onServerError: message:" + message);


    }

    /**
     * SDK 服务关闭
     */
    public void onServerStop() {
        // Only logs; the cached states are not reset.
        Log.d(TAG, "onServerStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
