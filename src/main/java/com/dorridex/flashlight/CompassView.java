package com.dorridex.flashlight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the compass art turned to the direction the activity hands it.
 */
public class CompassView extends ImageView {

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the art to the given direction in degrees and redraws it.
     */
    public void updateDirection(float direction) {
        setRotation(direction);
    }
}
