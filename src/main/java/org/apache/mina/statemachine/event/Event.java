package org.apache.mina.statemachine.event;

import org.apache.mina.statemachine.context.StateContext;

/**
 * Represents an event which typically corresponds to a method call on a proxy.
 * This copy adds what the controller method's annotations ask of the event:
 * the progress dialog string id (-1 for none), parallel handling and keeping
 * one waiting event per id. {@link DefaultEventFactory} sets them.
 */
public class Event {
    public static final String WILDCARD_EVENT_ID = "*";

    private final Object id;
    private final StateContext context;
    private final Object[] arguments;
    private final int progressDialogStringID;
    private final boolean parallel;
    private final boolean singleInQueue;

    public Event(Object id, StateContext context) {
        this(id, context, new Object[0]);
    }

    public Event(Object id, StateContext context, Object[] arguments) {
        this(id, context, arguments, -1, false, false);
    }

    public Event(Object id, StateContext context, Object[] arguments, int progressDialogStringID, boolean parallel,
            boolean singleInQueue) {
        if (id == null) {
            throw new IllegalArgumentException("id");
        }
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        if (arguments == null) {
            throw new IllegalArgumentException("arguments");
        }
        this.id = id;
        this.context = context;
        this.arguments = arguments;
        this.progressDialogStringID = progressDialogStringID;
        this.parallel = parallel;
        this.singleInQueue = singleInQueue;
    }

    public StateContext getContext() {
        return context;
    }

    public Object getId() {
        return id;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public int getProgressDialogStringID() {
        return progressDialogStringID;
    }

    public boolean isParallel() {
        return parallel;
    }

    public boolean isSingleInQueue() {
        return singleInQueue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Event[id=").append(id).append(",context=").append(context)
                .append(",arguments={");
        for (int i = 0; i < arguments.length; i++) {
            sb.append(i == 0 ? "" : ",").append(arguments[i]);
        }
        return sb.append("}]").toString();
    }
}
