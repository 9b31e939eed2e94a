/*
 * On every layout pass it checks the visible window height. When that height changes, the content
 * view takes the visible height if more than a quarter of the screen is covered, and its first
 * height otherwise. init must run after setContentView, since it reads the first child of the
 * content frame.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时把内容布局的高度改为可见区域高度，收起时恢复原高度
 */
public class KeyBoardListener {

    private Activity activity;
    private View mChildOfContent;
    private ViewGroup.LayoutParams layoutParams;
    private int originalHeight;
    private int usableHeightPrevious;

    /**
     * Each call builds a listener for the given activity, so no finished activity is kept.
     */
    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        layoutParams = mChildOfContent.getLayoutParams();
        // Stored raw, so a MATCH_PARENT of -1 is restored as MATCH_PARENT.
        originalHeight = layoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The previous height starts at 0, so the first layout always applies; later passes act
        // only on a change.
        if (usableHeightNow != usableHeightPrevious) {
            int rootHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootHeight - usableHeightNow;
            // E.g. root 1920 and usable 1100: the difference 820 exceeds 480, so the view shrinks
            // to 1100.
            if (heightDifference > rootHeight / 4) {
                // 键盘弹出
                layoutParams.height = usableHeightNow;
            } else {
                // 键盘收起
                layoutParams.height = originalHeight;
            }
            // The layout params were changed in place, so a new layout has to be requested.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible display frame, which leaves out the part covered by the keyboard.
        return r.bottom - r.top;
    }
}
