/*
 * Declares an empty class with no fields or methods.
 */
package com.brabebex.android.client;

public class CustomDialog {
}
