package galrelix.epicureanapp;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Class for defining behavior of an event inside of the 
 * custom event ListView adapter
 */
public class SingleEventLayout extends LinearLayout {

    /**
     * Adds no behavior beyond a plain LinearLayout.
     */
    public SingleEventLayout(Context context) {
       super(context);
    }
    
}
