/*
 * Places a crack overlay on a RelativeLayout. It adds a wrap-content LinearLayout whose background
 * is the given drawable, positioned so that its centre lands on the given point.
 */
package com.sellelia.screenpranks.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.R;

public class AddCrackUtil {

    public static void addViewToExistingView(Context context,RelativeLayout view, int x_cord, int y_cord, int drawable) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.broken_glass);
        // The offsets come from the broken_glass bitmap's size in pixels, not from the drawable
        // passed in. For example, a 200x100 bitmap touched at (300,400) places the top-left corner
        // at (200,350).
        int centerX = b.getWidth() / 2;
        int centerY = b.getHeight() / 2;
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout new_layout = new LinearLayout(context);
        new_layout.setLayoutParams(lparams);
        new_layout.setBackgroundResource(drawable);
        new_layout.setX(x_cord - centerX);
        new_layout.setY(y_cord - centerY);
        view.addView(new_layout);
    }
}
