/*
 * Runs one Bluetooth LE scan for the whole app and passes each advertisement to a single listener
 * as a "name,rssi" string. getInstance builds one shared object on the application context.
 * startScan and stopScan switch the scan and the scanning flag. Results from the system callback
 * are posted to the main looper and delivered only while scanning is still true and a listener is
 * set.
 */
package com.talrarel.kalman.ui.activitys.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Bluetooth LE scan for treasure beacons. Each advertisement seen is reported on the main thread as
 * "code,rssi", the code being the beacon's name (its address when it has none). Without an enabled
 * adapter or the scan permission nothing is reported.
 */
public class BeaconScanner {
    public interface ScanCallback {
        void onResult(String record);
    }

    /**
     * Built on the application context, so the shared object never holds on to an Activity.
     */
    private static BeaconScanner instance;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by each setCallback call, so only the last listener gets results; null drops them.
     */
    private ScanCallback callback;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            // With a null name the device address takes its place, e.g. a signal of -67 gives
            // "<name or address>,-67".
            final String record = (name != null ? name : device.getAddress()) + "," + rssi;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted task runs, not when the result arrived, so results
                    // still queued after stopScan or after the callback is cleared are dropped.
                    if (scanning && callback != null) callback.onResult(record);
                }
            });
        }
    };

    private BeaconScanner(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager leaves adapter null, and startScan then returns at once.
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public static synchronized BeaconScanner getInstance(Context context) {
        if (instance == null) instance = new BeaconScanner(context.getApplicationContext());
        return instance;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public synchronized void startScan() {
        if (scanning || adapter == null || !adapter.isEnabled()) return;
        try {
            // scanning takes the value startLeScan returns, so a refused start leaves it false and
            // a later call tries again.
            scanning = adapter.startLeScan(leCallback);
        } catch (SecurityException e) {
            scanning = false;
        }
    }

    public synchronized void stopScan() {
        if (!scanning) return;
        // The flag is cleared before the stop call, so posted results are dropped even if
        // stopLeScan throws.
        scanning = false;
        try {
            adapter.stopLeScan(leCallback);
        } catch (SecurityException ignored) {
        }
    }
}
