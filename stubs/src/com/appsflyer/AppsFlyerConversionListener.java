/* Stand-in for the AppsFlyer attribution SDK (served only in a form whose members differ from the ones this app calls): own code with only the members this app calls. */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void a(Map<String, String> conversionData);

    void a();

    void b();
}
