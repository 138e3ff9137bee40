/*
 * Checks that ExpandableHeightGridView, while expandable, measures to the full height of all its
 * rows rather than the limit it is given, and keeps to that limit once expanding is switched off.
 * One grid of ten 50-pixel cells in two columns is measured twice with the same specs.
 */
package com.cymetro.wankasportwristlet.activity.analysis;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.cymetro.wankasportwristlet.WankaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(WankaTestRunner.class)
public class ExpandableHeightGridViewTest {

    @Test
    public void measuresAllRowsOnlyWhileExpandable() {
        ExpandableHeightGridView grid = new ExpandableHeightGridView(RuntimeEnvironment.getApplication());
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<Integer>(grid.getContext(), 0, new Integer[10]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
                return cell;
            }
        });
        // An exact width of 400 and a height of at most 120, which a plain grid would stop at.
        int width = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(120, MeasureSpec.AT_MOST);

        grid.measure(width, height);
        // Ten cells in two columns make five rows of 50, so 250, past the 120 limit.
        assertEquals(5 * 50, grid.getMeasuredHeight());

        grid.setExpandable(false);
        grid.measure(width, height);
        // When it is not expandable, the grid's height stops at the AT_MOST limit of 120.
        assertEquals(120, grid.getMeasuredHeight());
    }
}
