// Stand-in for the Start.io (StartApp) SDK; no ad ever loads.
package com.startapp.sdk.adsbase;

public class Ad {
    public String getErrorMessage() {
        return "No ad available";
    }
}
