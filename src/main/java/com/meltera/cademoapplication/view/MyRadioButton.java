package com.meltera.cademoapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton outside a RadioGroup that a second tap unticks again, used for the privacy tick.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // RadioButton only ever ticks itself; here every tap flips the state.
        setChecked(!isChecked());
    }
}
