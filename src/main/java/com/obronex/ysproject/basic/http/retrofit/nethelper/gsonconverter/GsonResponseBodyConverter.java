/*
 * Turns a Retrofit response body into the requested type, using the integer code field of the JSON
 * to decide what happens. Code 0 is parsed with Gson into the target type. Codes 1 and 3 clear the
 * saved login token, reset the unread counts and open the login screen. Codes 4 and 14 show the
 * server message and open the authentication or agreement screen from the top activity, and code 5
 * opens the force update screen. These handled codes end with a null result, while any other code
 * shows the message and throws a ResultException.
 */
package com.obronex.ysproject.basic.http.retrofit.nethelper.gsonconverter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.basebean.ErrResponse;
import com.obronex.ysproject.basic.http.basebean.ResultException;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.ForceUpdateActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.order.StarAgreementActivity;
import com.obronex.ysproject.ui.user.idcard.AuthenticationActivity;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * GSON转换器
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Used for the target type on code 0 and for reading ErrResponse messages on the other codes.
     */
    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body, so the text is kept and parsed twice: by JSONObject for
        // the code, then by Gson for the result.
        String response = value.string();
        try {
            // A body without an integer "code" throws JSONException. That is caught below, and the
            // method throws an IOException.
            JSONObject jsonObject1 = new JSONObject(response);
            Log.d("jsonObject1", response);
            // The whole body, not only its data field, is handed to Gson, so the target type must
            // match the full envelope.
            if (jsonObject1.getInt("code")==0){//code为0为正确拿到结果
                return gson.fromJson(response, type);
            }else if (jsonObject1.getInt("code")==1){//code为1为需要重新登录的错误
                UserUtils.getInstance(MyApp.getInstance()).saveValue("LOGIN_TOKEN","");
                MyApp.timUnRead = new BaseEntity.UnRead();
                Intent intent = new Intent(MyApp.getInstance(), LoginActivity.class);
                // The context here is the application, not an activity, so starting an activity
                // from it needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getInstance().startActivity(intent);
            }else if (jsonObject1.getInt("code")==2){//code为2为参数错误
                Toaster.show("参数错误");
            }else if (jsonObject1.getInt("code")==3){//code为3为需要重新登录
                UserUtils.getInstance(MyApp.getInstance()).saveValue("LOGIN_TOKEN","");
                MyApp.timUnRead = new BaseEntity.UnRead();
                Intent intent = new Intent(MyApp.getInstance(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getInstance().startActivity(intent);
            }else if (jsonObject1.getInt("code")==4){//code为4为需去认证弹出
                Activity activity = ActivityManagerUtils.getInstance().getTopActivity();
                ErrResponse errResponse = gson.fromJson(response, ErrResponse.class);
                Toaster.show(errResponse.getMsg());
                // Request code 1009 is the same for the authentication and agreement screens, so
                // the top activity gets either result with that code.
                activity.startActivityForResult(new Intent(MyApp.getInstance(), AuthenticationActivity.class), 1009);
            }else if (jsonObject1.getInt("code")==14){//code为14为跳转协议页面
                Activity activity = ActivityManagerUtils.getInstance().getTopActivity();
                ErrResponse errResponse = gson.fromJson(response, ErrResponse.class);
                Toaster.show(errResponse.getMsg());
                activity.startActivityForResult(new Intent(MyApp.getInstance(), StarAgreementActivity.class), 1009);
            }else if (jsonObject1.getInt("code")==5){//code为5为强制更新
                // The saved FORCE_UPDATE flag makes the update screen open only on the first code
                // 5 while the flag stays true; later code 5 responses just end with null.
                if (!UserUtils.getInstance(MyApp.getInstance()).getBooleanValue("FORCE_UPDATE")) {
                    Intent intent = new Intent(MyApp.getInstance(), ForceUpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.getInstance().startActivity(intent);
                    UserUtils.getInstance(MyApp.getInstance()).saveBooleanValue("FORCE_UPDATE",true);
                }
            }else {//其他错误码，提示并抛出异常
                // Example: the body {"code":7,"msg":"x"} shows a toast of x and throws a
                // ResultException built from 0 and x.
                ErrResponse errResponse = gson.fromJson(response, ErrResponse.class);
                Toaster.show(errResponse.getMsg());
                throw new ResultException(0, errResponse.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("http", e.getMessage());
            // Wrapping keeps the parse failure within the IOException that convert declares.
            throw new IOException(e);
        }
        // This is reached for the handled non-zero codes.
        return null;
    }
}
