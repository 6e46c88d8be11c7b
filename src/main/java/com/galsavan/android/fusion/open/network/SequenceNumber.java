/*
 * Process-wide singleton that maps in-flight request sequence numbers to a group code, so a whole
 * group can be cancelled at once. Numbers are registered with addSequenceNumber and dropped with
 * removeSequenceNumber. cancelRequest unsuppresses each matching number in RequestManager, so
 * NetworkHelper skips its listener callback, then deletes the entries. Every access to the map is
 * synchronized on the instance.
 */
package com.galsavan.android.fusion.open.network;

import android.util.SparseIntArray;

import com.galsavan.android.fusion.request2.RequestManager;

import java.util.Vector;

public class SequenceNumber {

    public static final int GROUP_CONFIGURE_REQUEST = 0x01;

    public static final int GROUP_INIT_REQUEST = 0x02;

    public static final int GROUP_TOKEN_REQUEST = 0x03;

    public static final int GROUP_VERIFY_TOKEN_REQUEST = 0x04;

    public static final int GROUP_PAY_REQUEST = 0x05;

    public static final int GROUP_STATISTICS_REQUEST = 0x100;

    /**
     * Keyed by sequence number with the group code as value. A number registered twice keeps only
     * its latest group.
     */
    private SparseIntArray pendingRequests = new SparseIntArray();

    private SequenceNumber() {
    }

    public static SequenceNumber getInstance() {
        return SequenceNumberHolder.INSTANCE;
    }

    public void addSequenceNumber(int requestCode, int group) {
        synchronized (this) {
            pendingRequests.put(requestCode, group);
        }
    }

    public void cancelRequest(int groupType) {
        synchronized (this) {
            // Keys are collected first and deleted after the loop, because deleting inside the
            // index loop would shift later entries and skip some.
            Vector<Integer> list = new Vector<Integer>();
            for (int i = 0; i < pendingRequests.size(); i++) {
                int type = pendingRequests.valueAt(i);
                if (type == groupType) {
                    int key = pendingRequests.keyAt(i);
                    list.add(key);
                    RequestManager.getInstance().unsuppress(key);
                }
            }
            for (int key : list) {
                pendingRequests.delete(key);
            }
        }
    }

    public void cancelRequestAll() {
        // Cancels only these six groups; entries with any other group value remain.
        cancelRequest(GROUP_CONFIGURE_REQUEST);
        cancelRequest(GROUP_INIT_REQUEST);
        cancelRequest(GROUP_TOKEN_REQUEST);
        cancelRequest(GROUP_VERIFY_TOKEN_REQUEST);
        cancelRequest(GROUP_PAY_REQUEST);
        cancelRequest(GROUP_STATISTICS_REQUEST);
    }

    public int getSequenceNumber() {
        // Only allocates a number; it is not registered until addSequenceNumber is called with it.
        return NetworkHelper.allocateSequenceNumber();
    }

    public void removeSequenceNumber(int requestCode) {
        synchronized (this) {
            pendingRequests.delete(requestCode);
        }
    }

    /**
     * The holder is initialized on the first getInstance call, and the JVM's class initialization
     * makes that creation happen once across threads.
     */
    private static class SequenceNumberHolder {
        private static final SequenceNumber INSTANCE = new SequenceNumber();
    }

}
