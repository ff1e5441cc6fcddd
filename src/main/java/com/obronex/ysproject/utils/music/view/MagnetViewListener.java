/*
 * Callback interface passing the raw touch MotionEvent with each click.
 */
package com.obronex.ysproject.utils.music.view;

import android.view.MotionEvent;

public interface MagnetViewListener {

    void onClick(MotionEvent event);
}
