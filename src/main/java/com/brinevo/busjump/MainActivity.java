package com.brinevo.busjump;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import processing.android.PFragment;

public class MainActivity extends Activity {

    Busjump sketch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        sketch = new Busjump();
        new PFragment(sketch).setView(frame, this);
    }
}
