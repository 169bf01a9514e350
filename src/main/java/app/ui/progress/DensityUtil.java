/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before truncating, so
 * 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
 */
package app.ui.progress;

import android.content.Context;

public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + .5f);
    }
}
