/*
 * Asks the server whether an ad should be shown for a channel id and game id, and relays the
 * answer to an ADShowListener. start() puts cid and gameId into the parameter map and posts it to
 * the url given at construction. The response handler reads data.advStatus and passes advImage and
 * advUrl to onSucess when it equals 1, calling onFailure for any other value. A server failure
 * also maps to onFailure, while an exception maps to onError; end() does nothing.
 */
package com.evvavio.center.sdk.task;

import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.ADShowListener;
import com.evvavio.center.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADShowTask implements BaseTask {
   private String  url;
    private ADShowListener showListener;

   private Map<String,String> mapParams;
   private String cid;
   private String gameId;

    public ADShowTask(String url, String cid, String gameId, ADShowListener listener) {
        this.url=url;
        this.cid = cid;
        this.gameId = gameId;
        mapParams = new HashMap<String, String>();
        this.showListener = listener;
    }

    @Override
    public void end() {

    }

    @Override
    public void start() {

        mapParams.put("cid",cid);
        mapParams.put("gameId",gameId);
        HttpUtils.post(url, mapParams, new HttpListener() {
            
            @Override
            public void onSuccess(JSONObject response, String message) throws JSONException {
                super.onSuccess(response, message);
                             
                // getJSONObject and getInt throw JSONException when data or advStatus is missing;
                // the exception leaves through the throws clause, so this method makes no listener
                // call on that path.
                JSONObject jsonObject=response.getJSONObject("data");
                    int advStatus = jsonObject.getInt("advStatus");
                    
                    if (advStatus == 1) {
                    	 String advImage = jsonObject.getString("advImage");
                    	 String  advUrl = jsonObject.getString("advUrl");
                    	 Logger.i("advImage："+advImage+" advUrl:"+advUrl);
                    	 showListener.onSucess(advImage, advUrl);
					}else {
				     	showListener.onFailure();
					}
                   
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
             showListener.onFailure();
            }

            @Override
            public void onExcetion(String message) {
                super.onExcetion(message);
            showListener.onError();
            }

        });
        
    }
}
