// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its exit dialog.
package com.evvavio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built in code, so it needs no resources.
 */
public class GameExitDialog extends Dialog {

    private Button positiveButton;
    private Button negativeButton;

    public GameExitDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText("确定退出游戏吗？");
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        positiveButton = new Button(activity);
        positiveButton.setText("确定");
        negativeButton = new Button(activity);
        negativeButton.setText("取消");
        buttons.addView(positiveButton);
        buttons.addView(negativeButton);
        root.addView(buttons);

        setContentView(root);
    }

    public void setPositiveOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
