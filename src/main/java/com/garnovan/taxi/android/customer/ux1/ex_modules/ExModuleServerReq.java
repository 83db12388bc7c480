/*
 * Describes a module as the server offers it: its code, the lowest and latest version numbers, the
 * latest jar's size and URL, and the main class name. The constructor assigns all six public
 * fields and then calls validate, so construction throws a RuntimeException if code, URL or main
 * class is null or if the minimum version exceeds the latest. latestJarFileSize is not checked,
 * and because the fields are public they can still be changed after construction.
 */
package com.garnovan.taxi.android.customer.ux1.ex_modules;

public class ExModuleServerReq {
	
	
		public String moduleCode;
		
	  public int minRequiredVersionCode;
		
		public int latestVersionCode;
		
		public int latestJarFileSize;
		
		public String latestJarFileURL;
		
		public String mainClassName;
		
		
		public ExModuleServerReq(String moduleCode, int minRequiredVersionCode, int latestVersionCode, int latestJarFileSize, String latestJarFileURL, String mainClassName) {
				this.moduleCode = moduleCode;
				this.minRequiredVersionCode = minRequiredVersionCode;
				this.latestVersionCode = latestVersionCode;
				this.latestJarFileSize = latestJarFileSize;
				this.latestJarFileURL  = latestJarFileURL;
				this.mainClassName = mainClassName;
				
				// Validation runs only after every field is assigned, so the exception message
				// shows the complete object.
				validate(this);
		}
		

		/**
		 * toString only concatenates fields, so a null field prints as "null" in the exception
		 * message.
		 */
		private static void validate(ExModuleServerReq def){
				if (def.moduleCode == null)
						throw new RuntimeException("(def.moduleCode == null) - def: " + def);
				
				if (def.latestJarFileURL == null)
						throw new RuntimeException("(def.latestJarFileURL == null) - def: " + def);
				
				if (def.mainClassName == null)
						throw new RuntimeException("(def.mainClassName == null) - def: " + def);
				
				// For example, min 3 with latest 5 passes, min 5 with latest 5 passes, and min 6
				// with latest 5 throws.
				if (def.minRequiredVersionCode > def.latestVersionCode)
						throw new RuntimeException("(def.minRequiredVersionCode > def.latestVersionCode) - def: " + def);
		}
		
		
		
		@Override
		public String toString() {
				return "ExModuleServerReq [code: " + moduleCode + ", minRequiredVersionCode: " + minRequiredVersionCode + ", latestVersionCode: " + latestVersionCode + ", mainClass: " + mainClassName + ", latestJarFileURL: " + latestJarFileURL + ", latestJarFileSize: " + latestJarFileSize + "]";
		}
		
}
