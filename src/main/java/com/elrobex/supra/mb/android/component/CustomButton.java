/*
 * Button subclass with no behaviour of its own; each constructor passes straight to Button, and
 * the dialogs cast their submit view to this type.
 */
package com.elrobex.supra.mb.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
