/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ellavik.android.util;

public class SubscriptionDetailsUtil {

}
