/*
 * Reads lines from the socket and queues them on the shared state until the stream ends, reading
 * fails, or the state reports disconnecting. When reading stops, it interrupts the connection
 * thread so that thread ends its pass and cleans up.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.BufferedReader;
import java.io.IOException;

class S2DMNetworkReaderHelper extends Thread {

    private BufferedReader reader = null;
    private S2DMSyncedState state = null;
    private S2DMNetworkLayerImpl parent;

    public S2DMNetworkReaderHelper(S2DMNetworkLayerImpl aparent,
                   S2DMSyncedState astate, BufferedReader areader) {

    	parent = aparent;
        state = astate;
        reader = areader;
    }

    @Override
    public void run() {
        L.registerThread("s2__in");
    	readNetworkMessagesInHelperThread();
    }

    
    private void readNetworkMessagesInHelperThread() {

    	if (DevConstants.addS2DMEnterExitDelay) {
			UC.sleep(6 * 1000);
		}

        boolean wasInterrupted = false;
        try {
            while (true) {
	           	String line = readMessageText();
                // Checked after each read, so a line that arrives during shutdown is dropped
                // rather than queued.
                if (state.isDisconnecting()) {
	                break;
	            }
	            state.inQueue_addLast(line);
	        }

	    } catch (IOException x) {
	        L.warn("[readNetworkMessagesInHelperThread] - IOException"
						+ " - x: " + UC.shortenExString(x));
	    } catch (Throwable x) {
	        L.warn("[readNetworkMessagesInHelperThread] - xx", x);
	    }
	    
	    if (wasInterrupted) {
	        L.log(" ** readNetworkMessagesInHelperThread - detected wasInterrupted: "
		        + wasInterrupted + " - exit");
	    } else {
	    	// notify the main thread to handle socket / connection error
    		parent.interruptMainThread();
	    }
	}


    /*
     * returns the next line read from the socket,
     * throws IOException when the end of the stream is reached
     */
    private String readMessageText() throws IOException {
	    // A null from readLine means the stream has ended. Turning it into an IOException sends it
	    // down the same exit path as a socket error.
	    String line = reader.readLine();
        if (line == null) {
            throw new IOException("eof reached");
        }
	    S2DMNetworkLayerImpl.dlog("[  <<   ] [" + line + "]");
        state.onMessageRead();
        return line;
    }
}
