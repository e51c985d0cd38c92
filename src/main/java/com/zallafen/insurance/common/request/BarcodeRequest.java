package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.claim.Photo;

/**
 * Carries one barcode image. The Photo is held by reference, not copied.
 */
public class BarcodeRequest extends ServiceRequest {

	private Photo barcodeImage;

	/**
	 * @return the barcodeImage
	 */
	public Photo getBarcodeImage() {
		return barcodeImage;
	}

	/**
	 * @param barcodeImage the barcodeImage to set
	 */
	public void setBarcodeImage(Photo barcodeImage) {
		this.barcodeImage = barcodeImage;
	}

}
