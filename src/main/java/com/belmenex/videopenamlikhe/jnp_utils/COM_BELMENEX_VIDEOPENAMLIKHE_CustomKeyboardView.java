/*
 * Subclasses the platform KeyboardView without changes. Its only constructor takes a Context and
 * an AttributeSet, the form that inflating it from a layout needs.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The in-app keyboard that ShayriEditActivity's layout inflates.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView extends KeyboardView {

    public COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
