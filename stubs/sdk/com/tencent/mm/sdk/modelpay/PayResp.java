// Stand-in for the WeChat SDK's pay response (type 5), naming the request it answers.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId, extData;

	@Override
	public int getType() {
		return 5;
	}
}
