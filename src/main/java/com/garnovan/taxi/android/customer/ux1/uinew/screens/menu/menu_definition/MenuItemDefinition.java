/*
 * Holds one immutable menu entry in one of two forms: a screen class with a string resource id and
 * callback mode, or a server-supplied text with a method name, where the class is null and both
 * numbers are 0.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition;

public final class MenuItemDefinition {
	
	public final String methodName; 
	public final Class<?> menuScreenClass;
	public final int menuNameId;
	public final int callbackMode;
	
	public final String exMenuText; 
	
	public MenuItemDefinition(
			String methodName,
			int calbackMode,
			Class<?> menuOptionClass,
			int menuNameId){
		
		this.methodName = methodName;
		this.callbackMode = calbackMode;
		this.menuScreenClass = menuOptionClass;
		this.menuNameId = menuNameId;
		this.exMenuText = null;
	}
	
	/***********************************************************/
	public MenuItemDefinition(String exMenuMethodName, String exMenuText){
		this.methodName = exMenuMethodName;
		this.callbackMode = 0;
		this.menuScreenClass = null;
		this.menuNameId = 0;
		this.exMenuText = exMenuText;
	}
}
