/*
 * Builds one float-menu entry by inflating a layout into itself, then showing a name, an image
 * loaded from a URL, and a red point whose visibility follows the int flag passed in. The flag is
 * kept in a public field. setIsRed updates only that field, so the view changes only when
 * showRedpoint is called.
 */
package com.evvavio.center.sdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.utils.ImageLoaderFactory;
import com.evvavio.center.sdk.utils.ResourceUtils;

/**
 * 悬浮菜单的一项：图标、名称和红点
 */
public class FloatItemView extends FrameLayout {

    /**
     * 1: the entry has something new, and the red point shows when the menu opens.
     */
    public int isRed;

    private ImageView mRedPoint;

    public FloatItemView(Context context, String image, String name, int isRed) {
        super(context);
        this.isRed = isRed;
        // Ids are looked up by name at run time, so the layout and all three views must exist
        // under these names. If one is missing, findViewById returns null and the calls below
        // throw a NullPointerException.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pj_widget_float_item"), this);
        ImageView icon = (ImageView) findViewById(ResourceUtils.getId(context, "pj_float_item_icon"));
        TextView nameView = (TextView) findViewById(ResourceUtils.getId(context, "pj_float_item_name"));
        mRedPoint = (ImageView) findViewById(ResourceUtils.getId(context, "pj_float_item_redpoint"));

        nameView.setText(name);
        ImageLoaderFactory.getImageLoader(context).displayImage(image, icon);
        // Only the value 1 shows the point. Any other value hides it with GONE, so it takes no
        // space in the entry.
        showRedpoint(isRed == 1);
    }

    public void setIsRed(int isRed) {
        // Changing the flag does not touch mRedPoint; a caller must also call showRedpoint for the
        // change to appear.
        this.isRed = isRed;
    }

    public void showRedpoint(boolean show) {
        mRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
