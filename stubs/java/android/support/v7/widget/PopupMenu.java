// Replacement for appcompat-v7's PopupMenu (which needs a newer support-v4 than the code is
// written for): the platform's android.widget.PopupMenu does the work.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
