/*
 * Builds requests to the taxi backend and turns the decoded replies into the app's local model
 * objects. Every request carries the same DevConstants environment values (capabilities, promo
 * code, branding, protocol version, app version and build, language, server name) as URL-encoded
 * query parameters, and the module request also adds the app code. Visual settings and module
 * configuration are fetched from absolute URLs. Coverage is built by first listing the processes
 * around a point and then fetching the area services of each process in turn.
 */
package com.garnovan.taxi.android.customer.ux1.service_proxy;

import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.services.mappmodel.client.AreaServiceMBean;
import com.garnovan.easytaxi.services.mappmodel.client.GlobalServiceMBean;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalProcessInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServerConfig;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.TmpExModuleConfig;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerExternalTexts1;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerSettings;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerTileSourceConfig;
import com.garnovan.taxi.android.customer.ux1.model.TmpServiceVisualSettings;
import com.garnovan.taxi.android.customer.ux1.model.TmpServiceVisualSettings3;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceProxyMain;

/**
 * Adds customer calls on top of ServiceProxyMain, whose processXRequestAbsoluteURL, processRequest
 * and urlEncode helpers handle transport, decoding and encoding.
 */
public class ServiceProxy extends ServiceProxyMain {

	////////////////////////////
	//
	//	Configuration Profiles
	//
	public LocalServerConfig proxiGetVisualServiceSettings() {
		// Fetches the server settings and copies each visual setting into a
		// TmpServiceVisualSettings, then packs them with the tile sources and pushed texts into
		// one LocalServerConfig.
		String baseURL = "http://" + DevConstants.env_server_name + "/EasyTaxiResources/mapps/srv/";
		String imagesSuffix = "droid/";
		String scriptSuffix = "srv_cfg2";
		if (DevConstants.useVisualConfigFromBetaServer) {
			// Any server name that contains "as1" anywhere picks the first beta base. Every other
			// name, including one with "as2", picks the second.
			if (DevConstants.env_server_name.indexOf("as1") != -1) {
				baseURL = "http://beta.visual-config.example/taxistars/ex_visual_resources3_as1/";
			} else {
				baseURL = "http://beta.visual-config.example/taxistars/ex_visual_resources3_as2/";
			}
		}

        // The script URL and the images URL share one base, so switching to the beta server also
        // moves where images are loaded from.
        String serviceBaseURL = baseURL + scriptSuffix;
        String imagesBaseURL = baseURL + imagesSuffix;

		String serviceURL = serviceBaseURL + 
			"?capabilities=" + urlEncode(DevConstants.env_capabilities) + "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code) +
			"&branding_code=" + urlEncode(DevConstants.env_branding_code) + "&protocol_version=" + urlEncode(DevConstants.env_protocol_version) +
			"&app_version=" + urlEncode(DevConstants.env_app_version) + "&app_build=" + urlEncode(DevConstants.env_app_build) + 
			"&app_lang=" + urlEncode(DevConstants.env_app_lang)  + "&server_name=" + urlEncode(DevConstants.env_server_name) ;

		TmpServerSettings serverSettings = processXRequestAbsoluteURL(serviceURL, RequestMethod.GET, TmpServerSettings.class);
		
		// Missing arrays become zero-length arrays, so the loop below and LocalServerConfig always
		// receive arrays. For example, a reply without tile_sources yields an empty tile source
		// list.
		if (serverSettings.visual_settings == null) {
			serverSettings.visual_settings = new TmpServiceVisualSettings3[0];
		}
		if (serverSettings.tile_sources == null) {
			serverSettings.tile_sources = new TmpServerTileSourceConfig[0];
		}
		if (serverSettings.pushed_texts == null) {
			serverSettings.pushed_texts = new TmpServerExternalTexts1[0];
		}
		
		TmpServiceVisualSettings3[] sourceSettings = serverSettings.visual_settings;
		// Entry i of the reply becomes entry i of the result, so server order is kept. The weight
		// is copied as visualOrderWeight but nothing is sorted here.
		TmpServiceVisualSettings[] targetSettings = new TmpServiceVisualSettings[sourceSettings.length];
		for (int i = 0; i < sourceSettings.length; i++) {
			TmpServiceVisualSettings3 source = sourceSettings[i];
			TmpServiceVisualSettings target = new TmpServiceVisualSettings();
			targetSettings[i] = target;
			target.serviceID = source.ID;
			target.visualOrderWeight = source.weight;
			target.serviceVisualName = source.name;
			target.serviceLogoImageNameOnServer = source.logo;
			target.serviceCarIconNameOnServer = source.car_icon;
			// Every entry gets the same images base, so the logo and car icon fields hold names
			// relative to it.
			target.serviceImagesBaseUrl = imagesBaseURL;
	    }

		LocalServerConfig realres = new LocalServerConfig(targetSettings, serverSettings.tile_sources, serverSettings.pushed_texts);

		return realres;
	}
	
