/*
 * Exposes only the car of a service session to clients. @EntityClassMapping links the bean to
 * ServiceSession, and @EntityFieldMapping maps that entity's car field into the CarInfoBean here.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.datamodel.ServiceSession;
import com.garnovan.easytaxi.tools.EntityClassMapping;
import com.garnovan.easytaxi.tools.EntityFieldMapping;

import javax.xml.bind.annotation.XmlRootElement;

@EntityClassMapping(clazz = ServiceSession.class)
@XmlRootElement
public class ServiceSessionInfoBean {
	
	@EntityFieldMapping(field = "car")
	private CarInfoBean car;

	public ServiceSessionInfoBean(){}
	
	public CarInfoBean getCar() {
		return car;
	}

	public void setCar(CarInfoBean car) {
		this.car = car;
	}

	@Override
	public String toString() {
		return "ServiceSessionInfoBean [car=" + car + "]";
	}

}
