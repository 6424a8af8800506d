/*
 * Shows a snapshot of LogManagement's entries in a plain list, under a toolbar whose navigation
 * button finishes the activity. Entries added later appear only when the screen is opened again,
 * because the adapter gets a copied list.
 */
package app.openconnect;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.openconnect.core.LogManagement;

/**
 * Lists what LogManagement holds, oldest first.
 */
public class LogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((view) -> finish());

        ListView logList = findViewById(R.id.log_list);
        // getEntries returns a copy taken under the lock, so the adapter never sees the fetch
        // thread's later writes.
        logList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                LogManagement.INSTANCE.getEntries()));
    }
}
