/*
 * Resolves one host name to an IP address string and caches the first valid answer for all later
 * calls. setServerName must be called once before getIP, or getIP throws. On a cache miss getIP
 * may fill the cache from a hardcoded table when a developer flag is on. Otherwise it starts a
 * background thread that looks the name up and publishes the result into resolvedIp under the
 * instance lock. getIP polls that field every 27 ms until it is set or 5000 ms pass.
 */
package com.garnovan.core.lib.api_impl;

import android.util.Patterns;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;

public class IPAddressResolver {

    private String serverName;
    /**
     * Cached answer, written either in getIP or by a resolver thread while holding the lock on
     * this instance; once non-null it is returned immediately by every later getIP call.
     */
    private String resolvedIp;
    /**
     * Last address rejected by the format check; it only keeps the same bad value from being
     * logged twice in a row.
     */
    private String lastBadResolvedIp;
    private int staticCounter;

    /**
     * Total time getIP waits for a resolver thread before giving up.
     */
    private static final long dnsResolveTimeoutMillis = 5000;

    /**
     * When false, getIP returns null on timeout instead of throwing.
     */
    private static final boolean throwExceptionOnResolveTimeout = true;

    /**
     * Synchronized so the set-once check cannot race with another setServerName or with getIP
     * reading the name.
     */
    public synchronized void setServerName(String serverName) {
        if (this.serverName != null) { // имя сервера задаётся только один раз
            throw new RuntimeException("(serverName != null) in IPAddressResolver.setServerName");
        }
        this.serverName = serverName;
    }

    public String getIP() {
        synchronized (this) {
            if (serverName == null) throw new RuntimeException("(serverName == null) in IPAddressResolver.getIP");
            if (resolvedIp != null) return resolvedIp;

            // A name missing from the table leaves resolvedIp null and falls through to a real DNS
            // lookup; a match is cached, so later calls take the fast path above.
            if (DevConstants.useHardcodedDNSResolving) {

                if ("as1.server.example".equals(serverName)) {

                    resolvedIp = "203.0.113.10";

                }
                if ("as2.server.example".equals(serverName)) {

                    resolvedIp = "203.0.113.11";

                }
                if (resolvedIp != null) {
                    L.warn("[resolver] use hardcoded DNS resolving [" + serverName + " => " + resolvedIp + "]");
                    return resolvedIp;
                }

            }

        } // synch

        if (DevConstants.dumpNetworkTraffic) {
            L.log("[resolver] getIP [" + serverName + "] - in1 (not resolved)");
        }

        // Runs after the synchronized block has ended, because the resolver thread must take the
        // same lock to publish its result; holding it while polling would block that thread. Each
        // call that gets here starts its own thread.
        startResolving();

        if (DevConstants.dumpNetworkTraffic) {
            L.log("[resolver] getIP [" + serverName + "] - in2");
        }

        long startMillis = System.currentTimeMillis();

        while (true) {

            // ждём обновления resolvedIp или таймаута
            UC.sleep(27);

            synchronized (this) {
                if (resolvedIp != null) {
                    if (DevConstants.dumpNetworkTraffic) {
                        L.log("[resolver] getIP - return resolvedIp [" + resolvedIp + "]");
                    }
                    return resolvedIp;
                }
            }

            // проверяем таймаут
            long nowMillis = System.currentTimeMillis();
            // With 27 ms sleeps this check first passes after roughly 186 polls, about 5022 ms.
            // The resolver thread keeps running, so a late result still fills the cache for the
            // next call.
            if (nowMillis - startMillis > dnsResolveTimeoutMillis) {
                if (DevConstants.dumpNetworkTraffic) {
                    L.log("[resolver] getIP - timeout detected");
                }

                if (throwExceptionOnResolveTimeout) {
                    EasyTaxiNetworkException x = new EasyTaxiNetworkException(new IOException("Could not resolve [" + serverName + "] in (" + (nowMillis - startMillis) + " millis)"));
                    throw x;
                }
                // Reached only when throwExceptionOnResolveTimeout is false.
                return null;
            }

        }

    }

    private void startResolving() {

        Runnable resolverRunnable = new Runnable() {

            public void run() {
                try {
                    L.registerThread("ip_resolver_" + (staticCounter++));

                    if (DevConstants.dumpNetworkTraffic) {
                        L.log("[resolver_thread] serverName: [" + serverName + "] - resolve start");
                    }

                    String ip = InetAddress.getByName(serverName).getHostAddress();

                    if (DevConstants.dumpNetworkTraffic) {
                        L.log("[resolver_thread] serverName: [" + serverName + "] - resolve done");
                    }

                    // Rejects null, empty, or whitespace-padded results without setting
                    // resolvedIp, so the waiting getIP runs until its timeout.
                    if (ip == null || ip.trim().length() == 0 || !ip.trim().equals(ip)) {
                        L.warn("[resolver_thread] bad ip received1 - ip [" + ip + "]");
                        return;
                    }

                    // The whole string must match Android's Patterns.IP_ADDRESS; partial matches
                    // count as bad.
                    Matcher m = Patterns.IP_ADDRESS.matcher(ip);
                    if (!m.matches()) {

                        if (!ip.equals(lastBadResolvedIp)) {
                            L.warn("[resolver_thread] bad ip received2 - ip [" + ip + "]");
                        }
                        lastBadResolvedIp = ip;
                        return;

                    }

                    if (lastBadResolvedIp != null) {
                        L.warn("[resolver_thread] bad ip resolved to good one - new ip [" + ip + "]");
                        lastBadResolvedIp = null;
                    }

                    // Locks the outer instance, not the Runnable, so the value is visible to
                    // getIP's synchronized polling.
                    synchronized (IPAddressResolver.this) {
                        resolvedIp = ip;
                    }

                } catch (UnknownHostException x) {
                    L.warn("[resolver_thread] UnknownHostException in InetAddress.getByName - x: " + x);
                } catch (Throwable x) {
                    L.warn("[resolver_thread] Throwable in InetAddress.getByName - x: " + x);
                }
            }
        };

        Thread resolverThread = new Thread(resolverRunnable);
        resolverThread.start();
    }

}
