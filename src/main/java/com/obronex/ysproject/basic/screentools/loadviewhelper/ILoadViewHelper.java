/*
 * Declares five operations that each take a view, named for size and font, minimum and maximum
 * size, padding and margins, plus one that maps an int key to an int value.
 */
package com.obronex.ysproject.basic.screentools.loadviewhelper;

import android.view.View;

public interface ILoadViewHelper {
    void loadWidthHeightFont(View view);

    void loadMinWidthAndHeight(View view);

    void loadMaxWidthAndHeight(View view);

    void loadPadding(View view);

    void loadLayoutMargin(View view);

    int loadCustomAttrValue(int key);
}
