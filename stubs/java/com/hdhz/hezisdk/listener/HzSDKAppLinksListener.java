/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): receives the data of a deep link that opened the app. */
package com.hdhz.hezisdk.listener;

import com.hdhz.hezisdk.bean.HzSDKAppLinksBean;

public interface HzSDKAppLinksListener {

    void getHzSDKAppLinksInfo(HzSDKAppLinksBean bean);
}
