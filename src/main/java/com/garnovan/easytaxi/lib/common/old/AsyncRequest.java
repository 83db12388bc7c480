/*
 * Holds what one asynchronous request needs: the target URL, the request method and an optional
 * payload, all read directly through package-private fields.
 */
package com.garnovan.easytaxi.lib.common.old;

import com.garnovan.easytaxi.lib.common.net.Communicator;

class AsyncRequest<TRequest>
{
    String url;
    Communicator.RequestMethod method;
    TRequest dataToSend;

    public AsyncRequest(String url, Communicator.RequestMethod method, TRequest dataToSend)
    {
        super();
        this.url = url;
        this.method = method;
        this.dataToSend = dataToSend;
    }
}
