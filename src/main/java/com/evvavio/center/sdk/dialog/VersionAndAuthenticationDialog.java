/*
 * Shows a borderless dialog whose title, description and confirm-button label are chosen by an
 * integer prompt type, then runs a follow-up action for that type. The constructors set up the
 * window, inflate the layout by resource name, bind the views and wire the close and cancel
 * buttons. show() fills the text through getContentAndTitleByType and starts a TextViewPrinter
 * animation. The confirm button and the clickable span both call onClickType, which opens a
 * VAuthenDialog, opens a web view page, or does nothing, and then dismisses this dialog.
 * openDialog is separate and builds a standalone AlertDialog for update prompts.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.TextViewPrinter;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 实名认证
 */
@SuppressWarnings("unused")
public class VersionAndAuthenticationDialog extends BaseDialog {
    private Context mContext;
    public static String PROMPT_CONTENT = "";
    /**
     * Prompt type codes matched against promptType in getContentAndTitleByType and onClickType;
     * any other value gets the default title and content, and a click that only dismisses.
     */
    public static int PROMPT_AUTHEN = 100;
    public static int PROMPT_AUTHEN_URL = 1001;
    public static int PROMPT_VERSION = 101;
    public static int PROMPT_BIND = 102;

    /**
     * Starts at 0, which matches no prompt code, so the default texts apply unless a type is
     * passed in or set before show().
     */
    private int promptType = 0;

    TextView tvClick, tvDesc;
    LinearLayout layoutCenter;
    ImageButton imgBtnClose;
    ImageView imgShowAD;

    private Button btCancel, btConfirm;
    private TextView tvTitle;

    /**
     * Leaves promptType at 0, so setPromptType has to be called before show() for any
     * type-specific text or action.
     */
    public VersionAndAuthenticationDialog(Context context) {
        super(context);
        initWindow();
        this.mContext = context;
        // initViews has to run after this, because findViewById only finds views once the layout
        // has been inflated.
        setContentView(ResourceUtils.getLayoutId(mContext,
                "yh_dialog_center_authentication"));
        initViews();
        // eventView comes last because it attaches listeners to imgBtnClose and btCancel, which
        // initViews has just looked up.
        eventView();
    }

    public VersionAndAuthenticationDialog(Context context, int promptype) {
        super(context);
        initWindow();
        this.mContext = context;
        this.promptType = promptype;
        setContentView(ResourceUtils.getLayoutId(mContext,
                "yh_dialog_center_authentication"));
        initViews();
        eventView();
    }

    private void createView() {
    }

