package com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;

@RunWith(AppProcess.class)
public class TemplateListScreenTest {

	/** Seeds ann's order template Home - Work (ulitsa Shipka 6 to Sofia University), starts the app and logs her in. */
	public static Backend.Customer loginWithTemplate() throws Exception {
		App.taxiService();
		Backend.Customer ann = App.account("ann@mail.example", "secret1");
		App.saved(ann.pois, "{poiID:501,name:'Home',address:'ulitsa Shipka 6',location:{latitude:42.689,longitude:23.329}}");
		App.saved(ann.pois, "{poiID:502,name:'Work',address:'Sofia University',location:{latitude:42.6935,longitude:23.3346}}");
		App.saved(ann.templates, "{orderTemplateID:601,startPoiID:501,endPoiID:502}");
		App.startAndLogin("ann@mail.example", "secret1");
		return ann;
	}

	/** The template chosen: the configure screen shows its two places. */
	public static void filledFromTemplate() {
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
		assertEquals("ulitsa Shipka 6", App.text(R.id.txtNewOrderFrom));
		assertEquals("Sofia University", App.text(R.id.txtNewOrderTo));
	}

	/** Job 15 (ux1): "from template" dropped on the circle lists the templates; one fills the order's two places. */
	@Test
	public void templateFillsTheOrder() throws Exception {
		loginWithTemplate();
		App.until("the template button", 20, () -> App.view(R.id.imgDragAndDropNewOrderFromTemplate).isShown());
		App.drag(R.id.imgDragAndDropNewOrderFromTemplate, R.id.txtDragAndDropArea);
		App.waitFor("ZZ_UI_STATE_TEMPLATE_LIST_SELECT", 5);
		App.press("Home - Work");
		filledFromTemplate();
	}
}
