/*
 * Stand-in for the Processing for Android core library, which no registry here serves: not the
 * library, only what MainActivity calls. It puts the sketch's View into the container and starts it.
 */
package processing.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import processing.core.PApplet;

public class PFragment {

    private final PApplet sketch;

    public PFragment(PApplet sketch) {
        this.sketch = sketch;
    }

    public void setView(View container, Activity activity) {
        ((ViewGroup) container).addView(sketch.start(activity));
    }
}
