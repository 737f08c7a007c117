/*
 * Stand-in for the WeChat SDK's payment response (the SDK is not served by any registry); type 5 is
 * payment. The SDK here never delivers one.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
