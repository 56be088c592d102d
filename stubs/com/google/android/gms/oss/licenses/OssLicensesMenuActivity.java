// Stand-in for Play services' open-source licences screen (not served here).
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        text.setText("The open-source licences list is not available in this build.");
        setContentView(text);
    }
}
