/*
 * Requests a payment order from the server and reports it through a PayFKListener. start() adds
 * the current user's stored token to the caller's parameters and posts them to Api.PAY_ORDER. On
 * success it reads orderID, url, bindUrl, IDStatus and flag from data into a PayFKBean for
 * onPaySuccess. A server failure calls onPayFailure, and an exception calls onPayCancelOrError.
 */
package com.evvavio.center.sdk.task;

import android.content.Context;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.PayFKListener;
import com.evvavio.center.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFKTast implements BaseTask {

    private Context mContext;
    private Map<String, String> paramsMap;
    private PayFKListener payFKListener;


    public PayFKTast() {
    }

    public PayFKTast(Context mContext, Map<String, String> paramsMap, PayFKListener payFKListener) {
        this.mContext = mContext;
        // A null map is replaced so start() can add the token; a caller's map is used as given, so
        // the token is written into that map.
        if (paramsMap != null) {
            this.paramsMap = paramsMap;
        } else {
            this.paramsMap = new HashMap<String, String>();
        }
        this.payFKListener = payFKListener;
    }

    @Override
    public void start() {
        paramsMap.put("token", UtilTools.getTokenByUserName(Consts.CUR_USERNAME));
        HttpUtils.post(Api.PAY_ORDER, paramsMap, new HttpListener() {


            @Override
            public void onSuccess(JSONObject response, String message) throws JSONException {
                super.onSuccess(response, message);
                JSONObject jsonObject = response.optJSONObject("data");
                // getString, getInt and getBoolean throw JSONException when a key is missing; it
                // leaves through the throws clause with no listener call from this method.
                String bindUrl = jsonObject.getString("bindUrl");
                int idStatus = jsonObject.getInt("IDStatus");
                PayFKBean payFKBean = new PayFKBean(jsonObject.getString("orderID"),
                        jsonObject.getString("url"), bindUrl, idStatus, jsonObject.getBoolean("flag"));
                payFKListener.onPaySuccess(payFKBean);

            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                payFKListener.onPayFailure();

            }

            @Override
            public void onExcetion(String message) {
                super.onExcetion(message);
                payFKListener.onPayCancelOrError();

            }
        });
    }

    @Override
    public void end() {

    }
}
