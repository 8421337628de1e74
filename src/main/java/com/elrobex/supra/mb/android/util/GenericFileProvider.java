/*
 * Adds no behaviour to the androidx FileProvider; all of its logic is inherited.
 */
package com.elrobex.supra.mb.android.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{

}
