package com.galsavan.android.fusion.request2;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.utils.FusionTools;

/**
 * Builds the Volley queue of the SDK's requests.
 */
public class RequestQueueFactory {

    /**
     * The base of the SDK server's urls in the request code.
     */
    private static final String SERVER_BASE = "http://sdk-server.example";

    private RequestQueueFactory() {
    }

    /**
     * Where the fusion_server_url SDK parameter is set, each url on the SDK server's base is sent
     * to that server instead: http://sdk-server.example/pay/gettime becomes
     * &lt;fusion_server_url&gt;/pay/gettime. Other urls are left as they are.
     */
    public static RequestQueue newRequestQueue(Context context) {
        HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String server = FusionSDK.getInstance().getSDKParameter("fusion_server_url");
                if (!FusionTools.isNullOrEmpty(server) && originalUrl.startsWith(SERVER_BASE)) {
                    return server + originalUrl.substring(SERVER_BASE.length());
                }
                return originalUrl;
            }
        };
        return Volley.newRequestQueue(context, new HurlStack(rewriter));
    }
}
