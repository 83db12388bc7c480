/*
 * Runs a dedicated thread that drains the shared state's outgoing queue and writes each message to
 * the socket writer as one flushed line. It stops once the state reports disconnecting. Ping
 * messages get the write-time clock appended, and any write slower than 200 ms is logged with
 * per-step timings. When the loop ends for any reason other than an interrupt, it asks the parent
 * to interrupt its main thread so the connection can be torn down.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import android.os.SystemClock;

import com.garnovan.core.lib.utils.L;

import java.io.BufferedWriter;
import java.io.IOException;

class S2DMNetworkWriterHelper extends Thread {
    private S2DMNetworkLayerImpl parent;
    private S2DMSyncedState state;
    private BufferedWriter writer;

    public S2DMNetworkWriterHelper(S2DMNetworkLayerImpl a_parent, S2DMSyncedState a_state, BufferedWriter a_writer) {
        parent = a_parent;
        state = a_state;
        writer = a_writer;
    }

    @Override
    public void run() {
        L.registerThread("s2_out");
        writeNetworkMessagesInHelperThread();
    }

    /**
     * Runs until disconnect is flagged, the thread is interrupted, or a write fails.
     */
    private void writeNetworkMessagesInHelperThread() {
        boolean wasInterrupted = false;
        try {
            while (!state.isDisconnecting()) {
                String msg = state.outQueue_takeFirst();
                // The take above can block for a long time, so disconnect is checked again; a
                // message taken after disconnect was flagged is dropped instead of written.
                if (state.isDisconnecting()) break;
                writeMessageText(msg);
            }
        } catch (IOException x) {
            L.warn("IOException in writeNetworkMessagesInHelperThread: " + x);
        } catch (InterruptedException x) {
            // ignore - if we were interrupted, we also stop
            wasInterrupted = true;
        } catch (Throwable x) {
            L.warn("x in writeNetworkMessagesInHelperThread - x: " + x);
        }
        // An interrupt is treated as an ordered stop from outside, so the parent is not woken. An
        // I/O failure, any other throwable, or a normal loop exit all interrupt the parent's main
        // thread.
        if (!wasInterrupted) parent.interruptMainThread();
    }

    private void writeMessageText(String line) throws IOException {
        // Appends the realtime at write, so "u|CMN_PING|3,7,1000" queued at 1000 ms and written at
        // 1005 ms goes out as "u|CMN_PING|3,7,1000,1005", showing the queue delay.
        if (line.indexOf("|CMN_PING|") != -1) {
            line += "," + SystemClock.elapsedRealtime();
        }

        S2DMNetworkLayerImpl.dlog("[  >>   ] [" + line + "]");

        long l1 = SystemClock.elapsedRealtime();
        writer.write(line);
        long l2 = SystemClock.elapsedRealtime();
        writer.newLine();
        long l3 = SystemClock.elapsedRealtime();
        writer.flush();
        long l4 = SystemClock.elapsedRealtime();

        // Total of write, newLine and flush; l2-l1, l3-l2 and l4-l3 split it so a slow flush can
        // be told apart from a slow write.
        if (l4 - l1 > 200) {
            S2DMNetworkLayerImpl.logTimerWarning(l4 - l1, 200, "writeMessageText", "writexx: " + (l4 - l1) + ", writexx1: " + (l2 - l1) + ", writexx2: " + (l3 - l2) + ", writexx2: " + (l4 - l3));
        }

        // register we have written that message
        state.onMessageWritten();
    }
}
