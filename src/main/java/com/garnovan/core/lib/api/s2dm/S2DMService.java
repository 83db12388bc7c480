/*
 * Contract for an S2DM connection that takes a platform context at init, a listener, and an
 * IConfigProvider whose getters supply the S2DM host and port; it connects with a username and
 * password, sends lines, and accepts injected debug lines.
 */
package com.garnovan.core.lib.api.s2dm;

import com.garnovan.core.lib.api.IConfigProvider;

/**
 * S2DM service
 *
 */
public interface S2DMService {
    public void init(Object context);

    public void s2dm_disconnect();

    void sendMessage(String line);

    void setListener(S2DMListener listener);

    void s2dm_connect(String userName, String password);

    void setEndPointConfig(IConfigProvider endPointConfig);

    /**
     * only for DEBUG messages!!!
     *
     * @param line
     */
    public void injectInternalIncomingMessage(String line);

}
