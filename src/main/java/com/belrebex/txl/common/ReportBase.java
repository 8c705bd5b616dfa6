/*
 * Abstract activity base that posts reports asynchronously and routes the replies to a
 * ReportHandler. That handler calls onRetry for arg1 999 and toasts results for arg1 5.
 */
package com.belrebex.txl.common;

import android.os.Handler;

import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONObject;

public abstract class ReportBase extends BaseActivity {

    protected String testHost = "www.baidu.com";
    protected String ipQueryUrl = "http://www.ip138.com/";
    protected String ipToolsHost = "ip.tools.vendor.example";
    protected String nameServerHost = "nameserver.txl.vendor.example";

    protected Process pingProcess = null;
    protected Process traceProcess = null;

    public Handler reportHandler = new ReportHandler(this);

    /**
     * Last failed reply body, written by ReportHandler.
     */
    JSONObject lastResponse = null;

    protected abstract void onRetry();

    public void sendReport(String url, JSONObject header, String content,
                           int mode, Handler handler) {
        System.out.println("反馈===============" + url + "header:" + header + "content:" + content);
        // ReportHandler treats arg1 5, the same number passed here, as a report reply.
        HttpClient.postAsync(url, header, content, 5, handler);
    }
}
