package base.core.app.util;

import android.content.Context;

/** Pixel conversions for the current display. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width of a top cutout spanning the screen: the screen width in pixels. */
    public static int getCutoutWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
