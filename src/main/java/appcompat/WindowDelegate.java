/*
 * Plain holder of public window fields with no behaviour: context, decor container, inset and
 * status-guard views, two inset rectangles and an overlay flag.
 */
package appcompat;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class WindowDelegate {
    public Context context;
    public ViewGroup decorContainer;
    public View insetView;
    public View statusGuard;
    public Rect insetsRect;
    public Rect localInsetsRect;
    public boolean overlayMode;
}
