/*
 * Wires the network stack. IConfigProvider is built from an IP resolver set to
 * DevConstants.env_server_name. The singleton ICommunicator is reused by the route generator, the
 * image downloader and ServiceProxy. The S2DM service receives the config provider and the CLIENT
 * login type bound in configure, and the S2DM listener is a dispatcher built over that same
 * service and the common helper. Guice resolves these dependencies itself, so the order of methods
 * in the class does not matter.
 */
package com.garnovan.taxi.android.customer.ux1.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.IImageDownloader;
import com.garnovan.core.lib.api.IRouteGenerator;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.s2dm.S2DMListener;
import com.garnovan.core.lib.api.s2dm.S2DMLoginType;
import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.core.lib.api.ticker.ITicker;
import com.garnovan.core.lib.api_impl.IPAddressResolver;
import com.garnovan.core.lib.api_impl.geo.routegenerators.RouteGenerator;
import com.garnovan.core.lib.api_impl.ticker.SingleThreadTicker;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.s2dm.AndroidS2DMMessageDispatcher;
import com.garnovan.taxi.android.customer.ux1.s2dm.CustomerS2DMService;
import com.garnovan.taxi.android.customer.ux1.service_proxy.ServiceProxy;
import com.garnovan.taxi.android.lib.image.AndroidImageDownloader;
import com.garnovan.taxi.android.lib.net.AndroidURLCommunicatorNoSSL;
import com.garnovan.taxi.customer.core_impl.S2DMMessageDispatcher;
import com.garnovan.taxi.customer.core_impl.config.ConfigProviderProxy;
import com.garnovan.taxi.customer.core_impl.config.CustomerConfigProvider;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceProxyMain;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class GuiceNetCommunicationModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        // One SingleThreadTicker instance serves every ITicker injection point.
        bind(ITicker.class).to(SingleThreadTicker.class).in(Scopes.SINGLETON);
        bind(S2DMLoginType.class).toInstance(S2DMLoginType.CLIENT);
    }
    
    @Provides
    @Singleton
    public ICommunicator getCommunicator(IConfigProvider config)
    {
        ICommunicator res = new AndroidURLCommunicatorNoSSL();
        return res;
    }
    
    @Provides
    @Singleton
    public IRouteGenerator getRouteGenerator(ICommunicator communicator)
    {
        IRouteGenerator res = new RouteGenerator(communicator);
        return res;
    }
    
    @Provides
    @Singleton
    public S2DMService getS2DMService(ITicker ticker, IConfigProvider config, S2DMLoginType type)
    {
        CustomerS2DMService res = new CustomerS2DMService();
        res.setEndPointConfig(config);
        res.setLoginType(type);
        return res;
    }
    
    @Provides
    @Singleton
    public IPAddressResolver getIPAddressResolver()
    {
        IPAddressResolver ipResolver = new IPAddressResolver();
        // The resolver is pointed at the server name from DevConstants; the config provider below
        // is built on top of it.
        ipResolver.setServerName(DevConstants.env_server_name);
        return ipResolver;
    }
    
    @Provides
    @Singleton
    public S2DMListener getS2DMListener(ICommonHelper commonHelper, S2DMService s2dm)
    {
        S2DMMessageDispatcher res = new AndroidS2DMMessageDispatcher(commonHelper, s2dm);
        return res;
    }
    
    @Provides
    @Singleton
    public IConfigProvider getConfigProvider(IPAddressResolver ipResolver)
    {
        IConfigProvider realConfig = new CustomerConfigProvider();
        realConfig.setIpResolver(ipResolver);
        // The real CustomerConfigProvider is installed into the process-wide ConfigProviderProxy
        // instance, and the proxy, not the real provider, is what gets injected as
        // IConfigProvider.
        ConfigProviderProxy proxyProvider = ConfigProviderProxy.getInstance();
        proxyProvider.installConfigProvider(realConfig);
        return proxyProvider;
    }
    
    @Provides
    @Singleton
    public ServiceProxy getServiceProxy(ICommunicator comm, IConfigProvider configProvider)
    {
        ServiceProxy res = new ServiceProxy();
        res.setComm(comm);
        res.setConfigProvider(configProvider);
        return res;
    }
    
    @Provides
    public ServiceProxyMain getServiceProxyMain(ICommunicator comm, IConfigProvider configProvider)
    {
        // This is a plain Java call, not an injector lookup, and the method has no @Singleton.
        // Each injection of ServiceProxyMain therefore gets a newly built ServiceProxy, distinct
        // from the singleton served for ServiceProxy.
        ServiceProxyMain res = getServiceProxy(comm, configProvider);
        return res;
    }
    
    @Provides
    @Singleton
    public IImageDownloader getImageCommunicator(ICommunicator comm)
    {
        // The downloader shares the singleton communicator, so image downloads go through the same
        // ICommunicator as service calls.
        AndroidImageDownloader res = new AndroidImageDownloader();
        res.setComm(comm);
        return res;
    }
}
