/*
 * Base for plain fragments: the constructor passes the activity context from a SingletonsHolder
 * and the layout id to BaseFragment, and keeps the holder and its application context for
 * subclasses. View lookup searches only the fragment's own inflated view.
 */
package com.garnovan.taxi.android.customer.ux1.uinew;

import android.content.Context;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.lib.ui.BaseFragment;

/**
 *  Represents a regular UI fragment without navigation bar.
 */
public abstract class AbstractBaseFragment extends BaseFragment {
	
	protected SingletonsHolder singletonsHolder;
	protected Context application;

	
	public AbstractBaseFragment(SingletonsHolder singletonsHolder, int viewId){
		super(singletonsHolder.activityContext, viewId);
		this.singletonsHolder = singletonsHolder;
		this.application = singletonsHolder.application;
	}
	
	
	// /////////////////////////////////////////////////////////////
	// GENERIC BASE FRAGMENT IMPL
	// /////////////////////////////////////////////////////////////
	
	
	@Override
	protected View findViewById(int id) {
		// Stays null when no view has been inflated yet, so callers get null rather than an
		// exception.
		View res = null;
		if (res == null && view != null)
			res = view.findViewById(id);
		return res;
	}



	
}
