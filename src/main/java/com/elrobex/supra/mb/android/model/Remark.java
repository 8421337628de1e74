/*
 * Serializable holder of one text value; toString returns that text as is, so it gives null when
 * the text was never set.
 */
package com.elrobex.supra.mb.android.model;

import java.io.Serializable;

public final class Remark implements Serializable {

    private String text;

    /**
	 * @return the text
	 */
    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return text;
    }

}
