package com.cymetro.wankasportwristlet.activity.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * While expandable, this grid measures tall enough for all of its rows instead of the height its
 * parent offers. When not expandable, it behaves as a plain GridView.
 */
public class ExpandableHeightGridView extends GridView {  
    private boolean isExpandable = true;  
  
    /** 
     * Instantiates a new expandable height grid view. 
     * 
     * @param context the context 
     */  
    public ExpandableHeightGridView(Context context) {  
        this(context, null);  
    }  
  
    /** 
     * Instantiates a new expandable height grid view. 
     * 
     * @param context the context 
     * @param attrs the attribute set 
     */  
    public ExpandableHeightGridView(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    /** 
     * Instantiates a new expandable height grid view. 
     * 
     * @param context the context 
     * @param attrs the attribute set 
     * @param defStyle the def style 
     */  
    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        // After construction the grid never takes focus itself. A caller that needs focus must set
        // it again.
        this.setFocusable(false);  
    }  

    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        if (isExpandable) {  
            // Calculate entire height by providing a very large height hint.  
            // But do not use the highest 2 bits of this integer; those are  
            // reserved for the MeasureSpec mode.  
            int expandSpec = MeasureSpec.makeMeasureSpec(  
			View.MEASURED_SIZE_MASK,   
			MeasureSpec.AT_MOST);  
 
            super.onMeasure(widthMeasureSpec, expandSpec);  
 
        } else {  
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        }  
    }  
 
    /** 
     * Set whether the view is expandable or not.
     * 
     * @param expandable the new expandable 
     */  
    public void setExpandable(boolean expandable) {  
        // This takes effect on the next measure pass. It does not request a layout by itself.
        this.isExpandable = expandable;  
    }  
}
