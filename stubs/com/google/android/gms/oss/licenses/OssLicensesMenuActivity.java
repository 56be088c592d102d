// Stand-in for Play services' open-source licences screen (not served here): lists the libraries
// the app ships, each with its licence, one a line in the app's res/raw/third_party_licenses.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> libraries = new ArrayList<>();
        int id = getResources().getIdentifier("third_party_licenses", "raw", getPackageName());
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getResources().openRawResource(id), "UTF-8"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty()) {
                    libraries.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, libraries));
        setContentView(list);
    }
}
