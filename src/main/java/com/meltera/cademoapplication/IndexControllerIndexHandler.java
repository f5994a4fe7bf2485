/*
 * Serves GET "/" by calling the shared controller's index method and wrapping the returned string
 * in an ObjectView whose flag is true, unlike the serial-number handler.
 */
package com.meltera.cademoapplication;

import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

 public final class IndexControllerIndexHandler extends MappingHandler {

     private Object mHost;

     public IndexControllerIndexHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
         super(host, mapping, addition, crossOrigin);
         mHost = host;
     }

     @Override
     protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
         String path = request.getPath();
         getPathVariable(path);

         
         // The host arrives as Object and is cast here; the adapter constructs these handlers with
         // an IndexController, so the cast holds for handlers it builds.
         String string = ((IndexController) mHost).index();
         

         return new ObjectView(true, string);
     }
 }
