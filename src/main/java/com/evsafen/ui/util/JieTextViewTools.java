package com.evsafen.ui.util;

import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text size helpers; sizes are in sp.
 */
public class JieTextViewTools {

    /**
     * The text shrinks to the largest of the given sizes that fits the view.
     */
    public static void setAutoSize(TextView textView, int... sizes) {
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textView, sizes, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Turns auto size off, so the fixed size holds.
     */
    public static void setSize(TextView textView, int size) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
