package com.cylazo.superoffer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags. Each tag may hold a view, set with setTagResID, drawn to its right (a
 * separator); it is hidden on the tag that ends a line, so no line ends with a separator.
 */
public class TagFlowLayout extends FlowLayout {
    private int tagResID;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagResID(int tagResID) {
        this.tagResID = tagResID;
        // Triggers a new measure, which resets the separators and hides them for the new id.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every separator is shown first; the ones ending a line are hidden while measuring.
        // INVISIBLE keeps its room, so the line breaks stay the same.
        for (int i = 0; i < getChildCount(); i++) {
            setSeparatorVisibility(getChildAt(i), VISIBLE);
        }
        // The hiding happens in FlowLayout.onMeasure, through onLineEnd.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLineEnd(View child) {
        // child is null when no child is visible, and setSeparatorVisibility ignores null.
        setSeparatorVisibility(child, INVISIBLE);
    }

    private void setSeparatorVisibility(View tag, int visibility) {
        // A tagResID of 0 means the tags have no separators.
        View separator = tag == null || tagResID == 0 ? null : tag.findViewById(tagResID);
        if (separator != null) {
            separator.setVisibility(visibility);
        }
    }
}
