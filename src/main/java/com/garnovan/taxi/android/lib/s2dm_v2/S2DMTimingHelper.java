/*
 * Runs a ticker thread that calls the shared state's handleTick about every 50 ms until disconnect
 * is flagged. Each phase (the flag check, the tick, the second check and the sleep) is timed and
 * passed to logTimerWarning with a 100 ms threshold, or 4000 ms for the sleep. A text returned by
 * the tick is logged as a warning. Any throwable ends the thread after one warning.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import android.os.SystemClock;

import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

class S2DMTimingHelper extends Thread {

    private S2DMSyncedState state;

    public S2DMTimingHelper(S2DMNetworkLayerImpl a_parent, S2DMSyncedState a_state) {
        state = a_state;
    }

    @Override
    public void run() {
        L.registerThread("s2_tik");
        runTicksInHelperThread();
    }

    private void runTicksInHelperThread() {
        try {
            while (true) {
                long l1 = SystemClock.elapsedRealtime();

                if (state.isDisconnecting()) return; // do this here specially, do not only have this in "condition" part of while()

                long l2 = SystemClock.elapsedRealtime();
                S2DMNetworkLayerImpl.logTimerWarning(l2 - l1, 100, "s2dm_ticker_xx1", "timexx1: " + (l2 - l1));
                l1 = SystemClock.elapsedRealtime();

                // Queues pings and reconnect messages as needed; a non-null result means incoming
                // silence went past the limit.
                String tooLongPeriodMessage = onTick();

                l2 = SystemClock.elapsedRealtime();
                S2DMNetworkLayerImpl.logTimerWarning(l2 - l1, 100, "s2dm_ticker_xx2", "timexx2: " + (l2 - l1));

                if (tooLongPeriodMessage != null) {
                    L.warn("[ticker] " + tooLongPeriodMessage);
                }

                l1 = SystemClock.elapsedRealtime();

                if (state.isDisconnecting()) return; // we do this check again not to make some lengthy sleep here if done and longer in "ticker" part ...

                l2 = SystemClock.elapsedRealtime();
                S2DMNetworkLayerImpl.logTimerWarning(l2 - l1, 100, "s2dm_ticker_xx3", "timexx3: " + (l2 - l1));
                l1 = SystemClock.elapsedRealtime();

                // Spacing between ticks, so a ping goes out at most about 50 ms after its period
                // elapses, plus any tick delay.
                UC.sleep(50);

                l2 = SystemClock.elapsedRealtime();
                S2DMNetworkLayerImpl.logTimerWarning(l2 - l1, 4000, "s2dm_ticker_xx4", "timexx44: " + (l2 - l1));
            }
        } catch (Throwable x) {
            // The ticker is not restarted here, so after an exception the connection gets no pings
            // or silence checks.
            L.warn("x in runTicksInHelperThread - x: " + UC.shortenExString(x));
        }
    }

    private String onTick() {
        return state.handleTick();
    }

}
