/*
 * Declares GreenDBManager, a class with no fields or methods.
 */
package com.melsavo.mylibrary.db;

public class GreenDBManager {
}
