/*
 * Defines only the constructor that layout inflation calls, so the view can be declared in XML but
 * not built from a Context alone.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The viewer's time labels (seek position and length): a plain TextView.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
