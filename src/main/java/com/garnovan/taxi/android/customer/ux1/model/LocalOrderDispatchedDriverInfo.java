/*
 * Holds what the client knows about the driver assigned to an order: personal ID, picture URL and
 * loaded picture, car, ETA and capability flags. The two-argument constructor fills it from the
 * server's driver and order beans. recalcDriverCapabilities must be called afterwards to set the
 * voice and e-payment flags, which otherwise stay false. The no-argument form is the "no driver"
 * instance: its personal ID is the empty string, and driverCanUseEpayment returns true for it.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.easytaxi.services.mappmodel.client.CarInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderResponseBean;
import com.garnovan.easytaxi.tools.Capabilities;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;

public class LocalOrderDispatchedDriverInfo {
	
	private CarInfoBean theCar;
	private LocalDriverInfo localDriverInfo;
	/**
	 * The empty string rather than null marks the no-driver instance and lets callers compare IDs
	 * with equals without a null check.
	 */
	private String driverPersonalID="";
	private Object driverPicture;
	private String driverPictureUrl;
	private boolean driverAllowedToUseEpayment;
	private String driverOriginalCapabilities;
	private boolean driverHasEpaymentCapabilities;
	private boolean driverHasVoiceCapabilities;
	private Integer theEta;
	private long theAtaDiff;
	
	public LocalOrderDispatchedDriverInfo() {
	}
	
	public LocalOrderDispatchedDriverInfo(DriverInfoBean ddb, OrderResponseBean orb) {
		driverPersonalID=ddb.getDriverPersonalID();
		// A null flag from the server leaves e-payment permission false.
		if (ddb.getIsELPaymentSupported()!=null) {
			driverAllowedToUseEpayment=ddb.getIsELPaymentSupported();
			}
		// Only a non-blank image path gets a URL: the path is trimmed and appended to the
		// configured image host base. Otherwise the URL stays null.
		if (ddb.getImageURL()!=null && ddb.getImageURL().trim().length()>0) {
			driverPictureUrl=TaxiCustomerApplication.getSingletonsHolder().configProvider
			.getImageHostBaseAddres()+ddb.getImageURL().trim();
			}
		theCar=orb.getCar();
		theEta=orb.getEta();
		theAtaDiff=orb.getAtaDiff();
		
		localDriverInfo=new LocalDriverInfo(ddb, 127);
	}
	
	public LocalDriverInfo getLocalDriverInfo() {
		Model.checkIsInUIThread();
		return localDriverInfo;
	}
	
	public String getDriverPersonalID() {
		Model.checkIsInUIThread();
		return driverPersonalID;
		}
	
	public String getDriverPictureUrl() {
		Model.checkIsInUIThread();
		return driverPictureUrl;
	}

	public void setDriverPicture(Object apicture) {
		Model.checkIsInUIThread();
		this.driverPicture=apicture;
		}
	public Object getDriverPicture() {
		Model.checkIsInUIThread();
		return driverPicture;
		}
	
	public boolean driverHasVoiceCapabilities() {
		return this.driverHasVoiceCapabilities;
		}
	/**
	 * When a driver is present, e-payment needs both the parsed capability and the server
	 * permission, and DevConstants.forceDriverEpaymentCapabilities overrides a refusal. When the
	 * ID is the empty string, the answer is true.
	 */
	public boolean driverCanUseEpayment() {
		boolean answ=true;
		if (!"".equals(driverPersonalID)) {
			if (!(this.driverHasEpaymentCapabilities && this.driverAllowedToUseEpayment)) answ=false;
			if (DevConstants.forceDriverEpaymentCapabilities) answ=true;
		}
		return answ;
	}
	
	public String driverOriginalCapabilities() {
		return this.driverOriginalCapabilities;
		}

	/**
	 * Both flags are reset before parsing, so a null list clears them. The list is split on commas
	 * and matched case-insensitively against enum names, so "drv_voice,DRV_EL_PAYMENT" sets both
	 * flags. E-payment is then cleared unless DevConstants.env_capabilities contains the
	 * CLI_EL_PAYMENT name.
	 */
	public void recalcDriverCapabilities(String acapabilities) {
		driverOriginalCapabilities=acapabilities;
		driverHasVoiceCapabilities=false;
		driverHasEpaymentCapabilities=false;
		
		if (driverOriginalCapabilities!=null) {
	 	String[] tmparray = driverOriginalCapabilities.split(",");
	 	for (String item:tmparray) {
	 		if (item.equalsIgnoreCase(Capabilities.DRV_VOICE.name())) driverHasVoiceCapabilities=true;
	 		if (item.equalsIgnoreCase(Capabilities.DRV_EL_PAYMENT.name())) driverHasEpaymentCapabilities=true;
	 	}
		// ограничения клиентской части
		if (DevConstants.env_capabilities
				.indexOf(Capabilities.CLI_EL_PAYMENT.name())==-1) {
			driverHasEpaymentCapabilities=false;
			}
    }
	}
	
	/**
	 * Returns -1 when the order response carried no ETA.
	 */
	public int getOriginalEta() {
		return theEta==null?-1:theEta;
		}
	public long getOriginalAtaDiff() {
		return theAtaDiff;
		}
	/**
	 * The car getters return null when no car was given, which includes the no-driver instance.
	 */
	public String getCarModel() {
		return theCar==null?null:theCar.getCarModel();
		}
	public String getCarRegistrationNumber() {
		return theCar==null?null:theCar.getCarRegistrationNumber();
}
}
