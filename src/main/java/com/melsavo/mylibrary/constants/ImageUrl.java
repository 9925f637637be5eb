/*
 * Declares ImageUrl, a class with no fields or methods.
 */
package com.melsavo.mylibrary.constants;

public class ImageUrl {
}
