/*
 * EditText subclass whose three constructors forward to EditText and also keep the Context they
 * receive in a private field; it adds no other behaviour.
 */
package com.elrobex.supra.mb.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
	
	private Context context;
	
    public CustomEditText(Context context) {
        super(context);
        this.context = context;
    }
    
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
}