	/**
	 * The base address comes from the "modules.base" system property when set, otherwise from the
	 * built-in default. The decoded array is returned as is, without the null-to-empty replacement
	 * used above.
	 */
	public TmpExModuleConfig[] proxiGetExModuleConfig() {
		String serviceURL = System.getProperty("modules.base", "http://w4.module-config.example") + "/gxmc/?" + 
		"capabilities=" + urlEncode(DevConstants.env_capabilities) + "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code) +
		"&branding_code=" + urlEncode(DevConstants.env_branding_code) + "&protocol_version=" + urlEncode(DevConstants.env_protocol_version) +
		"&app_version=" + urlEncode(DevConstants.env_app_version) + "&app_build=" + urlEncode(DevConstants.env_app_build) + 
		"&app_lang=" + urlEncode(DevConstants.env_app_lang)  + "&server_name=" + urlEncode(DevConstants.env_server_name) + 
		"&app_code=" + urlEncode(DevConstants.env_app_code);

		return processXRequestAbsoluteURL(serviceURL, RequestMethod.GET, TmpExModuleConfig[].class);
	}
	
	/**
	 * Never returns null. When the lookup finds no usable coverage, the caller gets a
	 * default-constructed LocalServiceCoverageInfo. Exceptions from the requests are not caught
	 * here.
	 */
	public LocalServiceCoverageInfo downloadCoverageInfo(double lat, double lon) {
		LocalServiceCoverageInfo coverageInfo = downloadCoverageInfoImpl(lat, lon);

		if (coverageInfo == null) {
			coverageInfo = new LocalServiceCoverageInfo();
		}
		return coverageInfo;
	}
	
	/**
	 * Returns null to mean "no coverage". This happens when no process is found, or when any
	 * single process has no area services.
	 */
	private LocalServiceCoverageInfo downloadCoverageInfoImpl(double lat, double lon) {
		GlobalServiceMBean[] processes = proxiGetGlobalProcesses(lat, lon);

		if (processes == null || processes.length == 0) {
			return null;
		} 

		// All process wrappers are created first. Their services are attached by the same index in
		// the loop below.
		LocalProcessInfo[] lprocesses = new LocalProcessInfo[processes.length];
		for (int j = 0; j < lprocesses.length; j++) {
			lprocesses[j] = new LocalProcessInfo(processes[j]);
		}
		
		for (int i = 0; i < processes.length; i++) {
			GlobalServiceMBean process = processes[i];
			
			// Makes one area request per process, one after another, so the total time grows with
			// the number of processes.
			AreaServiceMBean[] services = proxiGetAreaServices(lat, lon, process.getServiceID());
			if (services == null || services.length == 0) {
				L.warn("(services == null || services.length == 0) for [" + lat + " / " + lon + " / " + process.getServiceID() + "]");
				// One empty process discards the whole result. For example, with three processes
				// where the second has no services, this returns null, the third is never
				// requested, and the caller gets the empty default.
				return null;
			}

			int len = services.length;
			// With the flag set, only services[0] is wrapped. For example, 4 returned services
			// give a one-element array.
			if (DevConstants.useOnlyFirstService && (len >= 1)) {
				len = 1;
			}

			LocalAreaServiceInfo[] lservices = new LocalAreaServiceInfo[len];
			for (int j = 0; j < lservices.length; j++) {
				lservices[j] = new LocalAreaServiceInfo(services[j]);
			}
			
			lprocesses[i].setLocalServices(lservices);
		}

		return new LocalServiceCoverageInfo(lat, lon, lprocesses);
	}

