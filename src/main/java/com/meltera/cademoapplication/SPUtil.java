/*
 * Stores string settings in the app's default SharedPreferences through a static instance cached
 * on first use. The first call with any Context loads it, and later calls reuse it. Writes go
 * through apply, so they are queued asynchronously. Reads return an empty string for absent keys.
 */
package com.meltera.cademoapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPUtil {

    private static SharedPreferences sp;
    public static final String PRIVACY_DIALOG_SHOW="true";
    public static final String USERID_JZYT_IDP4_SERVER="userid_jzyt_idp4_server";
    public static final String CERT_SERIAL_JZYT_IDP4_SERVER="cert_serial_jzyt_idp4_server";

    private static void init(Context context){
        if(sp==null){
            sp= PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
    public static void setSharedStringData(Context context,String key,String data){
        if(sp==null){
            init(context);
        }
        sp.edit().putString(key,data).apply();
    }

    public static String getSharedStringData(Context context,String key){
        if(sp==null){
            init(context);
        }
        return sp.getString(key,"");
    }
}
