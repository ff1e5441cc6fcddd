/*
 * Contract for a floating view that callers show, hide, lay out with params and destroy.
 */
package com.obronex.ysproject.utils.music.view;

import android.view.View;
import android.view.ViewGroup;

public interface IFloatingView {

    void show();
    void hide();
    View getView();
    void setParams(View view, ViewGroup.LayoutParams params);
    void destroy();
}
