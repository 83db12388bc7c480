/*
 * Exposes ImageFetcherImpl_new2 under the plain ImageFetcherImpl name, adding nothing.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache;

public class ImageFetcherImpl extends ImageFetcherImpl_new2 {}
