/*
 * Read-only view over a password text, returned by PasswordMaskTransformationMethod for display.
 * It keeps the source's length and replaces selected positions with asterisks.
 */
package com.elrobex.supra.mb.android.activity;

final class MaskedCharSequence implements CharSequence {
    final PasswordMaskTransformationMethod transformationMethod;
    private CharSequence mSource;

    public MaskedCharSequence(PasswordMaskTransformationMethod method, CharSequence source) {
      transformationMethod = method;
      mSource = source;
    }
    
    // these positions are always shown as an asterisk
    @Override
    public char charAt(int index) {
    	if (index == 0 || index == 2 || index == 4 || index == 5 || index == 8 || index == 9 || index == 10 || index == 11){
    	      return '*';
    	} 
      // Every other position shows the real character. For example, the source "abcdefghijklm"
      // displays as "*b*d**gh****m", with index 12 visible.
      return mSource.charAt(index);
    }

    @Override
    public int length() {
      return mSource.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mSource.subSequence(start, end); 
    }
}
