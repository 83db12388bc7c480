package com.garnovan.core.lib.api.net;

public interface ICommunicator {

    /**
     * The login does not happen automatically. You have to make it yourself using this method.
     */
    public void setCredentials(String loginType, String userName, String password);

    public boolean hasSessionCookie();

    /**
     * Returns nothing, so any result must come back through the pack itself.
     */
    public void doProcessRequest(CommonRequestPack pack);

}
