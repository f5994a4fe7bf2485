/*
 * Collects an account, password and PIN, requires the privacy checkbox, then runs a certificate
 * workflow through SMFUtil on a background thread. The worker initializes SMFUtil with the account
 * and reads two certificate states, slot 0 and slot 1. Depending on these it either opens
 * MainActivity for an existing certificate, calls resetCert or delayCert, or, when both states are
 * 0, authenticates and enrolls a new certificate whose getSOU value and account are saved through
 * SPUtil. Every branch posts its UI work back with runOnUiThread, and changeView swaps between the
 * input form and a progress view around the whole run.
 */
package com.meltera.cademoapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltera.cademoapplication.R;
import com.meltera.cademoapplication.SMFUtil;
import com.meltera.cademoapplication.SPUtil;
import com.meltera.cademoapplication.utils.Constants;
import com.meltera.cademoapplication.view.MyRadioButton;

/**
 * View fields are bound once in initView. The userId and password fields are rewritten on each
 * login tap, while downLoadCert reads its own final copies straight from the text fields.
 */
public class DownloadCertActivity extends AppCompatActivity{
    private SMFUtil smfUtil;
    private static final String TAG = "DownloadCertActivity";
    private int USE_FINGERPRINT = 1;
    private EditText etName;
    private EditText etPassword;
    private EditText etPin;
    private MyRadioButton rbtPrivacyPolicy;
    private Button btnLogin;
    private TextView tvDownload;
    private LinearLayout llUsername;
    private LinearLayout llPassword;
    private LinearLayout llPrivacyPolicy;
    private LinearLayout llPin;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String userId;
    private String password;
    private TextView tvTitle;
    private TextView tvPrivacyPolicy;
    private Toolbar toolbar;

