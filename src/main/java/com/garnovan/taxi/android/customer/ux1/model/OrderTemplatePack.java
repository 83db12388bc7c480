/*
 * Bundles an order template with up to two POI beans in public final fields, so a pack cannot be
 * changed once built.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;

// Something to save related POIBeans
public class OrderTemplatePack {
	public final OrderTemplateBean template;
	public final POIBean poi1;
	public final POIBean poi2;

	public OrderTemplatePack(OrderTemplateBean atemplate, POIBean apoi1, POIBean apoi2) {
		template = atemplate;
		poi1 = apoi1;
		poi2 = apoi2;
	}

	/**
	 * Template-only form leaves both POIs null, so readers must check poi1 and poi2 before use.
	 */
	public OrderTemplatePack(OrderTemplateBean atemplate) {
		template = atemplate;
		poi1 = null;
		poi2 = null;
	}
}
