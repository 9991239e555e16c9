package app.farm.model;

import android.net.TrafficStats;

/**
 * The bytes received and sent by the app (by its uid) at the moment the snapshot was taken.
 */
public class TrafficSnapshot {
    private final long rxBytes;
    private final long txBytes;
    private final long createdAt;

    public TrafficSnapshot(int uid) {
        this.rxBytes = TrafficStats.getUidRxBytes(uid);
        this.txBytes = TrafficStats.getUidTxBytes(uid);
        this.createdAt = System.currentTimeMillis();
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    /** When the snapshot was taken (epoch milliseconds). */
    public long getCreatedAt() {
        return createdAt;
    }

    /** False when the device does not count traffic per app. */
    public boolean isValid() {
        return rxBytes != TrafficStats.UNSUPPORTED && txBytes != TrafficStats.UNSUPPORTED;
    }
}
