/*
 * Owns at most one network layer and forwards all traffic to it. Connect builds and starts a new
 * layer from the configured host and port, the current login type and the listener. Disconnect
 * stops the layer and drops it, and the other calls forward only while a layer exists. Every
 * method that touches the layer is synchronized, so connect, disconnect and send never interleave.
 * setEndPointConfig must come before connect; otherwise connect fails on the null provider and
 * only logs a warning.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.core.lib.api.s2dm.S2DMListener;
import com.garnovan.core.lib.api.s2dm.S2DMLoginType;
import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

public class S2DMServiceImpl_v2 implements S2DMService {
    private IS2DMNetworkLayer s2dmNetworkLayer;
    private S2DMListener listener;
    private IConfigProvider configProvider;
    private S2DMLoginType loginType;

    public void setLoginType(S2DMLoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void setEndPointConfig(IConfigProvider a_configProvider) {
        this.configProvider = a_configProvider;
    }

    @Override
    public void init(Object theSingletonsHolder) {
    }

    @Override
    public void setListener(S2DMListener a_listener) {
        listener = a_listener;
    }

    @Override
    synchronized public void sendMessage(String mes) {
        if (DevConstants.dumpS2DMTraffic) L.log("[service] sendMessage [" + mes + "]");
        // While disconnected, messages are dropped without notice.
        if (s2dmNetworkLayer != null) s2dmNetworkLayer.sendMessage(mes);
    }

    @Override
    synchronized public void s2dm_connect(String userName, String password) {
        try {
            if (DevConstants.dumpS2DMTraffic) L.log("[service] connect - enter [" + userName + "]");

            // A layer still present but reporting status 1 is replaced by a fresh one; the old
            // layer is not disconnected here.
            if (s2dmNetworkLayer != null && s2dmNetworkLayer.getConnStatus() == 1) s2dmNetworkLayer = null; // seems to be a zombie - late cleanup is ok

            if (s2dmNetworkLayer != null) {
                if (DevConstants.dumpS2DMTraffic) L.log("[service] already connected - ignore");
            } else {
                String host = configProvider.getS2DMServiceHost();
                int port = configProvider.getS2DMServicePort();
                // Login type and listener are read now, so calling their setters later does not
                // change a layer that already exists.
                s2dmNetworkLayer = new S2DMNetworkLayerImpl(loginType, listener, host, port, userName, password);
                s2dmNetworkLayer.s2dm_network_connect();
            }
        } catch (EasyTaxiRuntimeException x) {
            throw x;
        } catch (Throwable x) {
            L.warn("x in S2DMServiceImpl.connect", x);
        }
    }

    @Override
    synchronized public void s2dm_disconnect() {
        try {

            if (s2dmNetworkLayer == null) {
                if (DevConstants.dumpS2DMTraffic) L.log("[service] already disconnected - ignore");
            } else {
                if (DevConstants.dumpS2DMTraffic) L.log("[service] disconnect - enter");
                // If this throws, the next line is skipped and the layer stays referenced, so a
                // later connect sees it as already connected unless it reports status 1.
                s2dmNetworkLayer.s2dm_network_disconnect();
                s2dmNetworkLayer = null;
                if (DevConstants.dumpS2DMTraffic) L.log("[service] disconnect - done");
            }
        } catch (Throwable x) {
            L.warn("x in S2DMServiceImpl.disconnect", x);
        }
    }

    @Override
    synchronized public void injectInternalIncomingMessage(String a_message) {
        if (s2dmNetworkLayer != null) s2dmNetworkLayer.injectInternalIncomingMessage(a_message);
    }

    synchronized public int getConnStatus() {
        // With no layer this returns 1, the same value connect treats as a dead layer.
        return s2dmNetworkLayer == null ? 1 : s2dmNetworkLayer.getConnStatus();
    }

    synchronized public String getConnDebugInfo() {
        return s2dmNetworkLayer == null ? "" : s2dmNetworkLayer.getConnDebugInfo();
    }

}
