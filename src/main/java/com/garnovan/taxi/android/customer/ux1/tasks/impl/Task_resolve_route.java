/*
 * Computes a route between two points for one order and stores it on the model's order info, but
 * only while the model still holds that same order. execute goes through a helper shared by all
 * instances that lets one route run at a time and keeps the most recent refused task to start
 * later. On failure the route is cleared (again only for the same order) and the helper is told of
 * the error; on success it is told of success, and either report can start the waiting task.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.Route;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.IRouteGenerator;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_resolve_route extends Task_abstract_base<Object> {
	private SimpleLocation	startPos;
	private SimpleLocation	endPos;
	private String	searchLang;
	private int	orderId;

	private IRouteGenerator	routeGenerator;
	
	/**
	 * Static, so one running route and one waiting task exist across all instances.
	 */
	private static Task_resolve_route_check_helper	helper = new Task_resolve_route_check_helper();

	
	public Task_resolve_route(SingletonsHolder singletonsHolder,
			int aorderId, SimpleLocation astartPos, SimpleLocation aendPos) {
		super(singletonsHolder, 0);
		
		this.orderId = aorderId;
		this.startPos = astartPos;
		this.endPos = aendPos;
		// The language is fixed when the task is built.
		this.searchLang = DevConstants.env_app_lang; 
		this.routeGenerator = singletonsHolder.routeGenerator;
	}
	

	public void execute() {
		if (helper.onTaskStarting(this)) {
			super.execute();
		}
	}

	
	@Override
	protected Object runTask() throws Exception {
		boolean hasError = true;
		try {
			final Route route = routeGenerator.getRoute(startPos, endPos, searchLang);
			
			U.postToUIThreadAndWait(new RunnableX() {
				public void runx() {
					// The order may have changed while the route was computed; a route for another
					// order is dropped.
					if (isInSameOrder())
						model.getLocalOrderServerInfo().setRoute(route);
				}
			});
			
			hasError = false;
		}
		finally {
			// Clearing the route on failure keeps an older route from staying on the current
			// order.
			if (hasError) {
				U.postToUIThreadAndWait(new RunnableX() {
					public void runx() {
						if (isInSameOrder())
							model.getLocalOrderServerInfo().setRoute(null);
					}
				});

				helper.onTaskCompletedError();  
			}
			else {
				helper.onTaskCompletedOk();
			}
		} 

		// The route reaches callers only through the model; the task result is null.
		return null;
	}

	
	/**
	 * Reads the model, so it is only called inside runnables posted to the UI thread.
	 */
	private boolean isInSameOrder() {
		int curOrderId = model.getLocalOrderServerInfo().getOrderId();
		
		return this.orderId == curOrderId;
	}

	
}
