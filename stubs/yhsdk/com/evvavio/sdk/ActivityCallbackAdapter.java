// Stand-in for the YHSDK aggregator (the program that loads this plug-in): the game's lifecycle callback.
package com.evvavio.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
