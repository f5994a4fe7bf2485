package com.meltera.cademoapplication;

import com.meltera.cademoapplication.activity.MainActivity;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.concurrent.TimeUnit;

/**
 * Runs the local web server for pages on the phone and reports its start, errors and stop to
 * MainActivity. AndServer delivers these callbacks on the main thread.
 */
public class ServerManager {

    public static final int PORT = 8089;

    private final MainActivity mActivity;
    private Server mServer;

    public ServerManager(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * Builds the server; the routes come from the generated registers that AndServer finds through
     * the asset file com.meltera.cademoapplication.andserver.
     */
    public void register() {
        mServer = AndServer.webServer(mActivity)
                .port(PORT)
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        mActivity.onServerStart(mServer.getInetAddress().getHostAddress());
                    }

                    @Override
                    public void onStopped() {
                        mActivity.onServerStop();
                    }

                    @Override
                    public void onException(Exception e) {
                        mActivity.onServerError(e.getMessage());
                    }
                })
                .build();
    }

    public void startServer() {
        if (!mServer.isRunning()) {
            mServer.startup();
        }
    }
}
