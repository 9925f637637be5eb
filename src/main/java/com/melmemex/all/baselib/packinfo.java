/*
 * Declares an empty public class with no members or behavior.
 */
package com.melmemex.all.baselib;

public class packinfo {
}
