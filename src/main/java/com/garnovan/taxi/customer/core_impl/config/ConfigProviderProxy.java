/*
 * Lazily created singleton that forwards every IConfigProvider call to the provider installed
 * last, so callers can keep one fixed object while the real configuration source is supplied
 * later.
 */
package com.garnovan.taxi.customer.core_impl.config;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api_impl.IPAddressResolver;

public class ConfigProviderProxy implements IConfigProvider {

    private static ConfigProviderProxy instance;
    private IConfigProvider provider;

    public static synchronized ConfigProviderProxy getInstance() {
        if (instance == null) {
            instance = new ConfigProviderProxy();
        }
        return instance;
    }

    /**
     * Must run before any forwarding method, because each one dereferences provider directly and
     * throws NullPointerException while it is unset; a later call replaces the delegate for every
     * holder of the singleton.
     */
    public synchronized void installConfigProvider(IConfigProvider provider) {
        this.provider = provider;
    }

    @Override
    public void setIpResolver(IPAddressResolver ipResolver) {
        this.provider.setIpResolver(ipResolver);
    }

    @Override
    public String getImageHostBaseAddres() {
        return this.provider.getImageHostBaseAddres();
    }

    @Override
    public int getS2DMServicePort() {
        return this.provider.getS2DMServicePort();
    }

    @Override
    public String getS2DMServiceHost() {
        return this.provider.getS2DMServiceHost();
    }

    @Override
    public String getApiBase() {
        return this.provider.getApiBase();
    }


}
