/*
 * Converts dp to pixels by screen density, rounding to nearest: 3dp at density 1.5 gives 4.5 + 0.5
 * = 5.
 */
package com.obmevo.util;

import android.content.Context;

public class UnitConversionUtil {

    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
