/* Stand-in for Fabric and Crashlytics (not served by any package registry): own code with only the members this app calls. */
package io.fabric.sdk.android;

public abstract class Kit {
}
