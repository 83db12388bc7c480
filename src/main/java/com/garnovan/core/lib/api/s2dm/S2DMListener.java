/*
 * Callback for an S2DM connection: it receives incoming lines with the S2DM header already
 * removed, and connection status changes given as the numeric codes declared here, together with a
 * server state id and a retry count.
 */
package com.garnovan.core.lib.api.s2dm;

public interface S2DMListener {
    public int S2DM_CONN_STATUS_DISCONNECTED = 1;
    public int S2DM_CONN_STATUS_CONNECTING = 2;
    public int S2DM_CONN_STATUS_SENDING_LOGIN = 3;
    public int S2DM_CONN_STATUS_LOGON_ERROR = 4; // you must disconnect
    public int S2DM_CONN_STATUS_LOGON_OK = 5;
    public int S2DM_CONN_STATUS_DISCONNECTING = 6;

    public String INTERNAL_MESSAGE_ERROR_IN_LOGON_OK_SYNC = "INTERNAL_MESSAGE_ERROR_IN_LOGON_OK_SYNC";
    public String INTERNAL_MESSAGE_RECONNECT = "INTERNAL_MESSAGE_RECONNECT";

    public String INTERNAL_MESSAGE_ORDER_CANCELED = "INTERNAL_MESSAGE_ORDER_CANCELED";

    void onLineRecieved(String messageWithoutS2dmHeader);

    void onS2DMConnectionStatusChange(int connStatus, String serverStateIdOnLogon, int retryCount);

}
