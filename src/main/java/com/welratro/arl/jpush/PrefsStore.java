/*
 * Reads and writes small settings in two private SharedPreferences files: a JSON-encoded list of
 * saved accounts in ACCOUNT_DATA_SP, and an int and two strings in H5_VERSION_SP. The class holds
 * no state, so each method opens its file from the given Context. Each writer puts one key and
 * calls commit, which writes synchronously, so the call blocks until the write finishes.
 */
package com.welratro.arl.jpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welratro.arl.bean.vo.AccountBean;
import com.elrerel.app.util.JsonUtils;

import java.util.ArrayList;

public class PrefsStore {

    public ArrayList<AccountBean> getAccountList(Context context) {
        SharedPreferences spf = context.getSharedPreferences("ACCOUNT_DATA_SP", Context.MODE_PRIVATE);
        String jsonString = spf.getString("accountData", null);
        ArrayList<AccountBean> list = null;
        // Returns null, not an empty list, when nothing was saved or when saveAccountList stored
        // null.
        if (jsonString == null) {
            return list;
        }
        // The TypeToken carries the generic element type, so Gson builds AccountBean elements
        // instead of maps.
        list = new Gson().fromJson(jsonString, new TypeToken<ArrayList<AccountBean>>() {
        }.getType());
        return list;
    }

    public void setJPushInt(Context context,int versionCode) {
        SharedPreferences spf = context.getSharedPreferences("H5_VERSION_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("jPushInt", versionCode);
        editor.commit();
    }

    public void setH5Value(Context context,String h5Value) {
        SharedPreferences spf = context.getSharedPreferences("H5_VERSION_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("h5Value", h5Value);
        editor.commit();
    }

    public void saveAccountList(Context context,ArrayList<AccountBean> accountList) {
        SharedPreferences spf = context.getSharedPreferences("ACCOUNT_DATA_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("accountData", accountList == null ? null : JsonUtils.toJson(accountList));
        editor.commit();
    }

    public  String getH5Value(Context context){
        SharedPreferences spf = context.getSharedPreferences("H5_VERSION_SP", Context.MODE_PRIVATE);
        // Defaults to an empty string, while getJPushString defaults to null, so each needs its
        // own check.
        return spf.getString("h5Value", "");
    }

    public void setJPushString(Context context,String jPushString) {
        SharedPreferences spf = context.getSharedPreferences("H5_VERSION_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("jPushString", jPushString);
        editor.commit();
    }

    public int getJPushInt(Context context) {
        SharedPreferences spf = context.getSharedPreferences("H5_VERSION_SP", Context.MODE_PRIVATE);
        // Returns 0 when the value was never set.
        return spf.getInt("jPushInt", 0);
    }

    public  String getJPushString(Context context){
        SharedPreferences spf = context.getSharedPreferences("H5_VERSION_SP", Context.MODE_PRIVATE);
        return spf.getString("jPushString", null);
    }
}