	private GlobalServiceMBean[] proxiGetGlobalProcesses(double lat, double lon) {
		// Development switch that pauses each call for 1000 plus UC.randomInt(2000) before
		// requesting.
		if (DevConstants.updateGlobalServicesDelays) {
			UC.sleep(1000 + UC.randomInt(2000));
		}
		
		// Development switch that throws a RuntimeException when UC.randomInt(5) draws 0. Callers
		// of downloadCoverageInfo see it as is.
		if (DevConstants.updateGlobalServicesErrors && UC.randomInt(5) == 0) {
			throw new RuntimeException("dummy error");
		}
		
		// Coordinates are appended in Double's string form without URL encoding, longitude first.
		// For example, lat 52.5 and lon 13.4 give longitude=13.4&latitude=52.5.
		String serviceBaseURL = "customer/services/global" + "?longitude=" + lon + "&latitude=" + lat;
		String serviceURL = serviceBaseURL + "&capabilities=" + urlEncode(DevConstants.env_capabilities) + "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code) +
			"&branding_code=" + urlEncode(DevConstants.env_branding_code) + "&protocol_version=" + urlEncode(DevConstants.env_protocol_version) +
			"&app_version=" + urlEncode(DevConstants.env_app_version) + "&app_build=" + urlEncode(DevConstants.env_app_build) + 
			"&app_lang=" + urlEncode(DevConstants.env_app_lang)  + "&server_name=" + urlEncode(DevConstants.env_server_name) ;
		
		return processRequest(serviceURL, RequestMethod.GET, null, GlobalServiceMBean[].class, "proxiGetGlobalProcesses");
	}

	/**
	 * Same request pattern as proxiGetGlobalProcesses, with the process ID added to select one
	 * process's area services.
	 */
	private AreaServiceMBean[] proxiGetAreaServices(double lat, double lon, int processID) {
		if (DevConstants.updateGlobalServicesDelays) {
			UC.sleep(1000 + UC.randomInt(2000));
		}
		
		// The injected failure here fires when UC.randomInt(3) draws 0, a wider draw than the
		// global call's randomInt(5).
		if (DevConstants.updateGlobalServicesErrors && UC.randomInt(3) == 0) {
			throw new RuntimeException("dummy error");
		}
		
		//   ?longitude=?&latitude=?&processID=?
		
		String serviceBaseURL = 
			"customer/services/area" + "?longitude=" + lon + "&latitude=" + lat + "&processID=" + processID;
		
		String serviceURL = serviceBaseURL + "&capabilities=" + urlEncode(DevConstants.env_capabilities) + "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code) +
			"&branding_code=" + urlEncode(DevConstants.env_branding_code) + "&protocol_version=" + urlEncode(DevConstants.env_protocol_version) +
			"&app_version=" + urlEncode(DevConstants.env_app_version) + "&app_build=" + urlEncode(DevConstants.env_app_build) + 
			"&app_lang=" + urlEncode(DevConstants.env_app_lang)  + "&server_name=" + urlEncode(DevConstants.env_server_name) ;
		
		return processRequest(serviceURL, RequestMethod.GET, null, AreaServiceMBean[].class, "proxiGetAreaServices");
	}
}
