/*
 * Marker for refund results; it adds nothing to BaseResponse.
 */
package com.belrelia.dtefmobile.provider.getnet;

public interface GetnetRefundResponse extends BaseResponse {
}
