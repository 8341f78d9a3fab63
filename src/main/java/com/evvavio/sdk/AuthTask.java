/*
 * Runs token verification off the UI thread. doInBackground passes the first string argument and
 * the stored flag (default "0") to EvvaVioVerify.auth, and onPostExecute hands the returned UToken
 * to the YHSDK.
 */
package com.evvavio.sdk;

import android.os.AsyncTask;

import com.evvavio.sdk.verify.UToken;
import com.evvavio.sdk.verify.EvvaVioVerify;

final class AuthTask extends AsyncTask {
    public AuthTask(YHSDK yhsdk) {
        flag="0";
        sdk = yhsdk;
    }
    public AuthTask(YHSDK yhsdk,String flag) {
        this.flag=flag;
        sdk = yhsdk;
    }
    protected final Object doInBackground(Object str[]) {
        return EvvaVioVerify.auth(((String[])str)[0], flag);
    }

    protected final void onPostExecute(Object obj) {
        UToken uToken = (UToken)obj;
        sdk.onAuthResult(uToken);
    }

    private YHSDK sdk;
    private String flag;
}
