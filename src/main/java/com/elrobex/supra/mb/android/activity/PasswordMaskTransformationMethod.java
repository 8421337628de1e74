package com.elrobex.supra.mb.android.activity;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * PasswordTransformationMethod that displays the characters at positions 0, 2,
 * 4, 5 and 8 to 11 as asterisks and leaves the other characters visible.
 */
public final class PasswordMaskTransformationMethod
        extends PasswordTransformationMethod {

  /*
   * @see
   * android.text.method.PasswordTransformationMethod#getTransformation(java.lang
   * .CharSequence, android.view.View)
   */
  @Override
  public final CharSequence getTransformation(CharSequence source, View view) {
    // Each call builds a new wrapper that keeps the source and reads through it on every access.
    return new MaskedCharSequence(this, source);
  }
}
