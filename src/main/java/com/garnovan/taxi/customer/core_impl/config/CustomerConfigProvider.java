/*
 * Builds server endpoints from the address returned by an injected IPAddressResolver, asking it
 * again on every call so a changed address shows up at once, while the port stays fixed.
 */
package com.garnovan.taxi.customer.core_impl.config;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api_impl.IPAddressResolver;

public class CustomerConfigProvider implements IConfigProvider {

    private static final int SERVICE_HOST_PORT = 8079;

    /**
     * Null until setIpResolver runs; the address getters dereference it, so they throw
     * NullPointerException before then.
     */
    private IPAddressResolver ipResolver = null;

    @Override
    public void setIpResolver(IPAddressResolver ipResolver) {
        this.ipResolver = ipResolver;
    }

    @Override
    public String getImageHostBaseAddres() {
        return "http://" + ipResolver.getIP() + "/EasyTaxi";
    }

    @Override
    public int getS2DMServicePort() {
        return SERVICE_HOST_PORT;
    }

    @Override
    public String getS2DMServiceHost() {
        return ipResolver.getIP();
    }

    @Override
    public String getApiBase() {
        return "http://" + ipResolver.getIP() + "/EasyTaxi/api/";
    }

}
