/*
 * Checks that NestedGridView, placed inside a ScrollView, measures itself tall enough for all its
 * rows. A ScrollView measures its child with an unspecified height, and a plain GridView in that
 * case reports the height of only one row.
 */
package com.ice.box.customcolorpicker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NestedGridViewTest {

    @Test
    public void insideAScrollViewItMeasuresToTheHeightOfAllItsRows() {
        final Context context = RuntimeEnvironment.getApplication();
        NestedGridView grid = new NestedGridView(context);
        // One column puts each of the three items on its own row.
        grid.setNumColumns(1);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 3;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(context);
                // Each row asks for a fixed height of 40 pixels.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return row;
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);

        // A width of exactly 200 and no height limit, the way a ScrollView measures its content.
        scroll.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Three rows of 40 pixels give 120. No padding or vertical spacing is set, so nothing else
        // adds to the height.
        assertEquals(3 * 40, grid.getMeasuredHeight());
    }
}
