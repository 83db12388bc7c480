/*
 * Holds, with getters only, the settings the machine creator reads: which factory to use, the
 * initial state id, the handler object, the controller class and class loader for the proxy, and
 * an optional listener.
 */
package com.garnovan.easytaxi.lib.statemachine.omg_single_execute;

import com.garnovan.easytaxi.lib.statemachine.StateMachineListener;

public final class DecopuledSingleExecutorStateMachineConfig {

	private ClassLoader classLoader;
	/**
	 * true selects DecopuledThreadStateMachineFactory, false selects
	 * CopuledThreadStateMachineFactory.
	 */
	private boolean decopuledThread;
	private String initState;
	private Object smHandler;
	private Class<?> smControllerClass;
	/**
	 * May be null; the creator then attaches no listener.
	 */
	private StateMachineListener listener;

	public DecopuledSingleExecutorStateMachineConfig(ClassLoader classLoader, boolean decopuledThread, String initState,
			Object smHandler, Class<?> smControllerClass, StateMachineListener listener) {
		this.classLoader = classLoader;
		this.decopuledThread = decopuledThread;
		this.initState = initState;
		this.smHandler = smHandler;
		this.smControllerClass = smControllerClass;
		this.listener = listener;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public boolean isDecopuledThread() {
		return decopuledThread;
	}

	public String getInitState() {
		return initState;
	}

	public Object getSmHandler() {
		return smHandler;
	}

	public Class<?> getSmControllerClass() {
		return smControllerClass;
	}

	public StateMachineListener getListener() {
		return listener;
	}

}
