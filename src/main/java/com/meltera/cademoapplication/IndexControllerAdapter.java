/*
 * Builds the routing table for one IndexController instance. GET on "/" goes to
 * IndexControllerIndexHandler, and GET on "/serialNumber" or "/serialNumber/" goes to
 * IndexControllerSerialNumberHandler. The framework reads the table through getMappingMap and the
 * controller through getHost, and both handlers call into that same controller object.
 */
package com.meltera.cademoapplication;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

 public final class IndexControllerAdapter extends MappingAdapter {
     private IndexController mHost;
     private Map<Mapping, RequestHandler> mMappingMap;

     public IndexControllerAdapter() {
         mHost = new IndexController();
         // A LinkedHashMap keeps the mappings in the order they are added below, so iteration
         // yields the root mapping first.
         mMappingMap = new LinkedHashMap<>();

          {
             Mapping mapping = new Mapping();
             Path path = new Path();
             path.addRule("/");
             mapping.setPath(path);
             Method method = new Method();
             method.addRule("GET");
             mapping.setMethod(method);

             Addition addition = new Addition();
             // Each handler gets an empty Addition and a null CrossOrigin, and is keyed by the
             // same Mapping it is built with.
             mMappingMap.put(mapping, new IndexControllerIndexHandler(mHost, mapping, addition, null));
         }
          {
             Mapping mapping = new Mapping();
             Path path = new Path();
             path.addRule("/serialNumber");
             // Both spellings are listed so that a request with a trailing slash reaches the same
             // handler.
             path.addRule("/serialNumber/");
             mapping.setPath(path);
             Method method = new Method();
             method.addRule("GET");
             mapping.setMethod(method);

             Addition addition = new Addition();
             mMappingMap.put(mapping, new IndexControllerSerialNumberHandler(mHost, mapping, addition, null));
         }
     }

     @Override
     protected Map<Mapping, RequestHandler> getMappingMap() {
         return mMappingMap;
     }

     @Override
     protected IndexController getHost() {
         return mHost;
     }
 }
