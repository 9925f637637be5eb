/*
 * Declares an empty class with no members in the api package.
 */
package com.evvatec.lrtravel.api;

public class packinfo {
}
