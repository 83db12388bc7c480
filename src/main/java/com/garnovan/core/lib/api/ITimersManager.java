/*
 * Declares timer management keyed by label: create, remove one or all, and look up a
 * TimerDefinition by label.
 */
package com.garnovan.core.lib.api;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;

public interface ITimersManager {
    public void create(String label, boolean isUpTimer, long exTimerRealtimeStopwatch);

    public void remove(String label);

    public void removeAll();

    public TimerDefinition getTimerByLabel(String label);
}
