/*
 * Wraps the logged-in customer's server bean and reads each profile field from it on every call.
 * It also holds a profile Bitmap that is set locally and is not part of the bean.
 */
package com.garnovan.taxi.customer.core_impl.model;

import android.graphics.Bitmap;

import com.garnovan.easytaxi.services.mappmodel.client.CustomerInfoBean;

public class LocalLoggedUserInfo {

    private final CustomerInfoBean info;
    /**
     * Null until setUploadedProfileImage is called, and independent of getImageURL, which still
     * reports the bean's URL.
     */
    private Bitmap uploadedProfileImage;

    public LocalLoggedUserInfo(final CustomerInfoBean info) {
        this.info = info;
    }

    public String getFirstName() {
        return this.info.getFirstName();
    }

    public String getLastName() {
        return this.info.getLastName();
    }

    public String getPhoneNumber() {
        return this.info.getPhoneNumber();
    }

    public String getEmail() {
        return this.info.getEmail();
    }

    public String getImageURL() {
        return this.info.getImageURL();
    }

    public boolean isActive() {
        return this.info.getActive();
    }

    public Bitmap getUploadedProfileImage() {
        return uploadedProfileImage;
    }

    public void setUploadedProfileImage(Bitmap uploadedProfileImage) {
        this.uploadedProfileImage = uploadedProfileImage;
    }
}
