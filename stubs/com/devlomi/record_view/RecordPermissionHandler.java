// Stand-in for com.devlomi:record-view (served by no registry): asked before a recording starts.
package com.devlomi.record_view;

public interface RecordPermissionHandler {
    boolean isPermissionGranted();
}
