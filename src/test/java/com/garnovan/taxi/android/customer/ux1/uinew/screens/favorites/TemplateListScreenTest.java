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
		Backend b = App.seed("ann@mail.example");
		int home = b.poi("ann@mail.example", "{name:'Home',address:'ulitsa Shipka 6',location:{latitude:42.689,longitude:23.329}}");
		int work = b.poi("ann@mail.example", "{name:'Work',address:'Sofia University',location:{latitude:42.6935,longitude:23.3346}}");
		b.template("ann@mail.example", "{startPoiID:" + home + ",endPoiID:" + work + "}");
		App.startAndLogin("ann@mail.example", "secret1");
		return b.customer("ann@mail.example");
	}

	/** The template chosen: the configure screen shows its two places. */
	public static void filledFromTemplate() {
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
		assertEquals("ulitsa Shipka 6", App.text(R.id.txtNewOrderFrom));
		assertEquals("Sofia University", App.text(R.id.txtNewOrderTo));
	}

	/** In the ux1 branding: "from template" dropped on the circle lists the templates; one fills the order's two places. */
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
