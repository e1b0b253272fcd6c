/*
 * A GridView that measures itself at the full height of all its rows instead of a bounded height;
 * the three constructors pass straight to GridView.
 */
package com.ice.box.customcolorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NestedGridView extends GridView {
    public NestedGridView(Context context) {
        super(context);
    }

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2 is the largest
     * size that fits, and AT_MOST with it lets GridView report its whole content height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Let the grid take its full height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
