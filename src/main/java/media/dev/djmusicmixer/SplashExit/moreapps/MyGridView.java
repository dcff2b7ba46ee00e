package media.dev.djmusicmixer.SplashExit.moreapps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The exit screen's grid of more apps, inflated from its layout.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
