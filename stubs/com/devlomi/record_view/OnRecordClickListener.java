// Stand-in for com.devlomi:record-view (served by no registry): a tap on the button when it does not record.
package com.devlomi.record_view;

import android.view.View;

public interface OnRecordClickListener {
    void onClick(View v);
}
