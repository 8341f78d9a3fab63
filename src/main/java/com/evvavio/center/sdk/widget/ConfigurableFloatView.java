/*
 * Shows a draggable floating button in its own system window, with a row of menu entries that a
 * server supplies. init attaches the view to the WindowManager and leaves it hidden. openFloat
 * posts a request and, on a success code, rebuilds the menu from the "menu" object and calls show,
 * which reveals the button, spins a loader for 1.5 s and arms the hide timer. Touches drag the
 * window, snap it to the nearer screen edge on release and re-arm that timer. The timer later
 * posts to FloatHandler, which swaps in a left or right edge image and collapses the menu, while
 * the beans' isRed flags drive the badges.
 */
package com.evvavio.center.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.OpenFloatBean;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.http.response.ResponseStatus;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the overlay window: it is the view handed to WindowManager.addView, and it also serves
 * as the touch listener of the inflated content it holds.
 */
public class ConfigurableFloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Kept from init and used for resource lookups and to start the web page activity.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * The one LayoutParams object shared with the WindowManager; every move, snap and alpha change
     * edits it and then calls updateViewLayout to apply it.
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * Touch-down point relative to the view. Dragging subtracts it from the raw screen coordinates
     * so the window keeps the same offset under the finger, and it is reset to 0 on release.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * Message codes for FloatHandler: one collapses the button to its edge image, the other stops
     * the loader animation.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    /**
     * Screen size in pixels, from UtilTools in init and from display metrics after a configuration
     * change; half the width is the threshold for snapping to an edge.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Edge the window last snapped to; it picks the edge image and the menu margins.
     */
    private boolean mIsRight;
    /**
     * Set by insertMenuItem for index 1 and for index equal to the list size, and read by
     * refreshFloatMenu; both stay null until a menu arrives.
     */
    private FloatItemView mFirstItem;
    private FloatItemView mLastItem;
    /**
     * Set once a move passes the 3 px threshold and cleared on each touch-down, so the release
     * that ends a drag does not toggle the menu.
     */
    private boolean mDraging;

    private FrameLayout mFlFloatLogo;
    private ImageView mRedPoint;
    private ImageView mIvFloatLogo;
    private ImageView mIvFloatLoader;
    private LinearLayout mLlFloatMenu;

    /**
     * Set by openFloat just before show, so that show runs the full reveal with logo, timer and
     * spinner; show and the animation-stop message clear it.
     */
    private boolean mShowLoader = false;
    /**
     * Beans of the current menu, replaced on each successful openFloat; while null, showRedPoint
     * does nothing.
     */
    private List<OpenFloatBean> mListFoat;
    /**
     * At most one repeating hide task is kept here; it is cancelled before a new one is scheduled
     * and on every touch.
     */
    private TimerTask mTimerTask;
    /**
     * Single timer thread that runs both the hide task and the one-shot loader stop; created in
     * init, cancelled and set to null in destroy.
     */
    private Timer mTimer;
    /**
     * Armed by timerForHide and consumed by the first hide message, so later runs of the repeating
     * task only hide the badge.
     */
    private boolean mCanHide;
    private int mStatus = 0;

    /**
     * The window is created and attached at once by init, and the view starts out GONE.
     */
    public ConfigurableFloatView(Context context) {
        super(context);
        Logger.i("------ConfigurableFloatView----------");
        init(context);
    }

    /**
     * Inflates the layout by resource name, caches its children in fields and attaches the
     * listeners. If a lookup throws, the remaining steps are skipped, but the inflated view is
     * still returned.
     */
    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pj_widget_float_view_new"), null);
        try {
            mFlFloatLogo = (FrameLayout) view.findViewById(ResourceUtils.getId(context, "pj_float_view"));
            mRedPoint = (ImageView) view.findViewById(ResourceUtils.getId(context, "pj_iv_redpoint"));
            mIvFloatLogo = (ImageView) view.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_imageView"));
            mIvFloatLoader = (ImageView) view.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_notify"));
            mLlFloatMenu = (LinearLayout) view.findViewById(ResourceUtils.getId(context, "ll_menu"));

            // onTouch returns false, so the click listener below still receives the tap.
            view.setOnTouchListener(this);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu toggles only when the gesture was not a drag.
                    if (!mDraging) {
                        if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                            mLlFloatMenu.setVisibility(View.GONE);
                        } else {
                            mLlFloatMenu.setVisibility(View.VISIBLE);

                            // On opening, each item's badge is redrawn from its own isRed flag.
                            // The cast relies on every child of the menu being a FloatItemView,
                            // which holds because only insertMenuItem adds children.
                            int childCount = mLlFloatMenu.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                FloatItemView itemView = (FloatItemView) mLlFloatMenu.getChildAt(i);
                                if (itemView.isRed == 1) {
                                    itemView.showRedpoint(true);
                                } else {
                                    itemView.showRedpoint(false);
                                }
                            }

                        }
                    }
                }
            });

            // Measures the content at its natural size, with no parent limits, before it is
            // attached.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * mTimerHandler is a field initializer, so it already exists when the constructor body calls
     * this method, and hide() at the end can post to it.
     */
    private void init(Context context) {
        try {
            mContext = context;
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point p = UtilTools.getScreenSize(getContext());
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);

            mScreenWidth = p.x;
            mScreenHeight = p.y;

            mWmParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            mWmParams.format = PixelFormat.RGBA_8888;
            // A window that is not focusable never takes key focus, so key events keep going to
            // the window behind the overlay.
            mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With top-left gravity, x and y are pixel offsets from the screen's top-left corner;
            // the button starts on the left edge, halfway down.
            mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 2;
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Logger.e("evvavio", "mContext=" + mContext);

            // The content is added to this FrameLayout before the FrameLayout itself goes into the
            // window. The timer must exist before hide() and any later timerForHide call.
            addView(createView(context));
            mWindowManager.addView(this, mWmParams);
            mTimer = new Timer();
            hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one item from a bean and appends it to the menu; index is 1-based. With three
     * entries, index 1 becomes mFirstItem and index 3 becomes mLastItem. With a single entry both
     * fields point to the same item, which then gets both margins.
     */
    private void insertMenuItem(int index, int listSize, OpenFloatBean openFloatBean) {
        try {
            FloatItemView itemView = new FloatItemView(getContext(), openFloatBean.getImage(), openFloatBean.getMenuName(), openFloatBean.getIsRed());

            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    //触发跳转到子界面之前 需要关掉全部的activity
                    UtilTools.closeAllActivity();
                    // 跳转到子页面
                    itemView.setIsRed(0);
                    // The flag is cleared on the view and on the bean, so showRedPoint, which
                    // reads the beans, can recompute the logo badge from the remaining flags.
                    itemView.showRedpoint(false);
                    openFloatBean.setIsRed(0);
                    showRedPoint();
                    // The hide message always hides the logo badge. It also collapses the menu and
                    // swaps in the edge image, but only if the hide timer has armed mCanHide.
                    Message msg = mTimerHandler.obtainMessage();
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);

                    // The extras are read by the web page activity. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work when mContext is not an Activity.
                    Intent intent = new Intent(mContext, H5WebViewActivity.class);
                    intent.putExtra("url", openFloatBean.getMenuUrl());
                    intent.putExtra("params", "?");
                    intent.putExtra("url_type", 5);
                    intent.putExtra("title", openFloatBean.getMenuName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    // The click is reported after the page is launched; the report's outcome does
                    // not affect the UI.
                    onFloatStatMenu(openFloatBean.getMenuID());

                    Logger.i("getMenuID==" + openFloatBean.getMenuID());
                    Logger.i("getMenuUrl==" + openFloatBean.getMenuUrl());
                    Logger.i("getMenuName==" + openFloatBean.getMenuName());
                }
            });
            mLlFloatMenu.addView(itemView);
            if (index == 1) {
                mFirstItem = itemView;
            }
            if (index == listSize) {
                mLastItem = itemView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //游戏数据埋点
    private void onFloatStatMenu(int menuID) {
        // Posts the same identity fields as openFloat plus the menu ID. Every callback only logs,
        // so a failed report changes nothing on screen.
        try {
            Logger.i("======onFloatStatMenu========");
            Map<String, String> params = new HashMap<String, String>();
            params.put("gameId", String.valueOf(RoSDK.getAppId()));
            params.put("cid", String.valueOf(RoSDK.getChannelId()));
            params.put("userId", String.valueOf(Consts.LOGIN_USEID));
            params.put("token", UtilTools.getTokenByUserName(Consts.CUR_USERNAME));
            params.put("platformType", "0");
            params.put("lang", "zh_CN");
            params.put("menuID", String.valueOf(menuID));

            HttpUtils.post("https://sdkapi.gamesdk.example/stat/statMenuClick.do", params, new HttpListener() {

                @Override
                public void onExcetion(String error) {
                    super.onExcetion(error);
                    Logger.i("======onFloatStatonFailure========--errorMsg=" + error);
                }

                @Override
                public void onFailure(String code, String errorMsg) {
                    super.onFailure(code, errorMsg);
                    Logger.i("======onFloatStatonFailure=======code=" + code + "--errorMsg=" + errorMsg);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Logger.i("======onFloatStatononFinish========");
                }

                @Override
                public void onSuccess(JSONObject response, String msg) throws JSONException {
                    super.onSuccess(response, msg);
                    Logger.i("======onFloatStatMenuonSuccess========");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据悬浮窗在左边还是右边调整图标和菜单布局
     */
    private void refreshFloatMenu(boolean isRight) {
        // The side gravity of the icon and logo frame is set before the null check, so the button
        // lines up with its edge even before any menu exists.
        if (isRight) {
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            iconParams.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(iconParams);

            FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            logoParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(logoParams);

            // applyDimension scales dp by the display density and the cast truncates it; at
            // density 2.0, 14 dp gives 28 px and 52 dp gives 104 px.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());

            // Of the two dimensions, 14 dp goes on the item nearest the logo and 52 dp on the far
            // end. On the right the first item gets 14 dp on its left and the last item 52 dp on
            // its right; on the left the two are swapped. The 52 dp keeps the items clear of the
            // logo. Until a menu with items has arrived there are no items to place.
            if (mFirstItem == null || mLastItem == null) {
                return;
            }
            LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
            first.leftMargin = left;
            mFirstItem.setLayoutParams(first);

            LinearLayout.LayoutParams second = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
            second.rightMargin = right;
            mLastItem.setLayoutParams(second);
        } else {
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Only the left branch resets the icon's margins to zero; the right branch leaves them
            // as they are.
            iconParams.setMargins(0, 0, 0, 0);
            iconParams.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(iconParams);

            FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            logoParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(logoParams);

            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());

            if (mFirstItem == null || mLastItem == null) {
                return;
            }
            LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
            // Mirror of the right-hand case: the first item gets the wide 52 dp gap on its left,
            // the last item the narrow 14 dp gap on its right.
            first.leftMargin = right;
            mFirstItem.setLayoutParams(first);

            LinearLayout.LayoutParams second = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
            second.rightMargin = left;
            mLastItem.setLayoutParams(second);
        }
    }

    /**
     * 移除悬浮窗
     */
    private void removeFloatView() {
        // removeView throws when the view is no longer attached, for example on a second call; the
        // exception is caught here.
        try {
            if (mWindowManager != null) {
                mWindowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnce = true;

    /**
     * Cancels only the pending hide task and keeps the Timer for later schedules. A run already in
     * progress finishes, but no further runs start.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Needs mTimer, which destroy sets to null. Releasing the button at t=0 posts a hide message
     * at 6 s and again at 9, 12 and so on, until the next touch or hide() cancels the task. Only
     * the first of these messages does the edge swap.
     */
    private void timerForHide() {
        mCanHide = true;

        // 停留6秒，隐藏，每过3秒隐藏一次
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };

        if (mCanHide) {
            mTimer.schedule(mTimerTask, 6 * 1000, 3 * 1000);
            mStatus = 0;
        }
    }

    /**
     * Hides the view and removes the window, then stops the task and the Timer thread. Last, it
     * drops queued handler messages, including the hide message that hide() has just posted and
     * any pending loader stop.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from init before any menu exists; showRedPoint then returns at once because the
     * list is null. The posted message collapses the menu if mCanHide is armed, and the repeating
     * task is cancelled after the message is posted.
     */
    public void hide() {
        try {
            setVisibility(View.GONE);

            showRedPoint();

            Message msg = mTimerHandler.obtainMessage();
            msg.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(msg);
            mStatus = 0;
            removeTimerTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            int x = mWmParams.x;
            int y = mWmParams.y;

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: //横屏
                    if (mIsRight) {
                        mWmParams.x = mScreenWidth;
                        mWmParams.y = y;
                    } else {
                        mWmParams.x = x;
                        mWmParams.y = y;
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT: //竖屏
                    if (mIsRight) {
                        mWmParams.x = mScreenWidth;
                        mWmParams.y = y;
                    } else {
                        mWmParams.x = x;
                        mWmParams.y = y;
                    }
                    break;
            }
            mWindowManager.updateViewLayout(this, mWmParams);
        } catch (Exception e) {
            Logger.e("Exception " + e.getStackTrace() + " " + e.getMessage());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        removeTimerTask();
        int rawX = (int) event.getRawX(); //获取触摸事件触摸位置的原始X坐标
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            // Touch-down restores the full logo and full opacity and clears the drag flag, so a
            // tap after a drag is again treated as a click.
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX(); //获取相对View的X坐标
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                mWmParams.alpha = 1.0f;
                mStatus = 1;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();

                // A move counts as a drag when either axis shifts by more than 3 px from the
                // touch-down point; a smaller move leaves the view in place and the release is
                // still treated as a tap.
                if (Math.abs(mTouchStartX - mMoveStartX) > 3 || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    mDraging = true;
                    // The window follows the finger with the offset held from touch-down. If the
                    // touch began 20 px into the view and the finger is at raw x 500, the window's
                    // x becomes 480.
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the nearer edge by half the width. On a 1080 px screen, x=540 snaps
                // right to x=1080, and x=539 snaps left to x=0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                mStatus = 1;

                // After the snap: redraw the badge, lay out the icon and menu for the chosen side,
                // arm the 6 s hide, then apply the new position.
                showRedPoint();
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false;  //此处必须返回false，否则OnClickListener获取不到监听
    }

    /**
     * Posts the identity fields. Only a response whose code matches ResponseStatus.SUCCESS and
     * that has non-null "data" and "menu" objects changes the view; every other outcome is only
     * logged.
     */
    public void openFloat() {
        Logger.i("=======openFloat=======");
        try {
            Map<String, String> params = new HashMap<String, String>();
            String appid = String.valueOf(RoSDK.getAppId());
            String cid = String.valueOf(RoSDK.getChannelId());
            String token = UtilTools.getTokenByUserName(Consts.CUR_USERNAME);

            params.put("gameId", appid);
            params.put("cid", cid);
            params.put("userId", String.valueOf(Consts.LOGIN_USEID));
            params.put("token", token);
            params.put("platformType", "0");
            params.put("lang", "zh_CN");

            String url = "https://sdkapi.gamesdk.example/sdk/openFloat.do";
            HttpUtils.post(url, params, new HttpListener() {

                @Override
                public void onExcetion(String error) {
                    super.onExcetion(error);
                    Logger.i("onExcetion===" + error);
                }

                @Override
                public void onFailure(String code, String errorMsg) {
                    super.onFailure(code, errorMsg);
                    Logger.i("onFailure===--code=" + code + "---errorMsg=" + errorMsg);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Logger.i("onFinish===");
                }

                @Override
                public void onSuccess(JSONObject response, String msg) throws JSONException {
                    super.onSuccess(response, msg);
                    Logger.i("======onSuccessopenFloat===" + response.toString());
                    int code = response.optInt("code", -1);
                    Logger.i("code===" + code);
                    if (code == ResponseStatus.SUCCESS) {
                        JSONObject dataJsonObject = response.optJSONObject("data");
                        Logger.i("data===" + dataJsonObject);
                        if (dataJsonObject != null) {
                            String image = dataJsonObject.optString("image");
                            int menuSize = dataJsonObject.optInt("menuSize");
                            JSONObject menuJsonObject = dataJsonObject.optJSONObject("menu");
                            Logger.i("menu===" + menuJsonObject);
                            if (menuJsonObject != null) {
                                // length counts the keys of "menu", and the entries are looked up
                                // as "sort1" to "sortN". The loop expects those keys to be exactly
                                // sort1 to sortN. For example, {"sort1":{…},"sort2":{…}} yields
                                // two items in that order.
                                int length = menuJsonObject.length();

                                // The bean list and the menu views are both replaced, so the
                                // badges and the items come from the same response.
                                mListFoat = new ArrayList<OpenFloatBean>();

                                Logger.i("menu.length()===" + length);
                                Logger.i("menu===" + menuJsonObject);

                                mLlFloatMenu.removeAllViews();
                                for (int i = 1; i <= length; i++) {
                                    Logger.i("======sort======");
                                    JSONObject sortJsonObject = menuJsonObject.optJSONObject("sort" + i);
                                    Logger.i("sort===" + sortJsonObject);
                                    OpenFloatBean openFloatBean = new OpenFloatBean();
                                    openFloatBean.setDesc(sortJsonObject.optString("desc"));
                                    openFloatBean.setEndRemindTime(sortJsonObject.optString("endRemindTime"));
                                    openFloatBean.setExtend(sortJsonObject.optString("extend"));
                                    openFloatBean.setFatherMenuID(sortJsonObject.optInt("fatherMenuID"));
                                    openFloatBean.setImage(sortJsonObject.optString("image"));
                                    openFloatBean.setIsRed(sortJsonObject.optInt("isRed"));
                                    openFloatBean.setMenuID(sortJsonObject.optInt("menuID"));
                                    openFloatBean.setMenuName(sortJsonObject.optString("menuName"));
                                    openFloatBean.setMenuUrl(sortJsonObject.optString("menuUrl"));

                                    mListFoat.add(openFloatBean);
                                    // The 1-based index lets insertMenuItem mark the first and
                                    // last entries, which refreshFloatMenu places.
                                    insertMenuItem(i, length, openFloatBean);
                                }
                                // If the view is already visible, show does nothing, and the new
                                // items simply appear in the open menu. The flag then stays set
                                // until the next show.
                                mShowLoader = true;
                                show();
                            }
                        }
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the view is not VISIBLE. It always reveals the view and redraws the badge,
     * but runs the full reveal only when openFloat has set mShowLoader.
     */
    public void show() {
        try {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                showRedPoint();
                if (mShowLoader) {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                    mStatus = 1;
                    mWmParams.alpha = 1.0f;
                    mWindowManager.updateViewLayout(this, mWmParams);

                    timerForHide();
                    mShowLoader = false;

                    Animation operatingAnim = AnimationUtils.loadAnimation(mContext, ResourceUtils.getAnimId(mContext, "pj_loading_anim"));
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    mIvFloatLoader.startAnimation(operatingAnim);

                    // One-shot task: after 1500 ms it posts the animation-stop message, which
                    // clears and hides the spinner.
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so messages
     * sent from the Timer thread are handled on that thread. The view must therefore be built on a
     * thread with a Looper.
     */
    final Handler mTimerHandler = new FloatHandler(this);

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive;
     * messages that arrive after the view is collected are dropped.
     */
    static class FloatHandler extends Handler {

        private final WeakReference<ConfigurableFloatView> mFloat;

        FloatHandler(ConfigurableFloatView floatView) {
            mFloat = new WeakReference<>(floatView);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfigurableFloatView floatView = mFloat.get();
            if (floatView != null) {
                // The badge is hidden on every hide message. The edge image, the relayout and the
                // menu collapse happen only once per arming of mCanHide.
                if (msg.what == floatView.HANDLER_TYPE_HIDE_LOGO) {
                    floatView.mRedPoint.setVisibility(View.GONE);
                    if (floatView.mCanHide) {
                        floatView.mCanHide = false;
                        if (floatView.mIsRight) {
                            floatView.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatView.mContext, "pj_image_float_right"));
                        } else {
                            floatView.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatView.mContext, "pj_image_float_left"));
                        }
                        floatView.mWindowManager.updateViewLayout(floatView, floatView.mWmParams);
                        // Re-applies the side gravity and item margins after the image swap.
                        floatView.refreshFloatMenu(floatView.mIsRight);
                        floatView.mLlFloatMenu.setVisibility(View.GONE);
                    }
                } else if (msg.what == floatView.HANDLER_TYPE_CANCEL_ANIM) {
                    floatView.mIvFloatLoader.clearAnimation();
                    floatView.mIvFloatLoader.setVisibility(View.GONE);
                    floatView.mShowLoader = false;
                }
                // The base handler is called only for a view that is still alive.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 显示红点
     */
    public void showRedPoint() {
        // The logo badge shows when any bean has isRed == 1, and the loop stops at the first such
        // bean. Flags [0,1,0] set GONE on the first, then VISIBLE on the second, and return. With
        // an empty list the badge keeps its current state.
        if (mListFoat == null) {
            return;
        }

        if (mRedPoint == null) {
            return;
        }

        for (OpenFloatBean open : mListFoat) {
            int isRed = open.getIsRed();
            if (isRed == 1) {
                mRedPoint.setVisibility(View.VISIBLE);
                return;
            } else {
                mRedPoint.setVisibility(View.GONE);
            }
        }
    }
}