    /**
     * Close and cancel both call cancel(), which fires any OnCancelListener before dismissing; the
     * confirm button is wired later, in showDesc.
     */
    private void eventView() {
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    /**
     * Always returns a three-element array of title, content and span. For example, PROMPT_VERSION
     * yields title " 查看更新 " and the update content; the padded title also becomes the
     * confirm-button label.
     */
    private Object[] getContentAndTitleByType() {
        String title = "不知道呢", content = "温馨提示：请不要沉迷网络游戏";

        if (getPromptType() == PROMPT_AUTHEN) {
            title = " 查看详情 ";
            content = "6月22日，文化部出台了《网络游戏管理暂行办法》，首次系统地对网络游戏的娱乐内容、市场主体、经营活动、运营行为、管理监督和法律责任作出了明确的规定。这也是中国网络游戏行业十年以来，第一份专项的系统管理法规。8月1日起办法实施，中国网游“无法可依”的状况宣告结束。 \n网游实名制这也是自去年明确新闻出版总署和文化部对网络游戏的监管权责之后，文化部交出的首份答卷。在暂行办法中，亦明确提出“经有关部门前置审批的网络游戏出版物，国务院文化行政部门不再进行重复审查”。\n请进入 实名认证";
        } else if (getPromptType() == PROMPT_AUTHEN_URL) {
            title = " 实名认证 ";
            content = "6月22日，文化部出台了《网络游戏管理暂行办法》，首次系统地对网络游戏的娱乐内容、市场主体、经营活动、运营行为、管理监督和法律责任作出了明确的规定。这也是中国网络游戏行业十年以来，第一份专项的系统管理法规。8月1日起办法实施，中国网游“无法可依”的状况宣告结束。 \n网游实名制这也是自去年明确新闻出版总署和文化部对网络游戏的监管权责之后，文化部交出的首份答卷。在暂行办法中，亦明确提出“经有关部门前置审批的网络游戏出版物，国务院文化行政部门不再进行重复审查”。\n请进入 ";
        } else if (getPromptType() == PROMPT_VERSION) {
            title = " 查看更新 ";
            content = "版本需要更新，请进入 版本更新";
        } else if (getPromptType() == PROMPT_BIND) {
            title = " 绑定手机 ";
            content = "用户的安全首选,异常通知及时接收、快速找回帐号密码。 绑定密保手机后,一旦忘记密码可以通过短信快速找回。还可实时接收帐号风险提醒、开通更多安全保护。";
        }
        // The span only forwards to onClickType, so tapping the span does the same thing as
        // tapping the confirm button.
        return new Object[]{
                title, content,
                new ClickableSpan() {
                    @Override
                    public void onClick(View arg0) {
                        onClickType();
                    }
                }
        };
    }

    /**
     * Each view is resolved by its id name through ResourceUtils rather than by a compiled R
     * constant.
     */
    private void initViews() {
        imgBtnClose = (ImageButton) findViewById(ResourceUtils.getId(mContext,
                "imgbtn_authentication_close"));
        tvClick = (TextView) findViewById(ResourceUtils.getId(mContext,
                "tv_authentication_click"));
        tvDesc = (TextView) findViewById(ResourceUtils.getId(mContext,
                "tv_authentication_desc"));

        layoutCenter = (LinearLayout) findViewById(ResourceUtils.getId(mContext,
                "layout_authen_center"));
        imgShowAD = (ImageView) findViewById(ResourceUtils.getId(mContext,
                "img_authen_showad"));

        btCancel = (Button) findViewById(ResourceUtils.getId(mContext,
                "but_yh_cancel"));
        btConfirm = (Button) findViewById(ResourceUtils.getId(mContext,
                "but_yh_confirm"));

        tvTitle = (TextView) findViewById(ResourceUtils.getId(mContext,
                "tv_authentication_title"));
        tvDesc.setTextColor(Color.parseColor("#666666"));
        tvTitle.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Shared confirm action; it reads promptType at click time, so a setPromptType call after
     * show() changes the action but not the text already shown.
     */
    private void onClickType() {
        try {
            Logger.i("加载主题");
            if (getPromptType() == PROMPT_AUTHEN) {
                // 实名认证
                new VAuthenDialog(getContext(), new VersionAuthenListener() {
                    @Override
                    public void onSuccess(JSONObject object, String tag, VersionBean agency) {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onExcetion(Object e) {
                    }
                }).show();
            } else if (getPromptType() == PROMPT_AUTHEN_URL) {
                // 修改实名认证
                String quest = "?flag={0}&cid={1}&";
                // Appending "" turns the channel id into a String, so MessageFormat inserts it
                // verbatim. A channel id of 12345 gives "?flag=dobind&cid=12345&"; a numeric
                // argument would be formatted with grouping, as "12,345".
                quest = MessageFormat.format(quest, "dobind", RoSDK.getChannelId()
                        + "");
                RoSDK.startHWebViewActivity(Api.BIND_AUTHEN_URL, quest, 0, "绑定身份证");
            } else if (getPromptType() == PROMPT_VERSION) {
                // 版本提示不跳转页面
            } else if (getPromptType() == PROMPT_BIND) {
                // 绑定手机
                String quest = "?flag={0}&cid={1}&";
                quest = MessageFormat.format(quest, "dobind", RoSDK.getChannelId() + "");
                RoSDK.startHWebViewActivity(Api.BIND_MOBILE, quest, 0, "绑定手机号");

            }
            // Runs for every type, including PROMPT_VERSION, and only after the follow-up has been
            // started. If anything above throws, the dialog stays open and the error is only
            // logged.
            dismiss();
        } catch (Exception e) {
            Logger.e("Exception Error ：" + e.getMessage());
        }
    }

    /**
     * Called from show() after the window is visible; it fills the title, description and button,
     * then starts the printer animation.
     */
    private void showDesc() {
        TextViewPrinter printer = null;
        try {
            // The printer gets its own span that opens VAuthenDialog; a second span built from the
            // prompt type is passed to it below through setClickListener.
            printer = new TextViewPrinter(getContext(), tvDesc, imgShowAD,
                    new ClickableSpan() {

                        public void onClick(View v) {
                            try {
                                new VAuthenDialog(getContext(),
                                        new VersionAuthenListener() {
                                            @Override
                                            public void onSuccess(JSONObject data, String tag, VersionBean agent) {
                                            }

                                            @Override
                                            public void onFailure(String msg) {
                                            }

                                            @Override
                                            public void onExcetion(Object e) {
                                            }
                                        }).show();
                                dismiss();
                            } catch (Exception e) {
                                Logger.e("Exception " + e.getMessage());
                            }
                        }
                    });

            Object[] objects = getContentAndTitleByType();
            if (objects != null) {
                // Both texts are set directly on the views before the printer animation starts in
                // the finally block.
                tvDesc.setText(objects[1] + "");
                tvTitle.setText(objects[0] + "");

                btConfirm.setText(objects[0] + "");

                // Index 2 is the ClickableSpan built in getContentAndTitleByType, so this cast
                // matches that array layout.
                printer.setClickListener((ClickableSpan) objects[2]);
                // The confirm listener is attached here, on every show(), rather than in
                // eventView.
                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickType();
                    }
                });

                Logger.i("-ok");
            } else {
                tvDesc.setText("");
                printer.setText("");
                Logger.i("-no");
            }
            Logger.i("-over");
        } catch (Exception e) {
            Logger.e("Exception->XML " + e.getStackTrace());
        } finally {
            // The animation starts whether or not the text setup above threw.
            printer.startAnimation();
        }
    }

    private void initWindow() {
        // Window features have to be requested before setContentView, which is why the
        // constructors call initWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show around its
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An outside tap never closes the dialog; only the close and cancel buttons do, through
        // cancel().
        setCanceledOnTouchOutside(false);
    }

    public int getPromptType() {
        return promptType;
    }

    /**
     * Builds a non-cancelable update prompt. When type is 1 it is a forced update, whose negative
     * button finishes the host, so mContext has to be an Activity or the cast throws. Any other
     * type gets a plain cancel button.
     */
    public void openDialog(String content, final String url, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(content);
        if (type == 1) {
            builder.setTitle("强制更新");
            builder.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) mContext).finish();
                        }
                    });
        } else {
            builder.setTitle("升级提示");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                final int which) {
                            dialog.dismiss();
                        }
                    });
        }
        builder.setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                        // The url is opened with ACTION_VIEW; if no installed app handles it,
                        // startActivity throws ActivityNotFoundException.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                });
        builder.create();
        // Turns off back-button dismissal, so the user has to pick one of the buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Has to be called before show(), because the title and description are only read from
     * promptType there.
     */
    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    @Override
    public void show() {
        // super.show() comes first so the window is attached before showDesc fills the views and
        // starts the animation.
        super.show();
        createView();
        showDesc();
    }
}
