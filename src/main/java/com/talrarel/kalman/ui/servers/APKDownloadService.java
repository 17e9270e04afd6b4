/*
 * An IntentService whose worker thread receives each queued intent and does nothing with it.
 */
package com.talrarel.kalman.ui.servers;

import android.app.IntentService;
import android.content.Intent;

public class APKDownloadService extends IntentService {

    protected APKDownloadService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        
    }
}
