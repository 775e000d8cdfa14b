/*
 * Helpers that build PopupWindows sized to their content view, show them and close them. Both show
 * methods follow the same steps: measure the content, create the window at that measured size,
 * make it focusable and closable by outside touch, then display it. They return the window so the
 * caller can keep it and later pass it to dismiss.
 */
package remotes.ui.remotes;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

public class PopupWindowUtil {
    /**
     * Accepts null and windows already hidden, so it can be called at any time.
     */
    public static void dismiss(@Nullable PopupWindow popupWindow) {
        if (popupWindow != null &&  popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Uses the system display density rather than a Context and truncates the result: 10dp at
     * density 2.75 gives 27.5, returned as 27.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static PopupWindow showAsDropDown(View contentView, View anchor, int xoff, int yoff) {
        // Measuring with no size limit lets the content report its natural size, which the
        // getMeasured calls below depend on.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(
                contentView,
                contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight()
        );
        // A background drawable is set together with outside-touchable so that taps outside the
        // window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, xoff, yoff);

        return popupWindow;
    }

    public static PopupWindow showAtLocation(View contentView, View parent, int gravity, int x, int y) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(
                contentView,
                contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight()
        );
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Here x and y are offsets from the position that gravity picks inside the parent's
        // window.
        popupWindow.showAtLocation(parent, gravity, x, y);

        return popupWindow;
    }
}
