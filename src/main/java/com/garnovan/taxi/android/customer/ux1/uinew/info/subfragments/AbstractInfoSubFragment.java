/*
 * Base for the info-bar sub-fragments: it pulls the model and helpers from the singletons holder,
 * creates its view lazily on the first setHost and attaches it to that host only if it has no
 * parent. Subclasses read the model in refresh.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.info.IInfoSubFragment;
import com.garnovan.taxi.android.lib.ui.BaseFragment;

abstract class AbstractInfoSubFragment extends BaseFragment implements IInfoSubFragment {

	protected Model model;
	protected SingletonsHolder singletonsHolder;

	public AbstractInfoSubFragment(SingletonsHolder singletonsHolder, int layoutID) {
		super(singletonsHolder.activityContext, layoutID);
		this.singletonsHolder = singletonsHolder;
		this.model = singletonsHolder.model;
	}

	@Override
	public void setHost(ViewGroup host) {
		super.setHost(host);

		if (this.view == null) {
			createView();
		}

		// Skipping a view that already has a parent avoids the exception addView throws for such a
		// child.
		if (this.view.getParent() == null) {
			host.addView(this.view);
		}
	}

	@Override
	public Object getViewTag() {
		if (this.view == null) {
			throw new RuntimeException("(view == null) in getViewTag()");
		}

		return this.view.getTag();
	}

	@Override
	public boolean isSameView(Object v) {
		return v == this.view;
	}
}
