// Small replacement for the SwipeBackLayout library's layout: BaseActivity only declares a field
// of this type (its setSwipeEnable does nothing), so it is a plain frame layout that can hold a
// screen's content.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
