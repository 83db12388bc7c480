package org.apache.mina.statemachine.event;

import java.lang.reflect.Method;

import org.apache.mina.statemachine.annotation.AProgressDialog;
import org.apache.mina.statemachine.annotation.Parallel;
import org.apache.mina.statemachine.annotation.SingleInQueue;
import org.apache.mina.statemachine.context.StateContext;

/**
 * Default {@link EventFactory} implementation. Uses the method's name as
 * event id, and this copy reads the event's handling from the method's
 * {@link AProgressDialog}, {@link Parallel} and {@link SingleInQueue}
 * annotations.
 */
public class DefaultEventFactory implements EventFactory {
    public Event create(StateContext context, Method method, Object[] arguments) {
        AProgressDialog progressDialog = method.getAnnotation(AProgressDialog.class);
        return new Event(method.getName(), context, arguments,
                progressDialog == null ? -1 : progressDialog.progress(),
                method.isAnnotationPresent(Parallel.class), method.isAnnotationPresent(SingleInQueue.class));
    }
}
