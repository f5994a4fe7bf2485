/*
 * Applies a WebConfig to the server. It picks the config filed under the package name and falls
 * back to the "default" AppConfig. The chosen config fills a Delegate, and then each website the
 * Delegate collected is registered as an adapter and its multipart settings are handed to the
 * Register.
 */
package com.meltera.cademoapplication.andserver.processor.generator;

import android.content.Context;

import com.meltera.cademoapplication.AppConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public final class ConfigRegister implements OnRegister {

     private Map<String, WebConfig> mMap;

     public ConfigRegister() {
         mMap = new HashMap<>();
         {
             WebConfig item = new AppConfig();
             mMap.put("default", item);
         }
     }

     @Override
     public void onRegister(Context context, String packageName, Register register) {
         WebConfig config = mMap.get(packageName);
         if (config == null) {
             // Only the "default" entry is ever added, so every package name resolves to the
             // AppConfig.
             config = mMap.get("default");
         }
         if (config == null) {
             return;
         }

         Delegate delegate = Delegate.newInstance();
         // onConfig must run before the getters below, because the Delegate holds only what the
         // config put into it.
         config.onConfig(context, delegate);

         List<Website> websites = delegate.getWebsites();
         if (websites != null && !websites.isEmpty()) {
             for (Website item : websites) {
                 register.addAdapter(item);
             }
         }

         Multipart multipart = delegate.getMultipart();
         // The multipart value is passed on exactly as the Delegate returned it.
         register.setMultipart(multipart);
     }
 }
