// Stand-in for the Android Support Library's DrawerLayout: a FrameLayout whose start-gravity child is the drawer, shown or hidden.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private View drawer;
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity
                    & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            if (gravity == Gravity.START || gravity == Gravity.LEFT) {
                drawer = child;
                drawer.setVisibility(GONE);
            }
        }
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(Gravity.START);
        }
    }

    public void openDrawer(int gravity) {
        // Gravity is ignored, and a locked-closed drawer stays shut, whereas the library
        // DrawerLayout still opens locked drawers from code and throws when no drawer has that
        // gravity.
        if (drawer != null && lockMode != LOCK_MODE_LOCKED_CLOSED) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
        }
    }

    public void closeDrawer(int gravity) {
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }
}
