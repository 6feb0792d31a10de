/*
 * Adds nothing to HorizontalScrollView. The two-argument constructor is the one layout inflation
 * needs, so the class can be declared in XML.
 */
package zensanor.moviex.maker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The movie editor's sideways effect strip: only looked up from its layout, so a plain
 * horizontally scrolling view is all it needs.
 */
public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
