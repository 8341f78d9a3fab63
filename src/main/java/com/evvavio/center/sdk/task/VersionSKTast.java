/*
 * Asks the server for update information and hands a parsed VersionBean to a
 * VersionAuthenListener. start() only calls requestVersion(), which posts the params map. The
 * success handler reads code and data, builds the bean from data's fields, and calls onSuccess
 * only when code equals ResponseStatus.SUCCESS, otherwise onFailure. A JSONException while parsing
 * reaches onExcetion with its message, as do transport exceptions, and a server failure sends its
 * code to onFailure.
 */
package com.evvavio.center.sdk.task;

import android.content.Context;

import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.http.response.ResponseStatus;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionSKTast implements BaseTask {

    private Context mContext;
    private Map<String, String> params;
    private VersionAuthenListener vsListener;

    public VersionSKTast() {
    }

    public VersionSKTast(Context mContext, Map<String, String> params, VersionAuthenListener vsListener) {
        this.mContext = mContext;
        // A null map is replaced with an empty one, so this constructor never leaves params null.
        if (params != null) {
            this.params = params;
        } else {
            this.params = new HashMap<String, String>();
        }
        this.vsListener = vsListener;
    }

    /**
     * Only the listener is set; params and mContext stay null with this constructor.
     */
    public VersionSKTast(VersionAuthenListener vsListener) {
        this.vsListener = vsListener;
    }

    @Override
    public void start() {
        requestVersion();
    }

    public void requestVersion() {
        HttpUtils.post("https://sdkapi.vendor.example//sdk/gameUpdate.do", params, new HttpListener() {

            @Override
            public void onSuccess(JSONObject response, String message) throws JSONException {
                super.onSuccess(response, message);
                Logger.i("- onSuccess -");
                Logger.i("onSuccess -> " + response);
                Logger.i("onSuccess -> " + message);
                Logger.i("- -");

                try {
                    // The bean is built before code is checked, so a missing "data" throws a
                    // JSONException, which the catch reports.
                    int code = response.getInt("code");
                    JSONObject data = response.getJSONObject("data");
                    // Missing fields inside data fall back to an empty string or 0, so only a
                    // missing code or data throws here.
                    String gameVersion = data.optString("gameVersion");
                    String sdkVersion = data.optString("sdkVersion");
                    int isUpdate = data.optInt("isUpdate");
                    int fileSize = data.optInt("fileSize");
                    int isForce = data.optInt("isForce");
                    String updateLog = data.optString("updateLog");
                    String downloadUrl = data.optString("downloadUrl");

                    VersionBean versionBean = new VersionBean(isUpdate, downloadUrl, sdkVersion, gameVersion, fileSize, isForce, updateLog);
                    Logger.i("--> " + versionBean.toString());
                    // Example: a code equal to SUCCESS reaches onSuccess with the raw response,
                    // the message and the bean, while any other value, say 5, reaches onFailure
                    // with the text "This code :5 is NULL".
                    if (code == ResponseStatus.SUCCESS) {
                        if (vsListener != null) {
                            vsListener.onSuccess(response, message, versionBean);
                        }
                    } else {
                        if (vsListener != null) {
                            vsListener.onFailure("This code :" + code + " is NULL");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e("JSONException-" + e.getStackTrace());
                    if (vsListener != null) {
                        vsListener.onExcetion(e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                Logger.i("- onFailure -");
                Logger.i("onFailure -> " + code);
                Logger.i("onFailure -> " + message);
                Logger.i("- -");
                // Only the code, turned into a string such as "404", becomes the failure text; the
                // server message goes to the log alone.
                vsListener.onFailure("" + code);
            }

            @Override
            public void onExcetion(String message) {
                super.onExcetion(message);
                Logger.i("- onExcetion -");
                Logger.i("onExcetion -> " + message);
                Logger.i("- -");
                // Transport exceptions end here, and parse exceptions caught in the success
                // handler also reach onExcetion, so the listener receives both through the same
                // callback.
                vsListener.onExcetion(message);
            }

        });
    }

    @Override
    public void end() {

    }
}
