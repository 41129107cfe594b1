// Stand-in for the WeChat SDK's pay request (type 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;

	@Override
	public int getType() {
		return 5;
	}
}
