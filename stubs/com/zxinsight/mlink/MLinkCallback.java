// Stand-in for the MLink deep-link library: only what this app calls.
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Run for a deep link routed to its key: the link's query parameters, the link, and a context.
 */
public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