    /**
     * initView must run after setContentView, because each of its findViewById lookups searches
     * the layout inflated here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_cert);

        initView();


        //获取 LoginType
        String loginType = SPUtil.getSharedStringData(this, "true");


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds every view and sets up the click handlers. The toolbar arrow calls finish. The two
     * text links open PrivicyActivity with a title and content extra. The login button validates
     * the input before starting the download.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = findViewById(R.id.img_app_logo);
        tvTitle = findViewById(R.id.title);
        etName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        rbtPrivacyPolicy = findViewById(R.id.rbt_privacy_policy);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DownloadCertActivity.this,PrivicyActivity.class);
                intent.putExtra("title","联网直报移动客户端隐私条款");
                intent.putExtra("content", Constants.user_privacy_policy);
                startActivity(intent);
            }
        });
        TextView tvAgree = findViewById(R.id.tv_agreement);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DownloadCertActivity.this,PrivicyActivity.class);
                intent.putExtra("title","联网直报移动客户端用户协议");
                intent.putExtra("content", Constants.user_agreement);
                startActivity(intent);
            }
        });
        etPin = findViewById(R.id.et_pin);
        btnLogin = findViewById(R.id.btn_login);
        llUsername = findViewById(R.id.ll_username);
        llPassword = findViewById(R.id.ll_password);
        llPrivacyPolicy = findViewById(R.id.ll_privacy_policy);
        llPin = findViewById(R.id.ll_pin);
        progressBar = findViewById(R.id.progressBar);
        tvDownload = findViewById(R.id.tv_tips);
        smfUtil = new SMFUtil();
        // This runs only after every view it touches has been bound; calling it earlier would
        // dereference null fields. It leaves the form visible and the progress hidden at start.
        changeView(false);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: account, then password, then checkbox, and only
                // the first failing check shows a toast. The PIN field is not checked here.
                userId = etName.getText().toString();
                password = etPassword.getText().toString();
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(DownloadCertActivity.this, "请输入账户", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(DownloadCertActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                } else if (!rbtPrivacyPolicy.isChecked()){
                    Toast.makeText(DownloadCertActivity.this, "请阅读并同意隐私条款", Toast.LENGTH_LONG).show();
                } else {
                    downLoadCert();
                }
            }
        });
    }

    /**
     * Switches to the progress view on the UI thread first, then copies the three inputs into
     * final locals so the Runnable can capture them, and does every SMFUtil call off the main
     * thread.
     */
    private void downLoadCert() {
        changeView(true);
        Log.d(TAG, "downLoadCert() called");
        //生成证书
        final String userId = etName.getText().toString();
        final String password = etPassword.getText().toString();
        final String pin = etPin.getText().toString();

        // Each path ends by posting to the UI thread, either to restore the form with
        // changeView(false) or to leave for MainActivity; no view is touched from this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                smfUtil = new SMFUtil();
                //参数为登录 IDP4 的账号
                int initialize = smfUtil.initialize(userId);
                if (initialize == 1) {
                    //获取证书状态
                    int certState = smfUtil.certState(0);
                    int certState2 = smfUtil.certState(1);
                    if (certState == 2000 && certState2 == 1) {
                        //证书存在
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DownloadCertActivity.this, "证书已存在，请直接使用证书登录", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(DownloadCertActivity.this, MainActivity.class);
                                intent.putExtra("userID",userId);
                                startActivity(intent);
                                DownloadCertActivity.this.finish();
                            }
                        });
                    } else if (certState == 2006) {
                        //2006 证书删除状态 重置证书
                        smfUtil.resetCert(userId,password);
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);
                            }
                        });
                    } else if (certState == 2024) {
                        //2024 证书锁定
                        smfUtil.resetCert(userId,password);
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);
                            }
                        });
                    } else if (certState == 2025) {
                        //2025 证书过期
                        smfUtil.resetCert(userId,password);
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);
                            }
                        });
                    } else if (certState == 2026) {
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);
                                Toast.makeText(DownloadCertActivity.this, "证书未生效，请检查系统时间", Toast.LENGTH_LONG).show();

                            }
                        });
                    } else if (certState == 2027) {
                        //证书即将过期
                        smfUtil.delayCert(userId,password,pin);
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);

                            }
                        });
                    } else if (certState == 2002) {
                        // 2002 takes the same reset path as the labelled states above.
                        smfUtil.resetCert(userId,password);
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);
                            }
                        });
                    } else if (certState == 0 && certState2 == 0) {
                        // 证书不存在，下载证书
                        int auth = smfUtil.auth(userId,password);
                        // A download happens only when both slots report 0. The account must then
                        // authenticate with a result of 1 before enrollCert is called with the PIN.
                        if (auth == 1) {
                            int enrollState = smfUtil.enrollCert(pin);
                            Log.d(TAG, "smfUtil：auth: " + auth + ";enrollCert:" + enrollState);
                            // 2000 from enrollCert means the certificate was issued. Any other value
                            // is shown in the failure toast, together with certState.
                            if (enrollState == 2000) {
                                // The value is read on the worker thread and declared final so the
                                // UI Runnable can show it. The account saved just after it is what
                                // MainActivity falls back to when it gets no userID extra.
                                final String sou = smfUtil.getSOU();
                                //存储证书到本地
                                SPUtil.setSharedStringData(DownloadCertActivity.this, SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER, sou);
                                SPUtil.setSharedStringData(DownloadCertActivity.this, SPUtil.USERID_JZYT_IDP4_SERVER, userId);
                                DownloadCertActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DownloadCertActivity.this, "证书下载成功,sou:" + sou, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(DownloadCertActivity.this, MainActivity.class);
                                        // Passing the account as an extra lets MainActivity skip
                                        // its SPUtil lookup.
                                        intent.putExtra("userID",userId);
                                        startActivity(intent);
                                        DownloadCertActivity.this.finish();
                                    }
                                });
                            } else {
                                DownloadCertActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeView(false);
                                        // This branch is reached only with certState 0, so the
                                        // toast reads like code:X;certState=0, where X is whatever
                                        // enrollCert returned.
                                        Toast.makeText(DownloadCertActivity.this, "证书下载失败,code:" + enrollState + ";certState=" + certState, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            DownloadCertActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changeView(false);
                                    // certState here is always 0 as well; only the auth code
                                    // varies.
                                    Toast.makeText(DownloadCertActivity.this, "证书认证失败,code:" + auth + ";certState=" + certState, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // Catches every slot-0 value not matched above, including 2000 when slot 1
                        // is not 1.
                        DownloadCertActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeView(false);
                                Toast.makeText(DownloadCertActivity.this, "证书认证失败,certState=" + certState, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    DownloadCertActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeView(false);
                            Toast.makeText(DownloadCertActivity.this, "证书初始化失败,code:" + initialize, Toast.LENGTH_LONG).show();
                        }
                    });
                    // Logged on the worker thread after the toast has been posted.
                    Log.d(TAG, "smfUtil.initialize: " + initialize);
                }
            }
        }).start();

    }

    /**
     * true hides the logo, input rows, PIN row, checkbox row and login button, and shows the
     * progress bar and tip text; false is the exact inverse. Views not listed keep their
     * visibility. Hiding the button while working keeps a second tap from starting another worker
     * thread.
     */
    private void changeView(boolean isDownloading) {
        if (isDownloading) {
            progressBar.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
            etName.setVisibility(View.GONE);
            etPassword.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            llUsername.setVisibility(View.GONE);
            llPassword.setVisibility(View.GONE);
            llPin.setVisibility(View.GONE);
            llPrivacyPolicy.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            tvDownload.setVisibility(View.GONE);
            etName.setVisibility(View.VISIBLE);
            etPassword.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            llUsername.setVisibility(View.VISIBLE);
            llPassword.setVisibility(View.VISIBLE);
            llPin.setVisibility(View.VISIBLE);
            llPrivacyPolicy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
