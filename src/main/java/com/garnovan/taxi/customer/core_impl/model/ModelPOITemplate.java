/*
 * Keeps a customer's saved points of interest, order templates, the selected point and the current
 * template as attributes in the shared context inherited through ModelServices, creating empty
 * values when a getter finds nothing stored. The list setters store a copy of the list they are
 * given. The update and delete methods re-read the stored list and change it in place, matching
 * entries by numeric ID. Two plain fields act as dirty flags; the mutators here only ever set them
 * to true, so clearing them is left to callers of the setters.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ModelPOITemplate extends ModelServices
{

	public ModelPOITemplate()
	{
	}

	/**
	 * Context keys for each stored value; these are instance fields, not static, so each must be
	 * read through an instance.
	 */
	public final String MODEL_POI_SELECTED_POI = "model_poi_selected_poi";
	public final String MODEL_POI_CUSTOMER_POIS = "model_poi_customer_pois";
	public final String MODEL_POI_CUSTOMER_TEMPLATES_LIST = "model_poi_customer_templates_list";
	public final String MODEL_POI_CUSTOMER_TEMPLATE = "model_poi_customer_template";
	public final String MODEL_POI_LAST_SERVER_RESPONCE_CODE = "model_poi_last_server_responce_code";

	public POIBean getSelectedPOIBean()
	{
		return (POIBean) context_getAttribute(MODEL_POI_SELECTED_POI);
	}

	public void setSelectedPOIBean(POIBean poi)
	{
		context_setAttribute(MODEL_POI_SELECTED_POI, poi);
	}

	
	public List<POIBean> getPOIList()
	{
		// Unchecked cast: whatever is stored under this key is assumed to be a list of POIBean.
		List<POIBean> list = (List<POIBean>)context_getAttribute(MODEL_POI_CUSTOMER_POIS);
		if (list == null)
		{
			list = new ArrayList<POIBean>();
			// Make sure that we init this list and we can get real value after that
			setPOIList(list);
		}
		
		return list;
	}
	
	public void setPOIList(List<POIBean> list)
	{
		// Copying keeps later changes to the caller's list out of the model; a null argument makes
		// the ArrayList constructor throw NullPointerException.
		List<POIBean> cloneList = new ArrayList<POIBean>(list); 
		context_setAttribute(MODEL_POI_CUSTOMER_POIS, cloneList);
		// Every replacement marks the list dirty, including the empty list created by getPOIList
		// on its first read.
		setPoiListDirty(true);
	}
	
	public List<OrderTemplateBean> getCustomerTemplates()
	{
		List<OrderTemplateBean> list = (List<OrderTemplateBean>)context_getAttribute(MODEL_POI_CUSTOMER_TEMPLATES_LIST);
		if (list == null)
		{
			list = new ArrayList<OrderTemplateBean>();
			setCustomerTemplates(list);
		}
		
		return list;
	}
	
	public void setCustomerTemplates(List<OrderTemplateBean> templates)
	{
		// Stores a copy as setPOIList does, but unlike it leaves templatesListDirty untouched.
		List<OrderTemplateBean> cloneTemplates = new ArrayList<OrderTemplateBean>(templates); 
		context_setAttribute(MODEL_POI_CUSTOMER_TEMPLATES_LIST, cloneTemplates);
	}

	public OrderTemplateBean getTemplate()
	{
		OrderTemplateBean bean = (OrderTemplateBean)context_getAttribute(MODEL_POI_CUSTOMER_TEMPLATE);
		if (bean == null)
		{
			bean = new OrderTemplateBean();
			setTemplate(bean);
		}
		return bean;
	}
	
	public void setTemplate(OrderTemplateBean poi)
	{
		context_setAttribute(MODEL_POI_CUSTOMER_TEMPLATE, poi);
	}

	public void updatePOI(POIBean poi)
	{
		// Only the first bean with a matching ID is updated, and its location, address and name
		// are overwritten. With stored IDs 3 and 7, passing ID 7 updates the second bean in place;
		// passing ID 9 appends the given bean itself.
		List<POIBean> poiList = getPOIList();
		setPoiListDirty(true);

		for (POIBean poiBean : poiList)
		{
			// IDs are unboxed with intValue, so a null ID on either bean throws
			// NullPointerException.
			if (poiBean.getPoiID().intValue() == poi.getPoiID().intValue())
			{
				// Update POI in memory
				poiBean.setLocation(poi.getLocation());
				poiBean.setAddress(poi.getAddress());
				poiBean.setName(poi.getName());
				poiBean.setPoiID(poi.getPoiID());

				return;
			}
		}

		// We didn't find that POI in the list. Add it
		poiList.add(poi);
	}

	public void deletePOI(int poiID)
	{
		List<POIBean> poiList = getPOIList();
		// The flag is set before searching, so it becomes true even when no bean has the given ID.
		setPoiListDirty(true);

		for (Iterator<POIBean> iterator = poiList.iterator(); iterator.hasNext();)
		{
			POIBean bean = iterator.next();
			// Integer compared with int unboxes the stored ID; only the first match is removed
			// because of the break.
			if (bean.getPoiID() == poiID)
			{
				iterator.remove();
				break;
			}
		}
	}

	public void deletePOI(POIBean poi)
	{
		deletePOI(poi.getPoiID().intValue());
	}

	/**
	 * Set to true by setPOIList, updatePOI and deletePOI; only setPoiListDirty(false) turns it
	 * back off.
	 */
	private boolean poiListDirty = false;

	public boolean isPoiListDirty()
	{
		return poiListDirty;
	}

	public void setPoiListDirty(boolean dirty)
	{
		poiListDirty = dirty;
	}

	public boolean isPOINameExist(POIBean poi)
	{
		boolean name_exist = false;
		List<POIBean> poiList = getPOIList();

		for (POIBean poiBean : poiList)
		{
			// Names are compared ignoring case, so "Home" and "HOME" count as the same name.
			if (poiBean.getName().equalsIgnoreCase(poi.getName()))
			{
				name_exist = true;
				break;
			}
		}

		return name_exist; 
	}

	public POIBean getPOIByID(Integer poiID)
	{
		// A null ID, or no stored bean with that ID, yields null; stored beans without an ID are
		// skipped rather than compared.
		if (poiID != null)
		{
			List<POIBean> poiList = getPOIList();

			for (POIBean poiBean : poiList)
			{
				if (poiBean.getPoiID() != null && poiBean.getPoiID().intValue() == poiID.intValue())
				{
					return poiBean;
				}
			}
		}
		
		return null;
	}
	
	// Working with Templates
	
	public void updateTemplate(OrderTemplateBean templ)
	{
		// Same pattern as updatePOI: the first template with a matching ID gets its name and start
		// and end POI IDs overwritten; otherwise the given template is appended.
		List<OrderTemplateBean> templates = getCustomerTemplates();
		setTemplatesListDirty(true);

		for (OrderTemplateBean orderTemplateBean : templates)
		{
			if (orderTemplateBean.getOrderTemplateID().intValue() == templ.getOrderTemplateID().intValue())
			{
				// Update template in memory
				orderTemplateBean.setName(templ.getName());
				orderTemplateBean.setStartPoiID(templ.getStartPoiID());
				orderTemplateBean.setEndPoiID(templ.getEndPoiID());

				return;
			}
		}

		// We didn't find that Template in the list. Add it
		templates.add(templ);
	}

	public void deleteTemplate(int templateID)
	{
		List<OrderTemplateBean> templates = getCustomerTemplates();
		// Marked dirty even when no template has the given ID.
		setTemplatesListDirty(true);

		for (Iterator<OrderTemplateBean> iterator = templates.iterator(); iterator.hasNext();)
		{
			OrderTemplateBean template = iterator.next();
			if (template.getOrderTemplateID().intValue() == templateID)
			{
				iterator.remove();
				break;
			}
		}
	}

	public void deleteTemplate(OrderTemplateBean templ)
	{
		deleteTemplate(templ.getOrderTemplateID().intValue());
	}

	/**
	 * Set to true by updateTemplate and deleteTemplate; setCustomerTemplates does not touch it.
	 */
	private boolean templatesListDirty = false;

	public boolean isTemplatesListDirty()
	{
		return templatesListDirty;
	}

	public void setTemplatesListDirty(boolean dirty)
	{
		templatesListDirty = dirty;
	}
	
	public List<OrderTemplateBean> getTemplateWithPOI(int poiID)
	{
		// A new list is built for the result, but it holds the same template objects as the stored
		// list.
		List<OrderTemplateBean> finded = new ArrayList<OrderTemplateBean>();
		
		List<OrderTemplateBean> templates = getCustomerTemplates();

		for (OrderTemplateBean template : templates)
		{
			// && binds tighter than ||, so a template matches if either its end or its start POI
			// ID equals poiID; null IDs are skipped.
			if ((template.getEndPoiID() != null) && (template.getEndPoiID().intValue() == poiID) ||
				((template.getStartPoiID() != null) && (template.getStartPoiID().intValue() == poiID)))
			{
				finded.add(template);
			}
		}
				
		return finded; 
	}

	public void deleteAllTemplatesContainPOI(int poiID)
	{
		List<OrderTemplateBean> templates = getCustomerTemplates();

		// Unlike deleteTemplate, the loop has no break, so every template that starts or ends at
		// poiID is removed.
		for (Iterator<OrderTemplateBean> iterator = templates.iterator(); iterator.hasNext();)
		{
			OrderTemplateBean templ = iterator.next();
			if ((templ.getEndPoiID() != null) && (templ.getEndPoiID().intValue() == poiID) ||
				((templ.getStartPoiID() != null) && (templ.getStartPoiID().intValue() == poiID)))
			{
				iterator.remove();
			}
		}
	}

}
