/*
 * Plain package-private holder for a module's code, version number, main class name and jar file
 * path. The constructor stores the four values without any checks, so any of them may be null, and
 * toString prints them all.
 */
package com.garnovan.taxi.android.customer.ux1.ex_modules;

class ExModuleLocalDef {

		public String moduleCode;
		
		public int versionCode;
		
		public String mainClassName;
		
		public String jarFilePath;
		
		public ExModuleLocalDef(String moduleCode, int versionCode, String mainClassName, String jarFilePath) {
				this.moduleCode = moduleCode;
				this.versionCode = versionCode;
				this.mainClassName = mainClassName;
				this.jarFilePath = jarFilePath;
		}
		
		@Override
		public String toString() {
				return "ExModuleLocalDef [code: " + moduleCode + ", versionCode: " + versionCode + ", mainClass: " + mainClassName + ", jarFilePath: " + jarFilePath + "]";
		}
		

}
