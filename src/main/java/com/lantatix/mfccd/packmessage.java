/*
 * Declares an empty class with no fields or methods.
 */
package com.lantatix.mfccd;

public class packmessage {
}
