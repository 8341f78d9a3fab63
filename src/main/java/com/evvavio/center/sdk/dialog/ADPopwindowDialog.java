/*
 * Shows a pop-up ad with a title and a banner image, and limits how often it appears. canShow
 * allows each user at most three pop-ups a day, tracked as a count_date string in shared
 * preferences. The constructor wires the views; show increments the ad's stored display count in
 * the ad database and schedules an automatic close after ten seconds. Tapping the banner, or
 * closing with the checkbox ticked, stores count 5 with status 1 for the ad, and dismiss cancels
 * the pending automatic close.
 */
package com.evvavio.center.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.bean.AdPopBean;
import com.evvavio.center.sdk.utils.AdDao;
import com.evvavio.center.sdk.utils.ImageLoaderFactory;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.TimerUtils;
import com.evvavio.center.sdk.utils.UtilTools;

/**
 * 弹窗广告
 */
public class ADPopwindowDialog extends BaseDialog {

    private ImageLoader mImageLoader;

    private ImageView mBanner;
    private TextView mTitle;
    private CheckBox mCheckbox;
    private ImageButton mClose;


    private AdPopBean mBean;

    private AdDao mAdDao;


    /**
     * 判断是否能弹出内容
     * 1.今日首次登录，弹出内容
     * 2.今日已弹出不足3次，弹出内容
     *
     * @return true：弹出；false：不弹出
     */
    public static boolean canShow(Context context) {
        // Checking also records: each true result uses one of the day's three slots, so calling
        // canShow twice for one pop-up uses two of them; the key is built from Consts.CUR_USERNAME
        // as it is at call time.
        boolean isAppearAD = true;
        //        sp格式：次数_日期
        String popup = UtilTools.get4Sp(context, Consts.CUR_USERNAME + "_popup");
        if (!TextUtils.isEmpty(popup)) {//不为空
            // Relies on the stored value always having the count_date shape written by this
            // method, since split[1] needs the underscore.
            String[] split = popup.split("_");
            String date = split[1];
            // Example: stored 2_today becomes 3, is saved and allows the pop-up; stored 3_today
            // becomes 4, exceeds 3 and returns false; a value from an earlier day resets to
            // 1_today.
            if (TimerUtils.getToday().equals(date)) {//日期相同
                int time = Integer.parseInt(split[0]);//弹出次数
                time++;
                if (time <= 3) {
                    //                    当日不超过3次
                    UtilTools.put2Sp(context, Consts.CUR_USERNAME + "_popup", time + "_" + TimerUtils.getToday());
                } else {
                    // Nothing is written on refusal, so the stored count stays at 3 for the rest
                    // of the day.
                    isAppearAD = false;
                }

            } else {//日期不同
                //                弹窗
                UtilTools.put2Sp(context, Consts.CUR_USERNAME + "_popup", 1 + "_" + TimerUtils.getToday());
            }
        } else {//为空
            //            弹窗
            UtilTools.put2Sp(context, Consts.CUR_USERNAME + "_popup", 1 + "_" + TimerUtils.getToday());
        }
        return isAppearAD;
    }

    public ADPopwindowDialog(Context context, AdPopBean adPopBean) {
        super(context);

        // adPopBean must be non-null; its id, url, title and image are read below and in every
        // click handler.
        mBean = adPopBean;
        mAdDao = new AdDao(context);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_adpop"));
        mImageLoader = ImageLoaderFactory.getImageLoader(getContext());
        mTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_title"));
        mBanner = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_banner"));
        mBanner.setClickable(true);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count 5 with status 1 is the same pair the checkbox paths write, marking the ad
                // closed once its page has been opened.
                mAdDao.updateStatus(mBean.id, 5, 1);
                dismiss();

                Intent intentH5 = new Intent(mContext, H5WebViewActivity.class);
                intentH5.putExtra("url", mBean.getUrl());
                intentH5.putExtra("params", "?");
                intentH5.putExtra("url_type", 5);
                intentH5.putExtra("title", mBean.title);
                // NEW_TASK is required when mContext is not an Activity, because startActivity
                // from another kind of context needs it.
                intentH5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentH5);
            }
        });

        mCheckbox = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_checkbox"));
        mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_close"));

        mTitle.setText(mBean.getTitle());

        // One default banner drawable covers loading, an empty address and a failed load, and
        // loaded images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))//加载中显示默认图
                .showImageForEmptyUri(ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
                .showImageOnFail(ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(mBean.getTitleIcon(), mBanner, options);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckbox.isChecked()) {//修改数据库的广告状态
                    int status = 1;
                    mAdDao.updateStatus(mBean.id, 5, status);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        //弹窗显示时把次数增加1
        int count = mAdDao.queryPopCount(mBean.id);
        // Example: a stored count of 3 becomes 4 and the ad stays active with status 0; a stored 4
        // becomes 5 and status 1 deactivates it.
        count = count + 1;
//        如果count <5 则广告保持激活状态
        if(count < 5){
            mAdDao.updateStatus(mBean.id,count,0);
        }else{
//            如果count>=5 则激活状态关闭
            mAdDao.updateStatus(mBean.id,count,1);
        }
        // Message 100 after 10000 ms reaches the handler below, which calls dismiss, so the ad
        // closes itself after ten seconds unless the user closes it first.
        mHandler.sendEmptyMessageDelayed(100, 10000);
    }

    /**
     * 对话框消失
     * 点击checkbox按钮 需要根据弹窗的ID修改激活状态
     */
    @Override
    public void dismiss() {
        // Every closing path runs through here, so a ticked box deactivates the ad whether the
        // user taps close, taps the banner or waits for the timeout.
        if (mCheckbox.isChecked()){
//    把当前ID对应的广告状态关闭
            mAdDao.updateStatus(mBean.id,5,1);
        }
        // Removing all pending messages stops the ten-second automatic close from firing after the
        // dialog has already closed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.dismiss();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog; any
     * message it receives closes the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ADPopwindowDialog.this.dismiss();
        }
    };
}
