/*
 * Holds the monitor-guarded state shared by the threads of one connection: flags, counters,
 * timestamps and two blocking queues. Incoming lines go into a deque so internal messages can jump
 * ahead, while outgoing lines go into a FIFO queue. handleTick is meant to run periodically; it
 * queues a ping every TIME_PERIOD_PING ms and injects a reconnect message when nothing has been
 * read for TIME_PERIOD_RECONNECT ms. onConnecting must run at the start of each attempt, because
 * it resets the per-connection counters, clears the disconnect flag and empties both queues.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import android.os.SystemClock;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.s2dm.Message;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

class S2DMSyncedState {
    /**
     * Minimum milliseconds between pings queued by handleTick.
     */
    static long TIME_PERIOD_PING = 5000;
    /**
     * Milliseconds without incoming traffic after which handleTick injects a reconnect message.
     */
    static long TIME_PERIOD_RECONNECT = 17000;

    /**
     * Starts at 1, the value the service also reports when no layer exists.
     */
    private int connStatus = 1;
    private boolean isDisconnectingFlag;
    private boolean autoReconnect = true;

    private LinkedBlockingDeque<String> inQueue = new LinkedBlockingDeque<String>();
    private LinkedBlockingQueue<String> outQueue = new LinkedBlockingQueue<String>();

    private String userName;
    private int connectCounter;
    /**
     * Both times are set at construction so getConnDebugInfo and the silence check have a base
     * before any connect.
     */
    private long lastConnectStartedRealtime = SystemClock.elapsedRealtime();
    private long lastCommunicationInRealtime = SystemClock.elapsedRealtime();
    private long lastPingRealtime;
    private int counterPing;
    /**
     * Shared by all instances and never reset, unlike counterPing, which onConnecting does not
     * reset either.
     */
    private static int counterPingStatic;

    private int counterTotalMessagesIn;
    private int counterTotalMessagesOut;

    /**
     * Set by any enqueue to the outgoing queue, not only a logon; until then handleTick neither
     * pings nor checks for silence.
     */
    private boolean wasLogonMessageSent;
    private int counterProcessedMessagesIn; // visible to outside also, but not specially important
    private int counterMessagesIn; // internal
    private int counterMessagesOut; // internal

    S2DMSyncedState() {
    }

    synchronized boolean isDisconnecting() {
        return isDisconnectingFlag;
    }

    synchronized boolean isAutoReconnect() {
        return autoReconnect;
    }

    synchronized int getConnectCounter() {
        return connectCounter;
    }

    /**
     * Unlike onDisconnecting, this also turns off auto reconnect.
     */
    synchronized void onExternalDisconnect() {
        isDisconnectingFlag = true;
        autoReconnect = false;
    }

    synchronized void onDisconnecting() {
        isDisconnectingFlag = true;
    }

    synchronized void onMessageRead() {
        counterMessagesIn++;
        counterTotalMessagesIn++;
        lastCommunicationInRealtime = SystemClock.elapsedRealtime();
    }

    synchronized void onMessageWritten() {
        counterMessagesOut++;
        counterTotalMessagesOut++;
    }

    /**
     * Returns the new count, so the first message pumped after a connect gets 1.
     */
    synchronized int onMessagePumped() {
        counterProcessedMessagesIn++;
        return counterProcessedMessagesIn;
    }

    synchronized int getConnStatus() {
        return connStatus;
    }

    synchronized void setConnStatus(int a_newConnStatus) {
        connStatus = a_newConnStatus;
    }

    /**
     * Returns an empty string while the status is 1. Otherwise it gives the time since the connect
     * started and since the last read, then the in/out counts for this connection, then the in/out
     * counts for all connections.
     */
    synchronized String getConnDebugInfo() {
        String st = "";
        if (connStatus != 1) {
            long now = SystemClock.elapsedRealtime();
            st += " (" + UC.formatTime(now - lastConnectStartedRealtime, true);
            st += "/" + UC.formatTime(now - lastCommunicationInRealtime, true) + ")";
            st += " (" + counterMessagesIn + "/" + counterMessagesOut + ")";
            st += " (" + counterTotalMessagesIn + "/" + counterTotalMessagesOut + ")";
        }
        return st;
    }


    synchronized void onConnecting(String a_userName) {
        // called on every connect attempt; also discards the old queues
        this.userName = a_userName;
        connectCounter++;
        lastConnectStartedRealtime = SystemClock.elapsedRealtime();

        // cleanup stuff
        wasLogonMessageSent = false;
        counterProcessedMessagesIn = 0;
        counterMessagesIn = 0;
        counterMessagesOut = 0;

        // reset competitive stuff also
        isDisconnectingFlag = false;
        // Messages left over from the previous attempt are dropped, not resent.
        // lastCommunicationInRealtime is left for onConnected to refresh.
        inQueue.clear();
        outQueue.clear();
    }

    synchronized void onConnected() {
        lastCommunicationInRealtime = SystemClock.elapsedRealtime();
        lastPingRealtime = SystemClock.elapsedRealtime();
    }

    synchronized void inQueue_addFirst(String mesline) {
        inQueue.addFirst(mesline);
    }

    synchronized void inQueue_addLast(String mesline) {
        inQueue.addLast(mesline);
    }

    /**
     * Not synchronized, because takeFirst blocks; holding the monitor here would stall every
     * producer and every other method of this class.
     */
    String inQueue_takeFirst() throws InterruptedException {
        return inQueue.takeFirst();
    }

    synchronized void outQueue_addLast(String mesline) {
        // Any queued message counts, including pings queued by handleTick itself.
        wasLogonMessageSent = true;
        outQueue.add(mesline);
    }

    String outQueue_takeFirst() throws InterruptedException {
        return outQueue.take();
    }

    /**
     * Returns a log text only when the silence limit is exceeded, and null otherwise.
     */
    synchronized String handleTick() {
        String s = null;

        if (!wasLogonMessageSent) {
            L.warn("(!wasLogonMessageSent) in handleTick()"); // should not happen
        } else {
            long now = SystemClock.elapsedRealtime();

            // Example: last ping at 10000 and now 15001 gives 5001 > 5000, so
            // "user|CMN_PING|counter,static,15001" is queued and lastPingRealtime becomes 15001.
            if (now - lastPingRealtime > TIME_PERIOD_PING) {
                lastPingRealtime = now;
                counterPing++;
                counterPingStatic++;
                String mestext = userName + "|CMN_PING|" + counterPing + "," + counterPingStatic + "," + lastPingRealtime;
                outQueue_addLast(mestext);
            }

            // lastCommunicationInRealtime changes only in onMessageRead and onConnected, so once
            // silence passes the limit, a reconnect message is injected on every tick until one of
            // those runs.
            if (now - lastCommunicationInRealtime > TIME_PERIOD_RECONNECT) {
                s = "detected too long period without incoming communication ("
                        + (now - lastCommunicationInRealtime) + "), debug: " + getConnDebugInfo();
                injectInternalIncomingMessage("INTERNAL_MESSAGE_RECONNECT");
            }
        }
        return s;
    }

    synchronized void injectInternalIncomingMessage(String a_message) {
        // The text is wrapped as a NULL-type message for the current user and serialized with
        // toString, so it reaches the reader in the same line format as network traffic.
        Message msg = new Message(userName, Message.MessageType.NULL, "" + a_message);
        String mesline = msg.toString();
        if (DevConstants.dumpS2DMTraffic) L.log("[ <inj< ] [" + mesline + "]");
        inQueue_addFirst(mesline); // highest priority
    }
}
