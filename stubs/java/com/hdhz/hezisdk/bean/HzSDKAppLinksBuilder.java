/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): builds the page's h5 url carrying the app link (scheme://package?custom params) that a share brings back into the app. */
package com.hdhz.hezisdk.bean;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HzSDKAppLinksBuilder {

    private String packageName = "";
    private String scheme = "";
    private final Map<String, String> customParams = new LinkedHashMap<>();

    public HzSDKAppLinksBuilder build(Context context) {
        packageName = context.getPackageName();
        return this;
    }

    public HzSDKAppLinksBuilder configScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public HzSDKAppLinksBuilder addCustomeParams(String key, String value) {
        customParams.put(key, value);
        return this;
    }

    public String buildUrl(String url) {
        StringBuilder link = new StringBuilder(scheme).append(packageName);
        char sep = '?';
        for (Map.Entry<String, String> e : customParams.entrySet()) {
            link.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        String page = url == null ? "" : url;
        return page + (page.contains("?") ? '&' : '?') + "applink=" + encode(link.toString());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
