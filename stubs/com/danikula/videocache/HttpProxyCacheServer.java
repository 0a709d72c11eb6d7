// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (not served):
// called members only. No local proxy runs and nothing is cached: a URL is handed back as it is,
// so the player reads the file server directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
