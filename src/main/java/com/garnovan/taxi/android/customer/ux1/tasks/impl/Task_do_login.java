/*
 * Signs a customer in, either with a username and password or through an external Google or
 * Facebook account, and then loads that customer's session data. For an external account, runTask
 * first gets and checks a Google token when none was supplied. It then asks the server for the
 * password tied to the token, registering the account if there is none, so every successful path
 * ends in the same username-and-password login. That login fetches customer info, server time,
 * extension modules, settings, saved addresses, templates and the current order, and hands them to
 * the shared model on the UI thread. The debug fields keep the last checked token and tokeninfo
 * reply so later failures can log them.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.os.SystemClock;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.ResponseBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.OAuthCustomerRegistrationBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderResponseBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.ex_modules.ExModuleServerReq;
import com.garnovan.taxi.android.customer.ux1.model.LocalLoginSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalServerConfig;
import com.garnovan.taxi.android.customer.ux1.model.TmpExModuleConfig;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.customer.core_impl.model.LocalLoggedUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Task_do_login extends Task_abstract_base<LocalLoginSummary> {
	private String username;
	private String password;
	private String loginType;
	private String email;
	private String accessToken;
	private String logonProvider;
	private String distributorCode;
	private boolean isGoogleRequest;
	/**
	 * Set just before each tokeninfo request and kept after failures, so the registration path and
	 * onError can log a masked form of the token.
	 */
	private String debugLastToken;
	private String debugLastContent;

	/**
	 * Password login: email stays null and username is set, so runTask skips the token and
	 * registration steps.
	 */
	public Task_do_login(SingletonsHolder singletonsHolder, String aloginType, String ausername, String apassword, int progressMessageId, IFinishTaskCallbackX<LocalLoginSummary> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		username = ausername;
		password = apassword;
		loginType = aloginType;
	}

	/**
	 * External-account login: username stays null until registration copies email into it, and
	 * isLastGoogleRegistrationResent is not stored.
	 */
	public Task_do_login(SingletonsHolder singletonsHolder, String aemail, boolean isLastGoogleRegistrationResent, String aaccessToken, String alogonProvider, String adistributorCode, int progressMessageId, IFinishTaskCallbackX<LocalLoginSummary> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		email = aemail;
		accessToken = aaccessToken;
		logonProvider = alogonProvider;
		distributorCode = adistributorCode;
		// A null token is what selects the Google flow; a supplied token is taken as Facebook.
		isGoogleRequest = accessToken == null;
		loginType = isGoogleRequest ? "google" : "facebook";		
	}

	@Override
	protected LocalLoginSummary runTask() throws Exception {
		LocalLoginSummary summary;
		// A null username marks the external-account path.
		if (username == null) {
			if (isGoogleRequest) {
				summary = do_get_google_token();
				// A non-null summary reports a user-recoverable auth problem or mismatched emails,
				// and ends the task before any server login.
				if (summary != null) {
					return summary;
				}
			}
			// Fills username and password from the server for the external account; a non-null
			// reason means registration was refused.
			String registrationErrorReason = do_register_external_account_in_server();
			if (registrationErrorReason != null) {
				return LocalLoginSummary.createSummaryForRegistrationErrorReason(registrationErrorReason);
			}
		}
		String stateId = do_login_with_user_and_pass();
		summary = LocalLoginSummary.createSummaryForInitialStateId(stateId);
		return summary;
	}

	//-------------------------------------------------------------------------------------------------------------------
	// do_get_google_token -> {Token} <- do_register_external_account_in_server -> {loginType, username, password} <- do_login_with_user_and_pass
	//-------------------------------------------------------------------------------------------------------------------

	private LocalLoginSummary do_get_google_token() {
		final String AUTH_TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
		// Although the loop allows 10 passes, a validation failure breaks out once i reaches 3:
		// failures at i=0, 1 and 2 invalidate the token and retry, and a failure at i=3 keeps the
		// last token, so there are at most four tokeninfo failures.
		int i = 0;
		while (i < 10) {
			try {

				// Getting the token can throw UserRecoverableAuthException, GoogleAuthException or
				// IOException; the outer catches turn these into a summary, a 904 service error or
				// a network error.
				this.accessToken = GoogleAuthUtil.getToken(OmgApplication.getContext(), email, AUTH_TOKEN_TYPE);

				// The tokeninfo endpoint reports which account the token belongs to; the
				// webapi.base system property can replace the base URL.
				String url = System.getProperty("webapi.base", "https://www.googleapis.com") + "/oauth2/v1/tokeninfo?access_token=" + accessToken;
				CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.GET);
				pack.setResponseIsText(null);

				try {
					debugLastContent = null;
					debugLastToken = accessToken;

					singletonsHolder.communicator.doProcessRequest(pack);
					debugLastContent = pack.r.content;
					// extractEmail gives null for an unparsable reply, and that case is only
					// logged and then accepted without a retry.
					String tokenEmail = extractEmail(debugLastContent);
					if (tokenEmail == null) {
						L.warn(" * google mails null [" + email + "] [" + tokenEmail + "] ]]");
						L.warn(" * google mails zz debugLastContent ]]" + debugLastContent + "[[");
					} else if (email.equals(tokenEmail)) {
						L.warn(" * google mails equals [" + email + "] [" + tokenEmail + "]");
						L.warn(" * google mails zz debugLastContent ]]" + debugLastContent + "[[");
					} else {
						L.warn(" * google mails diff [" + email + "] [" + tokenEmail + "]");
						L.warn(" * google mails zz debugLastContent ]]" + debugLastContent + "[[");
						// When the token belongs to another account, login goes on only if the
						// preference GOOGLE_ACCOUNT_MAP_PREFIX_ plus the requested email names the
						// token's email; email is then switched to it, so registration uses that
						// account.
						String mappedEmailAddress = StaticPreferences.getString("GOOGLE_ACCOUNT_MAP_PREFIX_" + email);
						L.warn(" * google mails zz mappedEmailAddress ]]" + mappedEmailAddress + "[[");
						if (tokenEmail.equals(mappedEmailAddress)) {
							email = tokenEmail;
						} else {
							return LocalLoginSummary.createSummaryForDiffEmails(email, tokenEmail);
						}
					}
				
				} catch (Throwable x) {
					L.warn("do_get_google_token - x while validating google accessToken [email: " + email + "]", x);
					if (i >= 3) {
						L.warn("do_get_google_token - (i >= 3) while validating google accessToken - send last token to server");
						break;
					}
					// Any failure of the request or of the checks above ends up here; invalidating
					// the token makes the next GoogleAuthUtil.getToken call issue a fresh one
					// instead of returning the cached one.
					GoogleAuthUtil.invalidateToken(OmgApplication.getContext(), accessToken);
					i++;
					continue;
				}

				// Reached once the token is validated or accepted, leaving accessToken set for
				// registration.
				break; // ok
			} catch (UserRecoverableAuthException x) {
				L.log("[do_get_google_token] detected UserRecoverableAuthException [email: " + email + "] - x: " + x);
				return LocalLoginSummary.createSummaryForUserRecoverableAuthException(x, email);
			} catch (GoogleAuthException x) {
				L.warn("GoogleAuthException in do_get_google_token return 'Service Error 904' [email: " + email + "] - x: ", x);
				throw new EasyTaxiServiceRequestFailed(904, "GoogleAuthException in do_get_google_token");
			} catch (IOException x) {
				L.warn("IOException in do_get_google_token", x);
				throw new EasyTaxiNetworkException(x);
			} catch (EasyTaxiServiceRequestFailed x) {
				// Rethrown unchanged so the Throwable branch below does not rewrap it as code 903.
				throw x;
			} catch (Throwable x) {
				L.warn("Throwable in do_get_google_token", x);
				throw new EasyTaxiServiceRequestFailed(903, "Throwable in do_get_google_token");
			}
		}
		// Null tells runTask to continue to registration using the token now in accessToken.
		return null;
	}

	/**
	 * Returns null on success, with username set to email and password set to the server's
	 * password for the token. It returns a reason string when registration is refused and still no
	 * password exists, and throws code 902 when registration says OK but the password is still
	 * empty.
	 */
	private String do_register_external_account_in_server() {
		String reasonEx = null;
		this.username = this.email;
		this.password = proxy.getPasswordByEIToken(accessToken, logonProvider);
		// An empty password from the server leads to registering the OAuth account first.
		if (password.length() == 0) {
			// register the OAuth account first
			OAuthCustomerRegistrationBean bean = new OAuthCustomerRegistrationBean();
			bean.setPromoCode(distributorCode);
			bean.setProvider(logonProvider);
			bean.setPhoneNumber("");
			bean.setTrackingCode(StaticPreferences.getString("INSTALL_TRACKING_CODE"));
			bean.setToken(accessToken);

			ResponseBean resp = proxy.proxiOAuthRegistration(bean);
			if (!"OK".equals(resp.getReasonEx())) {
				L.warn("[do_login] (!ResponseBean.OK.equals(resp.getReasonEx()))");
				L.warn("[do_login] zz loginType [" + loginType + "], email [" + email + "], getResponse [" + resp.getResponse() + "], getReasonEx [" + resp.getReasonEx() + "], accessToken [" + hideToken(accessToken) + "]");
				L.warn("[do_login] zz debugLastToken [" + hideToken(this.debugLastToken) + "]");
				L.warn("[do_login] zz debugLastContent [" + this.debugLastContent + "]");
			}

			// Asked again because the registration reply carries no password; if a password shows
			// up here, it overrides a non-OK reply.
			password = proxy.getPasswordByEIToken(accessToken, logonProvider);
			if ("OK".equals(resp.getReasonEx())) {
				// ok
			} else {
				if (password.length() == 0) {
					reasonEx = resp.getReasonEx();
					// A missing reason becomes INTERNAL_SERVER_ERROR, so runTask always gets a
					// non-null reason on this branch.
					if (reasonEx == null) {
						L.warn("(reasonEx == null) - replacing with INTERNAL_SERVER_ERROR");
						reasonEx = "INTERNAL_SERVER_ERROR";
					}
					return reasonEx;
				} else {
					L.warn(" GREAT - retreved password after (!ResponseBean.OK.equals(resp.getReasonEx()))");
				}
			}

			if (password.length() == 0) {
				L.warn("new EasyTaxiServiceRequestFailed(902) - (password.length() == 0) [" + hideToken(accessToken) + "], resp [" + resp + " ]");
				L.warn("debugLastToken [" + hideToken(this.debugLastToken) + "]");
				L.warn("debugLastContent [" + this.debugLastContent + "]");
				throw new EasyTaxiServiceRequestFailed(902, "Server returned empty password");
			}
		}

		return reasonEx;
	}

	/**
	 * The order matters: credentials are set before proxiLogin, and the time offset and extension
	 * modules are handled before settings. Model updates go through postToUIThreadAndWait, so this
	 * thread waits until the model holds the data. Returns the local state id mapped from the
	 * current order's server state, or from null when there is no order.
	 */
	private String do_login_with_user_and_pass() {
		proxy.setCredentials(loginType, username, password);
		final CustomerInfoBean customerInfoBean = proxy.proxiLogin();
		final LocalLoggedUserInfo userInfo = new LocalLoggedUserInfo(customerInfoBean);

		if (customerInfoBean.getGmtEpochTime() != null) {
			// A skew over five minutes either way is only logged; for example, a server time
			// 360000 ms ahead gives timediff 360000, which is over 300000.
			long timediff = customerInfoBean.getGmtEpochTime() - System.currentTimeMillis();
			long maxDiff = 1000 * 60 * 5; // 5 min
			if(timediff > maxDiff || timediff < -maxDiff) {
				L.warn("[timediff] timediff too large [" + timediff + "]");
				L.warn("[timediff] zz getGmtEpochTime: " + customerInfoBean.getGmtEpochTime() + " / " + new Date(customerInfoBean.getGmtEpochTime()));
				L.warn("[timediff] zz currentTimeMillis: " + System.currentTimeMillis() + " / " + new Date(System.currentTimeMillis()));
			}
			// Server epoch minus uptime, so adding elapsedRealtime later gives server time that
			// does not depend on changes to the device clock; the else branch uses the device
			// clock instead.
			DevConstants.serverGMTTimeOffsetFromElapsedRealtime = (customerInfoBean.getGmtEpochTime() - SystemClock.elapsedRealtime());
		} else {
			L.warn("(customerInfoBean.getGmtEpochTime() == null)");
			DevConstants.serverGMTTimeOffsetFromElapsedRealtime = (System.currentTimeMillis() - SystemClock.elapsedRealtime());
		}
		
		// A nonzero result from the module manager throws inside this call and aborts the login.
		processLoadExModuleServerRequests();
		LocalServerConfig tmpserverConfig;
		// With ignoreStartupConfigErrors set, a failure to get settings falls back to an empty
		// config instead of failing the login.
		if (DevConstants.ignoreStartupConfigErrors) {
			try {			
				tmpserverConfig = proxy.proxiGetVisualServiceSettings();
			} catch (Throwable x) {
				L.warn("x in proxiGetVisualServiceSettings", x);
				tmpserverConfig = LocalServerConfig.createEmptyLocalServerConfig();
			}
		} else {
			tmpserverConfig = proxy.proxiGetVisualServiceSettings();
		}
		// Copied to a final local so the anonymous runnable can capture it.
		final LocalServerConfig serverConfig = tmpserverConfig;
		U.postToUIThreadAndWait(new RunnableX() {
			@Override public void runx() {
				model.setLocalServerConfig(serverConfig);
				U.installNextTileSource(model);
			}
		});

		// Fetched on this thread before posting, so the UI-thread runnable only assigns values.
		final List<POIBean> addresses = proxy.proxiGetPOIList();
		final List<OrderTemplateBean> templates = proxy.proxiGetTemplateList();

		U.postToUIThreadAndWait(new RunnableX() {
			@Override public void runx() {
				model.setLoggedUserInfo(userInfo);
				// The credentials are stored together with the server environment name.
				preferencies.setCustomerUsernameAndPassword(username, password, loginType, DevConstants.env_server_name);
				model.setPOIList(addresses);
				model.setCustomerTemplates(templates);
				model.setPoiListDirty(true);
				model.setTemplatesListDirty(true);
			}
		});

		String serverStateId = null;
		OrderResponseBean order = proxy.proxiGetOrder();
		if (order != null) {
			serverStateId = order.getOrderState();
		}

		String stateId = ClientOrderStateUtils.getLocalStateIdForServerStateId(serverStateId);
		String locSourceProviderVersion = singletonsHolder.locSourceProvider.getExModuleVisualVersionInfo();
		String addressLocResolveProviderVersion = singletonsHolder.addressLocResolveProvider.getExModuleVisualVersionInfo();
		// Only the password's hash is logged, not its text.
		L.warn("[do_login] done - user: [" + username + " / " + password.hashCode() + "] [" + loginType + "] [" + DevConstants.env_server_name + "], stateId: [" + stateId + "], prevExitReason [" + TaxiCustomerApplication.prevExitReason + "] locSourceProviderVersion [" + locSourceProviderVersion + "], addressLocResolveProviderVersion [" + addressLocResolveProviderVersion + "] , account [getDistributorName: " + customerInfoBean.getDistributorName() + ", getOperatorName: " + customerInfoBean.getOperatorName() + ", getCompanyName: " + customerInfoBean.getCompanyName() + "]");

		// An empty state id flushes the order workflow log instead of recording a login event.
		if (stateId.length() != 0) {
			U.logOrderEvent("[do_login] done - user: [" + username + "] [" + loginType + "], stateId: [" + stateId + "]");
			U.dumpEnvInfo();
		} else {
			U.flushOrderWorkflowLogger();
			U.dumpEnvInfo();
		}
		// Posted without waiting, so this method returns without waiting for city/country
		// monitoring and coverage updates.
		U.postToUIThread(new Runnable() {
			@Override public void run() {
				singletonsHolder.tasksHelper.monitor_device_city_country_info();
				singletonsHolder.tasksHelper.update_service_coverage_info();
			}
		});

		return stateId;
	}

	/**
	 * Turns each server module config into an ExModuleServerReq and passes the whole list to the
	 * module manager. If the config cannot be fetched, it only logs and skips loading; a nonzero
	 * manager result is thrown as a service error carrying that code.
	 */
	private void processLoadExModuleServerRequests() {
		TmpExModuleConfig[] exConfig;
		try {
			exConfig = proxy.proxiGetExModuleConfig();
		} catch (Throwable x) {
			L.warn("x in proxy.proxiGetExModuleConfig", x);
			return;
		}
		ArrayList<ExModuleServerReq> requests = new ArrayList<ExModuleServerReq>();
		for (int i = 0; i < exConfig.length; i++) {
			TmpExModuleConfig cc = exConfig[i];
			ExModuleServerReq req = new ExModuleServerReq(cc.moduleCode, cc.minRequiredVersionCode, cc.latestVersionCode, cc.latestJarFileSize, cc.latestJarFileURL, cc.mainClassName);
			requests.add(req);
		}
		int res = TaxiCustomerApplication.exModulesManager.processLoadExModuleServerRequests(requests);
		if (DevConstants.debugExModules)
			L.log("processLoadExModuleServerRequests res: " + res);
		if (res != 0) {
			throw new EasyTaxiServiceRequestFailed(res, "Error returned while loading external modules");
		}
	}

	@Override
	public void onError(Throwable x) {
		// On top of the base handling, logs the masked last Google token and tokeninfo reply when
		// a token was checked during this task.
		super.onError(x);
		if (debugLastToken != null || this.debugLastToken != null) {
			L.warn("debugLastToken [" + hideToken(this.debugLastToken) + "]");
			L.warn("debugLastContent [" + this.debugLastContent + "]");
		}
	}

	// keeps access tokens out of the log, only their presence and length are shown
	private static String hideToken(String token) {
		return token == null ? null : "<hidden, " + token.length() + " chars>";
	}

	/**
	 * Parses the tokeninfo JSON into GoogleResponseHelperObj and returns its email field; any
	 * exception while parsing or reading the field gives null.
	 */
	public static String extractEmail(String content) {
		String email;
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			GoogleResponseHelperObj res = gson.fromJson(content, GoogleResponseHelperObj.class);
			email = res.email;
		} catch (Throwable x) {
			L.warn("x in extractEmail [" + content + "]", x);
			email = null;
		}
		return email;
	}
}
