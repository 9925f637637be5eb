/*
 * Declares MyOpenHelper, a class with no fields or methods.
 */
package com.melsavo.mylibrary.db.help;

public class MyOpenHelper {
}
