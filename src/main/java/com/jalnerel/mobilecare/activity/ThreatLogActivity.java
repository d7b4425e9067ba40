/*
 * Shows a list of logged threats. onCreate inflates the layout, binds a ThreatLogAdapter to the
 * list and starts a ThreatLogLoadThread, while the constructor creates the ThreatLogHandler held
 * in handler.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class ThreatLogActivity extends BaseActivity {

    ListView logList;
    ThreatLogAdapter adapter;
    TextView emptyView;

    /**
     * Always 0, since the constructor is the only place it is set.
     */
    private final int mode;

    Handler handler;

    public ThreatLogActivity() {
        super();
        mode = 0;
        handler = new ThreatLogHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_threat_log);

        logList = findViewById(R.id.log_list);

        emptyView = findViewById(R.id.no_log_text);

        adapter = new ThreatLogAdapter(this);

        logList.setAdapter(adapter);

        // Started after the adapter is attached to the list.
        ThreatLogLoadThread loader = new ThreatLogLoadThread(this);
        loader.start();
    }

    @Override
    protected Object getPageKey() {
        return R.string.threat_log;
    }

}
