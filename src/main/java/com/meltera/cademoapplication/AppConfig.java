/*
 * Sets how the local server accepts multipart uploads: limits on whole requests and single files,
 * and a folder under the app cache for uploaded data.
 */
package com.meltera.cademoapplication;

import android.content.Context;

import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;

import java.io.File;

/**
 * Configuration of the local server, registered by ConfigRegister.
 */
public class AppConfig implements WebConfig {

    @Override
    public void onConfig(Context context, Delegate delegate) {
        // 1024 * 1024 * 20 is 20 MiB per request, 1024 * 1024 * 5 is 5 MiB per file, and 1024 * 10
        // is 10 KiB kept in memory.
        delegate.setMultipart(Multipart.newBuilder()
                .allFileMaxSize(1024 * 1024 * 20)
                .fileMaxSize(1024 * 1024 * 5)
                .maxInMemorySize(1024 * 10)
                .uploadTempDir(new File(context.getCacheDir(), "_server_upload_cache_"))
                .build());
    }
}
