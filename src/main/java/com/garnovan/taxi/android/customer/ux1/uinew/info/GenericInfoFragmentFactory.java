/*
 * Builds six GenericInfoFragment variants, one for each order state id, each with its own sequence
 * of sub fragments. Every method uses the same order: register the visible state, pass the sub
 * fragments to init, attach to the content host, then set the indicator container. Each returns
 * the configured fragment. Keeping init ahead of setHost means the page list is already filled
 * when the fragment is hosted.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info;

import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.DispatchingAttemptsInfoSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.DispatchingTimerInfoSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.DriveToClientEtaTimerInfoSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.DriverInfoSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.OrderInfoSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.OrderSystemEnterExitSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.TripTimerInfoSubFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments.WaitClientTimerInfoSubFragment;

public class GenericInfoFragmentFactory {
	
	/**
	 * Only one sub fragment, built with true; the exit variant below passes false to the same
	 * class.
	 */
	public static IInfoFragment createOrderSystemEnterInfoFragment (SingletonsHolder singletonsHolder, ViewGroup infoHost, ViewGroup hostIndicator) {
		IInfoFragment orderSystemEnterInfoFragment = new GenericInfoFragment(singletonsHolder);
		orderSystemEnterInfoFragment.setVisibleStates("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER");
		orderSystemEnterInfoFragment.init(new OrderSystemEnterExitSubFragment(singletonsHolder, true));
		orderSystemEnterInfoFragment.setHost(infoHost);
		orderSystemEnterInfoFragment.setIndicatorHost(hostIndicator);
		
		return orderSystemEnterInfoFragment;
	}
	
	/**
	 * Same shape as the enter fragment but for the exit state, with false passed to the sub
	 * fragment.
	 */
	public static IInfoFragment createOrderSystemExitInfoFragment (SingletonsHolder singletonsHolder, ViewGroup infoHost, ViewGroup hostIndicator) {
		IInfoFragment orderSystemExitInfoFragment = new GenericInfoFragment(singletonsHolder);
		orderSystemExitInfoFragment.setVisibleStates("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT");
		orderSystemExitInfoFragment.init(new OrderSystemEnterExitSubFragment(singletonsHolder, false));
		orderSystemExitInfoFragment.setHost(infoHost);
		orderSystemExitInfoFragment.setIndicatorHost(hostIndicator);
		
		return orderSystemExitInfoFragment;
	}
	
	/**
	 * The only variant whose state GenericInfoFragment.showView treats specially. In that state it
	 * shows child 0 and applies that page's map tag at once, instead of opening on index 2.
	 */
	public static IInfoFragment createDispatchingInfoFragment (SingletonsHolder singletonsHolder, ViewGroup infoHost, ViewGroup hostIndicator) {
		IInfoFragment dispatchingInfoFragment = new GenericInfoFragment(singletonsHolder);
		dispatchingInfoFragment.setVisibleStates("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY");
		dispatchingInfoFragment.init(new DispatchingAttemptsInfoSubFragment(singletonsHolder),
				new OrderInfoSubFragment(singletonsHolder), new DispatchingTimerInfoSubFragment(singletonsHolder));
		dispatchingInfoFragment.setHost(infoHost);
		dispatchingInfoFragment.setIndicatorHost(hostIndicator);
		
		return dispatchingInfoFragment;
	}
	
	/**
	 * Three pages: order, drive-to-client ETA timer and driver. In this state showView opens on
	 * index 2.
	 */
	public static IInfoFragment createDrivingToClientInfoFragment (SingletonsHolder singletonsHolder, ViewGroup infoHost, ViewGroup hostIndicator) {
		IInfoFragment drivingToClientInfoFragment = new GenericInfoFragment(singletonsHolder);
		drivingToClientInfoFragment.setVisibleStates("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT");
		drivingToClientInfoFragment.init(new OrderInfoSubFragment(singletonsHolder),
				new DriveToClientEtaTimerInfoSubFragment(singletonsHolder), new DriverInfoSubFragment(singletonsHolder));
		drivingToClientInfoFragment.setHost(infoHost);
		drivingToClientInfoFragment.setIndicatorHost(hostIndicator);
		
		return drivingToClientInfoFragment;
	}
	
	/**
	 * Keeps the order and driver pages, with the driver second, and ends with a wait-client timer.
	 */
	public static IInfoFragment createStartInfoFragment (SingletonsHolder singletonsHolder, ViewGroup infoHost, ViewGroup hostIndicator) {
		IInfoFragment onStartInfoFragment = new GenericInfoFragment(singletonsHolder);
		onStartInfoFragment.setVisibleStates("ZZ_CUSTOMER_STATE_ORDER_ON_START");
		onStartInfoFragment.init(new OrderInfoSubFragment(singletonsHolder), new DriverInfoSubFragment(singletonsHolder),
				new WaitClientTimerInfoSubFragment(singletonsHolder));
		onStartInfoFragment.setHost(infoHost);
		onStartInfoFragment.setIndicatorHost(hostIndicator);
		
		return onStartInfoFragment;
	}
	
	/**
	 * Puts the driver page first, then the order details and the trip timer.
	 */
	public static IInfoFragment createTravellingInfoFragment (SingletonsHolder singletonsHolder, ViewGroup infoHost, ViewGroup hostIndicator) {
		IInfoFragment travellingInfoFragment = new GenericInfoFragment(singletonsHolder);
		travellingInfoFragment.setVisibleStates("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING");
		travellingInfoFragment.init(new DriverInfoSubFragment(singletonsHolder), new OrderInfoSubFragment(singletonsHolder),
				new TripTimerInfoSubFragment(singletonsHolder));
		travellingInfoFragment.setHost(infoHost);
		travellingInfoFragment.setIndicatorHost(hostIndicator);
		
		return travellingInfoFragment;
	}
}
