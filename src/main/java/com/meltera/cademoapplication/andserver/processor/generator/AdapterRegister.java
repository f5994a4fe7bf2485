/*
 * Registers HTTP handler adapters with the server. The constructor files one
 * IndexControllerAdapter under the "default" key, and onRegister hands the Register the adapters
 * listed for the given package name plus the default ones.
 */
package com.meltera.cademoapplication.andserver.processor.generator;

import android.content.Context;

import com.meltera.cademoapplication.IndexControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public final class AdapterRegister implements OnRegister {

     /**
      * Keyed by package name; the "default" entry is added for any package name passed to
      * onRegister.
      */
     private Map<String, List<HandlerAdapter>> mMap;

     public AdapterRegister() {
         mMap = new HashMap<>();
         {
             List<HandlerAdapter> list = new ArrayList<>();
             list.add(new IndexControllerAdapter());
             mMap.put("default", list);
         }
     }

     @Override
     public void onRegister(Context context, String packageName, Register register) {
         // A package with no entry, which here means any name other than "default", starts from an
         // empty list, so it ends up with just the default adapters: one IndexControllerAdapter.
         List<HandlerAdapter> adapters = mMap.get(packageName);
         if (adapters == null) {
             adapters = new ArrayList<>();
         }
         List<HandlerAdapter> defaultAdapters = mMap.get("default");
         if (defaultAdapters != null && !defaultAdapters.isEmpty()) {
             adapters.addAll(defaultAdapters);
         }

         if (adapters == null || adapters.isEmpty()) {
             return;
         }

         for (HandlerAdapter item : adapters) {
             register.addAdapter(item);
         }
     }
 }
