/*
 * Contract for starting, stopping and checking tick delivery per listener.
 */
package com.garnovan.core.lib.api.ticker;

public interface ITicker {

    void startTicking(TickListener receiver);
    void stopTicking(TickListener receiver);
    boolean isTicking(TickListener receiver);

}
