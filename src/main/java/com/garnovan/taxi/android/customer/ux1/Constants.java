package com.garnovan.taxi.android.customer.ux1;

import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;

/**
 * 
 * Contains app constants.
 *
 */
public class Constants implements ServiceConstantsCore {

  /** the onActivityResult(requestCode) code for the Facebook login */
  public static final int request_code_facebook_login = 237;
  
  /** the onActivityResult(requestCode) code for the Google login */
  public static final int request_code_google_login = 341;
  
  /** the onActivityResult(requestCode) code for setting a new data URL */
  public static final int request_code_new_data_url = 194;
  
  /** the onActivityResult(requestCode) code for the profile image upload */
  public static final int request_code_profile_image_upload = 486;
  
  /** the onActivityResult(requestCode) code for scanning a QR code */
  public static final int request_code_scan_qr_code = 536;
  
  /**
   * Intent extra key carrying the system request code.
   */
  public static final String system_requestCode = "_system_requestCode";
  
  /**
   * Holds the key string itself, so every reader of this value must use this exact spelling.
   */
  public static final String data_url = "data_url";
}
