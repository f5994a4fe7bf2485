/*
 * Serves GET "/serialNumber" by reading an optional access_token and a required url query
 * parameter, then passing both with the raw request and response to the controller's serialNumber
 * method. The controller's string is returned in an ObjectView whose flag is false. For example,
 * "?url=x" gives accessToken "" and url "x", while a missing or empty url stops the request before
 * the controller runs.
 */
package com.meltera.cademoapplication;

import android.text.TextUtils;

import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

 public final class IndexControllerSerialNumberHandler extends MappingHandler {

     private Object mHost;

     public IndexControllerSerialNumberHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
         super(host, mapping, addition, crossOrigin);
         mHost = host;
     }

     @Override
     protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
         String path = request.getPath();
         getPathVariable(path);

         String value = request.getParameter("access_token");
          {
             // A missing or empty access_token becomes "", so the controller never receives null
             // for it.
             value = TextUtils.isEmpty(value) ? "" : value;
         }
         String accessToken;
         try {
             accessToken = String.valueOf(value);
         } catch (Throwable e) {
             // A conversion failure is rethrown as a parameter validation error and is not
             // propagated as-is.
             throw new ParamValidateException(e);
         }

         String value0 = request.getParameter("url");
          {
             if (TextUtils.isEmpty(value0)) {
                 // url has no default, so both null and "" fail here with an error that names the
                 // parameter.
                 throw new ParamMissingException("url");
             }
         }
         String url;
         try {
             url = String.valueOf(value0);
         } catch (Throwable e) {
             throw new ParamValidateException(e);
         }
         String string = ((IndexController) mHost).serialNumber(request, response, accessToken, url);
         

         return new ObjectView(false, string);
     }
 }
