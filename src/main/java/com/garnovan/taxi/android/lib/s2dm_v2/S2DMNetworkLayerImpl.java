/*
 * Keeps one client connection to a message server alive and turns its lines into status changes
 * and listener callbacks. connect creates the shared S2DMSyncedState and starts a connection
 * thread that loops: open a socket, queue a login line, start writer, reader and timing helper
 * threads, then take incoming lines from the state and check each one against the expected login
 * sequence. Any failure or disconnect ends the pass. The loop then closes the socket, joins the
 * helpers, and either reconnects after a pause or stops, depending on the state's auto-reconnect
 * flag. Callers, the connection thread and the helpers share the S2DMSyncedState and the
 * connection thread's interrupt.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import android.os.SystemClock;

import com.garnovan.core.lib.api.s2dm.S2DMListener;
import com.garnovan.core.lib.api.s2dm.S2DMLoginType;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.ErrorChannels;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.s2dm.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

class S2DMNetworkLayerImpl implements IS2DMNetworkLayer {

    private S2DMLoginType loginType = null;
    private String host = null;
    private int port = 0;
    private String userName = null;
    private String password = null;
    private S2DMListener s2dmListener = null;
    /**
     * Created once by connect and passed to every helper thread. sendMessage, getConnStatus,
     * getConnDebugInfo and injectInternalIncomingMessage read it, so they must run after connect.
     */
    private S2DMSyncedState state = null;

    private Socket socket = null;
    private BufferedReader reader = null;
    private BufferedWriter writer = null;
    /**
     * Runs doWorkInMainThread. disconnect interrupts it unless disconnect is itself called on this
     * thread.
     */
    private S2DMConnectionHelper mainThread = null;

    /**
     * Recreated on each successful connect and set back to null by waitForHelperThreads. A null
     * writer helper means no helpers were started in the current pass.
     */
    private S2DMNetworkWriterHelper writerHelperThread = null;
    private S2DMNetworkReaderHelper readerHelperThread = null;
    private S2DMTimingHelper timingHelperThread = null;
    

    S2DMNetworkLayerImpl(
        S2DMLoginType aloginType,
        S2DMListener as2dmListener,
        String ahost,
        int aport,
        String auserName,
        String apassword) {

        loginType = aloginType;
        s2dmListener = as2dmListener;
        host = ahost;
        port = aport;
        userName = auserName;
        password = apassword;
    }


	/**
	 * Warns when a timed step took at least the allowed milliseconds, and only if ErrorChannels
	 * returns a non-null prefix for that channel. For example, a close that takes 250 ms against a
	 * limit of 200 passes the threshold, and the log then depends on that prefix.
	 */
	static void logTimerWarning(long timeDiff, long maxAcceptedTimeDiff, String channelName, String st) {
		if (timeDiff >= maxAcceptedTimeDiff) {
			String prefix = ErrorChannels.onTimedOperationErrorForChannel(channelName);
			if (prefix != null) {
				L.warn("[s2dm_network] " + st + " " + prefix);
			}
		}
	}
	
	/**
	 * Logs only while traffic dumping is on. The "" + concatenation prints a null text as "null".
	 */
	static void dlog(String text) {
		if (DevConstants.dumpS2DMTraffic) {
			L.log("" + text);
		}
	}
	
	
    
    @Override
    public synchronized void s2dm_network_connect() {
        try {
        	if (DevConstants.dumpS2DMTraffic) {
        		L.log("[network] connect - enter");
        	}

            if (state != null) {
                String mes = "(state != null) in connect";
                L.warn(mes);
                throw new RuntimeException(mes);
            }

            // The state must exist before the thread starts, because the loop uses it from its
            // first step.
            state = new S2DMSyncedState();
            startMainThread();

        	if (DevConstants.dumpS2DMTraffic) {
        		L.log("[network] connect - done");
        	}
        } catch (Throwable x) {
            L.warn("x in S2DMNetworkLayerImpl.connect", x);
        }
    }


    @Override
    public synchronized void s2dm_network_disconnect() {
        try {
            if (state == null) {
                String mes = "(state == null) in disconnect";
                L.warn(mes);
                throw new RuntimeException(mes);
            }

            state.onExternalDisconnect();

            // Skipped on the connection thread itself, where the call would only interrupt its own
            // thread.
            if (Thread.currentThread() != mainThread) {
                interruptMainThread();
            }

        } catch (Throwable x) {
            L.warn("x in disconnect", x);
        }
    }


    @Override
    public void sendMessage(String mes) {
        // Only adds the line to the shared state's outgoing queue. Nothing is written to the
        // socket on the caller's thread.
        state.outQueue_addLast(mes);
    }

    @Override
    public int getConnStatus() {
        return state.getConnStatus();
    }

    @Override
    public String getConnDebugInfo() {
		return state.getConnDebugInfo();
	}
	
    @Override
    public void injectInternalIncomingMessage(String message) {
        state.injectInternalIncomingMessage(message);
    }

    ////////////////////////////////////////////////////////////////////
    // CONNECT : DISCONNECT
    ////////////////////////////////////////////////////////////////////

    private void startMainThread() {

        // Guards against a second connection thread for this instance. connect's state check
        // normally stops this case earlier.
        if (mainThread != null) {
            String mes = "(mainThread != null) in startMainThread";
            L.warn(mes);
            throw new RuntimeException(mes);
        }

        mainThread = new S2DMConnectionHelper(this);
        mainThread.setName("S2DMConnectionHelper");
        mainThread.start();
    }


    /*
     * valid messages:
     * - exactly two '|' separators
     * - after the first received message from server
     *   -> starting with our own username
     */
    private boolean validateIncomingMessage(String mesline, int messageSeqNo) {
    	boolean rv = false;
	
	    //---------------------------
	    int counterSlash = 0;
	    // Counts every '|' in the line. "bob|CMN_PING|x" gives 2 and passes, while data containing
	    // its own '|' gives 3 and fails.
	    for (int i = 0; i < mesline.length(); i++) {
	        char ch = mesline.charAt(i);
	        if (ch == '|') {
	            counterSlash++;
	        }
	    }
	    if (counterSlash != 2) {
	        L.warn("[validateIncomingMessage] counterSlash: " + counterSlash);
	        return rv;
	    }		
	    
	    //----------------------------------------
	    if (
	    		messageSeqNo > 1
	    		&& !mesline.toLowerCase().startsWith(userName.toLowerCase() + "|")
	    ) {
	        // The first line is exempt. Every later line must start with our user name plus '|',
	        // ignoring case, so "Bob|..." passes for user "bob".
	        L.warn("[validateIncomingMessage] !mesline.startsWith userName: [" + userName + "] [" + mesline + "]");
	        return rv;
	    }
	    
	    rv = true;
	    return rv;
	}
	
	
	private void processIncomingMessage(String mesline) {

        Message message = Message.parseMessage(mesline);
        // The number of this line as the state counts it, where 1 is the first line.
        int messageSeqNo = state.onMessagePumped();
        
        // A failed check is only logged; the line still goes through the type checks below.
        if (!validateIncomingMessage(mesline, messageSeqNo)) {
	        L.warn("invalid incoming message (messageSeqNo = " + messageSeqNo + ") for [" + mesline + "] ");
	    }

        if (message == null) {
        	
        	L.warn("(message == null) (messageSeqNo = " + messageSeqNo + ") for [" + mesline + "] ");
        	if (messageSeqNo > 3) {
        		// allow accept invalid messages after the login message,
        		// e.g. injected messages
        		
        	} else {
        		throw new RuntimeException("(messageSeqNo <= 3) (message == null) for [" + mesline + "] ");
        	}

        } else {
            //------------------------------------
	        if (    (message.getMsgType() == Message.MessageType.NULL)
	         && "INTERNAL_MESSAGE_RECONNECT".equals(message.getData())
	        ) {
	            // doWorkInMainThread matches this exact text and logs it as its own case.
	            throw new RuntimeException("detected INTERNAL_MESSAGE_RECONNECT");
	        }
	        
	        if (messageSeqNo == 1) {		        	
	            if (message.getMsgType() != Message.MessageType.S2D_CHALANGE) {
	                String mes = "(messageSeqNo == " + messageSeqNo + ") bad message [" + mesline + "]";
	                L.warn(mes);
	                throw new RuntimeException(mes);
	            }
	        } else {
	        	//----------------------------------------
	            if (message.getMsgType() == Message.MessageType.S2D_CHALANGE) {
	                String mes = "(messageSeqNo == " + messageSeqNo + ") bad message [" + mesline + "]";
	                L.warn(mes);
	                throw new RuntimeException(mes);
	            }
	            
	            //----------------------------------------
	            if (messageSeqNo == 2) {
	                if (message.getMsgType() == Message.MessageType.S2D_LOGIN_ERR) {
	                	L.warn("(messageSeqNo == " + messageSeqNo + ") detected S2D_LOGIN_ERR [" + mesline + "]");
	                	// Login refused: only the status changes here, and no exception is thrown.
	                	setConnStatus(4);
	                } else if (message.getMsgType() == Message.MessageType.S2D_LOGIN_OK) {

	                    String mesdata = message.getData();
	                    if (mesdata == null) {
	                    	mesdata = "";
	                    }
	                    // The -1 limit keeps empty fields. The first comma field becomes the state
	                    // passed on: "abc,7" gives "abc", and empty data gives "", so dataarr[0]
	                    // always exists.
	                    String[] dataarr = mesdata.split(",", -1);
	                    String serverStateId = dataarr[0];
	                    
	                	// Passing -1 makes setConnStatus take the connect counter from the state.
	                	setConnStatus(5, serverStateId, -1);                    
	                } else {
	                    String mes = "(messageSeqNo == " + messageSeqNo + ") bad message [" + mesline + "]";
	                    L.warn(mes);
	                    throw new RuntimeException(mes);
	                }	                
	                
	            } else {
	                if (
	                	   (message.getMsgType() == Message.MessageType.S2D_LOGIN_OK)
	                    || (message.getMsgType() == Message.MessageType.S2D_LOGIN_ERR)
	                ) {
	                    String mes = "(messageSeqNo == " + messageSeqNo + ") bad message [" + mesline + "]";
	                    L.warn(mes);
	                    throw new RuntimeException(mes);
	                }
	                
	                //----------------------------------------
	                if (messageSeqNo == 3) {
	                    if (message.getMsgType() != Message.MessageType.S2C_ORD_STATE) {
	                        String mes = "(messageSeqNo == " + messageSeqNo + ") bad message [" + mesline + "]";
	                        L.warn(mes);
	                        throw new RuntimeException(mes);
	                    }
	                } else {
	                    if (message.getMsgType() == Message.MessageType.S2C_ORD_STATE) {
	                        String mes = "(messageSeqNo == " + messageSeqNo + ") bad message [" + mesline + "]";
	                        L.warn(mes);
	                        throw new RuntimeException(mes);
	                    }
	                }
	                //----------------------------------------
	                
	                // we use CMN_PING/CMN_PONG to poll/check the connection
	                if (message.getMsgType() == Message.MessageType.CMN_PING) {

	                    String mesdata = message.getData();
	                    if (mesdata == null) {
	                        mesdata = "";
	                    }
	                    // Answers a ping at once with a pong that carries the same data and is
	                    // sent under our user name.
	                    Message mesToSend = new Message(userName, Message.MessageType.CMN_PONG, mesdata);
	                    sendMessage(mesToSend.toString());                    
	                }
	                
	                if (message.getMsgType() == Message.MessageType.CMN_PONG) {

	                    try {
	                        String mesdata = message.getData();
	                        if (mesdata == null) {
	                            mesdata = "";
	                        }
	                        // A pong needs at least four comma fields. The fourth is read as an
	                        // elapsedRealtime value: with now at 120000 and the field at 117000,
	                        // the difference is 3000 ms, under the 5000 ms limit, so no warning is
	                        // logged.
	                        String[] dataarr = mesdata.split(",", -1);
	                        if (dataarr.length >= 4) {
	                        	long time2 = Long.parseLong(dataarr[3]);
	                        	long now = SystemClock.elapsedRealtime();
	                        	logTimerWarning(now - time2, 5000, "pong", "pong: " + (now - time2));
	                        }

	                    } catch (Throwable x2) {
	                        // A malformed fourth field is only logged; the pong is still forwarded
	                        // to the listener.
	                        L.warn("x in processing pong", x2);
	                    }
	                }
                    // forward / notify observers
                    s2dmListener.onLineRecieved(mesline);
	            }
	        }
        }
    }


    //////////////////////////////////////
    private void setConnStatus(int newConnStatus) {
        // Passes -1 so the counter comes from the state.
        setConnStatus(newConnStatus, null, -1);    	
    }

    
    /**
     * Stores the status in the state first, then tells the listener. A negative connectCounter
     * means the state's current counter is used. Listener exceptions are logged and swallowed, so
     * they cannot end the connection loop.
     */
    private void setConnStatus(int newConnStatus, String stateOnLogon, int connectCounter) {

    	state.setConnStatus(newConnStatus);
    	
        if (s2dmListener != null) {
        	
        	if (connectCounter < 0) {
        		connectCounter = state.getConnectCounter();
        	}
        	
            try {
                s2dmListener.onS2DMConnectionStatusChange(newConnStatus, stateOnLogon, connectCounter);
            } catch (Throwable x2) {
                L.warn("x in onS2DMConnectionStatusChange", x2);
            }
        }
    }

    private String getCounterSuffix() {
    	// Formats the connect counter for log lines, e.g. "[3]".
    	String st = "[" + state.getConnectCounter() + "]";
    	return st;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////
    // MAIN THREAD LOOP
    ///////////////////////////////////////////////////////////////////////////////////
    //
    void doWorkInMainThread() {

    	// The channel name under which connect failures and recoveries are reported to
    	// ErrorChannels.
    	String errorChannel = "S2DMNetworkLayerImpl_doConnectAndStartHelpers";
    	
    	try {
    		// Holds the start time, or the time of the last logged recovery, so a recovery log
    		// shows the time elapsed since then.
    		long prevl2 = SystemClock.elapsedRealtime();
    		
    		// Each pass is one connection attempt. The loop ends only when the auto-reconnect flag
    		// is false or a Throwable escapes the pass.
    		while (true) {
            //-- xxx - connecting
    			boolean isConnected = false;

    			long l1 = SystemClock.elapsedRealtime();
                try {
                	doConnectAndStartHelpers();
                	isConnected = true;
                	
                	// check for restore
                	String errorSuffix = ErrorChannels.onOperationDoneForChannel(errorChannel);
                	// When ErrorChannels returns a non-null suffix after a success, the code logs
                	// the connect as restored.
                	if (errorSuffix != null) {
                		// we have restored
                		long l2 = SystemClock.elapsedRealtime();
                		
                    	L.warn("[doConnect] - restored " + getCounterSuffix()
                    			+ " " + errorSuffix + " [time: " + (l2 - prevl2) + "]" );
                    	prevl2 = l2;
                	}

                } catch (Throwable x) {
                    // Concatenating with "" turns a null message into the text "null", so the
                    // substring checks below never see null.
                    String mes = "" + x.getMessage();

                    // Known socket error texts are matched by substring and reported to
                    // ErrorChannels under a short reason. Each is logged only when ErrorChannels
                    // returns a suffix, while any other failure is always logged with its stack
                    // trace.
                    if (mes.indexOf("failed to connect to") != -1) {
	                    String errorSuffix = ErrorChannels.onOperationErrorForChannel(
	                    		errorChannel, "failed to connect");
	                    
	    				if (errorSuffix != null) {
		                    long l2 = SystemClock.elapsedRealtime();

		                    L.warn("[doConnect] - error1 " + getCounterSuffix()
		                    		+ " " + errorSuffix 
		                    		+ " - x: " + UC.shortenExString(x) 
		                    		+ " [time: " + (l2 - l1) + "]" );
	                    }

                    } else if (mes.indexOf("Connection timed out") != -1) {
	                    String errorSuffix = ErrorChannels.onOperationErrorForChannel(
	                    		errorChannel, "Connection timed out");
	                    
	    				if (errorSuffix != null) {
		                    long l2 = SystemClock.elapsedRealtime();

		                    L.warn("[doConnect] - error2 " + getCounterSuffix()
		                    		+ " " + errorSuffix 
		                    		+ " - x: " + UC.shortenExString(x) 
		                    		+ " [time: " + (l2 - l1) + "]" );
	                    }

                    } else if (mes.indexOf("Network is unreachable") != -1) {
	                    String errorSuffix = ErrorChannels.onOperationErrorForChannel(
	                    		errorChannel, "Network is unreachable");
	                    
	    				if (errorSuffix != null) {
		                    long l2 = SystemClock.elapsedRealtime();

		                    L.warn("[doConnect] - error3 " + getCounterSuffix()
		                    		+ " " + errorSuffix 
		                    		+ " - x: " + UC.shortenExString(x) 
		                    		+ " [time: " + (l2 - l1) + "]" );
	                    }

                    } else if (mes.indexOf("No route to host") != -1) {
	                    String errorSuffix = ErrorChannels.onOperationErrorForChannel(
	                    		errorChannel, "No route to host");
	                    
	    				if (errorSuffix != null) {
		                    long l2 = SystemClock.elapsedRealtime();

		                    L.warn("[doConnect] - error4 " + getCounterSuffix()
		                    		+ " " + errorSuffix
		                    		+ " - x: " + UC.shortenExString(x) 
		                    		+ " [time: " + (l2 - l1) + "]" );
	                    }

                    } else if (mes.indexOf("EACCES (Permission denied)") != -1) {
	                    String errorSuffix = ErrorChannels.onOperationErrorForChannel(
	                    		errorChannel, "Permission denied");
	                    
	    				if (errorSuffix != null) {
		                    long l2 = SystemClock.elapsedRealtime();

		                    L.warn("[doConnect] - error5 " + getCounterSuffix()
		                    		+ " " + errorSuffix
		                    		+ " - x: " + UC.shortenExString(x) 
		                    		+ " [time: " + (l2 - l1) + "]" );
	            		}

                    } else if (mes.indexOf("socket failed: errno") != -1) {
	                    String errorSuffix = ErrorChannels.onOperationErrorForChannel(
	                    		errorChannel, "socket failed");
	                    
	    				if (errorSuffix != null) {
		                    long l2 = SystemClock.elapsedRealtime();

		                    L.warn("[doConnect] - error5 " + getCounterSuffix()
		                    		+ " " + errorSuffix
		                    		+ " - x: " + UC.shortenExString(x) 
		                    		+ " [time: " + (l2 - l1) + "]" );
	            		}

                    } else {
                        L.warn("[doConnect] xxxx " + getCounterSuffix() + " - xx", x);
                    }
	
	            } 	            
	
	            // -- zzz - processing
	            if (isConnected) {
	                // Runs only after a full connect. A failed connect goes straight to cleanup
	                // and the reconnect decision.
	                try {
	                    doProcessMessages();
	                } catch (InterruptedException x) {
	                    // Reached when this thread is interrupted, for example by disconnect or by
	                    // the reader helper when its read loop ends. It ends the pass like any
	                    // other error.
	                    L.warn("[doProcessMessages] - InterruptedException - x: " + x);
	
	                } catch (Throwable x) {
                        String mes = "" + x.getMessage();

                        // An exact match against the text thrown by processIncomingMessage.
                        if (mes.equals("detected INTERNAL_MESSAGE_RECONNECT")) {
                            L.warn("[doProcessMessages] - error1 " + getCounterSuffix() + " - x: " + UC.shortenExString(x));

                        } else if (mes.indexOf("got CMN_RECONNECT") != -1) {
                            L.warn("[doProcessMessages] - error2 " + getCounterSuffix() + " - x: " + UC.shortenExString(x));

                        } else {
                            L.warn("[doProcessMessages] xxxx " + getCounterSuffix() + " - xx", x);
                        }
	                }
	            }
	
	            // -- end of loop	
	            dlog("loop cycle done - call socketDisconnect");
	            
	            // Cleanup runs after every pass, whether connect failed, processing threw, or
	            // processing stopped because the state reported disconnecting.
	            setConnStatus(6);
	
	            state.onDisconnecting();
	            // Helpers are interrupted and the streams closed before the join. Joining first
	            // could wait indefinitely on a reader blocked in readLine, since an interrupt
	            // alone does not end a socket read.
	            socketDisconnect();
	
	            waitForHelperThreads();
	
	            // asure that interrupted is cleared :-)
	            Thread.interrupted();
	
	            // The interrupt status was just cleared, so an interrupt raised during this pass
	            // is not carried into the next one.
	            boolean autoReconnect = state.isAutoReconnect();
	            dlog("loop cycle done - autoReconnect: " + autoReconnect);
	
	            // Without auto-reconnect, status 1 is set and the thread ends. With it, status 2
	            // is announced with the state's counter plus one (4 when the counter is 3), and
	            // UC.sleep is then called with 3000 before the next attempt.
	            if (!autoReconnect) {
	            	
	            	if (DevConstants.addS2DMEnterExitDelay) {
	        			UC.sleep(6 * 1000);
	        		}
	            	
	                setConnStatus(1);
	                break;
	
	            } else {
	            	
	            	setConnStatus(2, null,
	            			state.getConnectCounter() + 1);
	            	UC.sleep(3 * 1000);
	            }
	
	        }
    	
    	} catch (Throwable x) {
            // Only a Throwable that escapes the per-pass handling lands here, and it ends the loop
            // without reconnecting.
            L.warn("x in ReconnectThread.run -  x: " + x);
        }
        
	    dlog(" run loop - exit");		    
	}
	    
	    
    /**
     * The order matters: status 2, open the socket with a 5000 ms timeout, status 3, then queue
     * the login line before any helper starts. An exception from the socket leaves the helpers
     * unstarted, which waitForHelperThreads relies on.
     */
    private void doConnectAndStartHelpers() throws InterruptedException, IOException {

    	state.onConnecting(userName);
        setConnStatus(2);
        socketConnect();

        // prepare for reading and writing
        setConnStatus(3);
        state.onConnected();
        sendMessage(prepareLoginMessage());
        startHelperThreads();
    }


    private String prepareLoginMessage() {
        String message = null;

        // For user "u1" and password "pw", DRIVER gives "u1|D2S_LOGIN|dpw"; any other login type
        // uses 'c' instead of 'd'.
        switch (loginType) {
            case DRIVER:
                message = userName + "|D2S_LOGIN|d" + password;
                break;
            default:
                message = userName + "|D2S_LOGIN|c" + password;
                break;
        }

        return message;
    }


    private void socketConnect() throws IOException {
    	dlog("     socketConnect - enter");
        socket = new Socket();
        // Throws if no connection is made within 5000 ms. In that case reader and writer are not
        // set in this pass.
        socket.connect(new InetSocketAddress(host, port), 5000);
        // Both directions use UTF-8 explicitly rather than the platform default.
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
    	dlog("     socketConnect - done");
    }

    /**
     * Interrupts the helpers, then closes writer, reader and socket in that order. Each step
     * swallows its own exception, so one failing close never skips the next, and a close taking
     * 200 ms or more may be logged. The fields end up null.
     */
    private void socketDisconnect() {
    	try {
            if (writerHelperThread != null) {
            	writerHelperThread.interrupt();
            }
		} catch (Throwable x) {
		}

        try {
            if (readerHelperThread != null) {
            	readerHelperThread.interrupt();
            }
		} catch (Throwable x) {
		}

        try {
            if (timingHelperThread != null) {
            	timingHelperThread.interrupt();
            }
		} catch (Throwable x) {
		}

        long l1 = SystemClock.elapsedRealtime();
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (Throwable x) {
        } finally {
            writer = null;
        }
        
        long l2 = SystemClock.elapsedRealtime();
        logTimerWarning(l2 - l1, 200, "socketDisconnect_xx1", "closexx1: " + (l2 - l1));

        
        l1 = SystemClock.elapsedRealtime();
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Throwable x) {
        } finally {
            reader = null;
        }

        l2 = SystemClock.elapsedRealtime();
        logTimerWarning(l2 - l1, 200, "socketDisconnect_xx2", "closexx2: " + (l2 - l1));
        
        l1 = SystemClock.elapsedRealtime();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Throwable x) {
        } finally {
            socket = null;
        }
        l2 = SystemClock.elapsedRealtime();
        logTimerWarning(l2 - l1, 200, "socketDisconnect_xx3", "closexx3: " + (l2 - l1));
    }


    // HELPERS THREADS FOR COMMUNICATION WITH SOCKET
    //
    private void startHelperThreads() throws IOException {

        // All three helpers get the same shared state, and the reader and writer helpers get the
        // streams from the socket just opened.
        writerHelperThread = new S2DMNetworkWriterHelper(this, state, writer); 
	    writerHelperThread.setName("S2DMNetworkWriterHelper");
	    // Daemon threads do not keep the process alive on their own.
	    writerHelperThread.setDaemon(true);
        
        readerHelperThread = new S2DMNetworkReaderHelper(this, state, reader);
        readerHelperThread.setName("S2DMNetworkReaderHelper");
	    readerHelperThread.setDaemon(true);

        timingHelperThread = new S2DMTimingHelper(this, state);
	    timingHelperThread.setName("S2DMTimingHelper");
	    timingHelperThread.setDaemon(true);
        
	    // Started only after all three are built, so a failure while building leaves none of them
	    // running.
	    writerHelperThread.start();
        readerHelperThread.start();
        timingHelperThread.start();
    }

    
    private void waitForHelperThreads() {

    	// A null writer helper means helpers were not started in this pass, so there is nothing to
    	// join.
    	if (writerHelperThread != null) {
    		interruptThreadAndJoinIt(writerHelperThread);
    		interruptThreadAndJoinIt(readerHelperThread);
    		interruptThreadAndJoinIt(timingHelperThread);
    		
    		// Set to null so a later pass does not join these finished threads again.
    		writerHelperThread = null;
    		readerHelperThread = null; 
    		timingHelperThread = null;
    	}
    }

    
    private void doProcessMessages() throws InterruptedException {

        // Processes at least one line per call and then repeats until the state reports
        // disconnecting. Any exception from processing ends the pass.
        do {
            String mesline = state.inQueue_takeFirst();
            dlog("[  <*<  ] [" + mesline + "]");
            processIncomingMessage(mesline);
        } while (!state.isDisconnecting());
    }
    

    /**
     * Interrupt and join the specified thread
     */
    void interruptThreadAndJoinIt(Thread thread) {
    	try {
    		thread.interrupt();
    		// join clears this thread's interrupt status when it throws, so the retry blocks until
    		// the target thread ends. Interrupts received in the meantime are swallowed.
    		boolean wasInterrupted = true;
    		do {
    			wasInterrupted = false;
    			try {
    				thread.join();
    			} catch (InterruptedException ix) {
    				wasInterrupted = true;
    			}
    		} while (wasInterrupted);
    	} catch (Throwable x) {
    		L.warn("x in interruptAndJoinThread - thread: " + thread, x);
    	}
    }	

    
    void interruptMainThread() {
        try {
            // Called by disconnect and by the reader helper. mainThread is null before connect,
            // and the resulting exception is only logged.
            mainThread.interrupt();
        } catch (Throwable x) {
            L.warn("x in interruptMainThread", x);
        }
    }
}
