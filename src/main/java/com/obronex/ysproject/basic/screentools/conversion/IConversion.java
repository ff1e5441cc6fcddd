/*
 * Declares a single operation that takes a view together with an AbsLoadViewHelper and transforms
 * the view.
 */
package com.obronex.ysproject.basic.screentools.conversion;

import android.view.View;

import com.obronex.ysproject.basic.screentools.loadviewhelper.AbsLoadViewHelper;

public interface IConversion {
    void transform(View view, AbsLoadViewHelper loadViewHelper);
}
