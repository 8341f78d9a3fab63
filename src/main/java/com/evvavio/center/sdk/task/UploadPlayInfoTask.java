/*
 * Reports the player's role to the server and relays the result to an optional
 * UploadPlayInfoListener. start() builds a fresh map from the RoleInfo on each call, adds an empty
 * extra field and the current user's stored token, and posts it. Success passes the server message
 * to onSuccess, while failure and exception both pass their message to onFailure. A null listener
 * is allowed on every path.
 */
package com.evvavio.center.sdk.task;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;
import com.evvavio.center.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报角色信息类
 */
public class UploadPlayInfoTask implements BaseTask {

    private RoleInfo mRoleInfo;
    private UploadPlayInfoListener mListener;


    public UploadPlayInfoTask(RoleInfo roleInfo, UploadPlayInfoListener listener) {
        this.mRoleInfo = roleInfo;
        this.mListener = listener;
    }

    @Override
    public void start() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roleName", mRoleInfo.getRoleName());
        // Numbers are sent as strings by appending an empty string, so level 12 is sent as "12"
        // under the key roleLever; money is converted the same way.
        map.put("roleLever", mRoleInfo.getRoleLevel() + "");
        map.put("roleServer", mRoleInfo.getRoleServer());
        map.put("roleMoney", mRoleInfo.getRoleMoney() + "");
        map.put("extra", "");
        // The token is read from storage under Consts.CUR_USERNAME, the name LoginTask records on
        // a successful login.
        map.put("token", UtilTools.getTokenByUserName(Consts.CUR_USERNAME));

        HttpUtils.post("https://sdkapi.vendor.example/stat/exit.do", map, new HttpListener() {

            @Override
            public void onSuccess(JSONObject response, String message) throws JSONException {
                super.onSuccess(response, message);
                if (mListener != null) {
                    mListener.onSuccess(message);
                }
            }

            @Override
            public void onExcetion(String message) {
                super.onExcetion(message);
                if (mListener != null) {
                    mListener.onFailure(message);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (mListener != null) {
                    mListener.onFailure(message);
                }
            }

        });

    }

    @Override
    public void end() {

    }
}
