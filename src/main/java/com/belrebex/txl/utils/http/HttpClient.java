/*
 * Static HTTP helpers over HttpURLConnection. Each request opens its connection through
 * openConnectionWithFallback. That method puts the bound host in place of a literal "null" host.
 * It then connects directly over HTTPS, or through the dispatch proxy when Loading.netType is 5 or
 * the direct attempt throws. requestString works synchronously. The async methods start a new
 * thread per call, whose runnable builds a Message and sends it to the caller's Handler, so
 * results are handled on the Handler's thread. containerList is shared state written by
 * GetContainerRunnable.
 */
package com.belrebex.txl.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.utils.AddressBookLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Replaced by GetContainerRunnable after each successful container parse.
     */
    public static List containerList = new ArrayList();
    static final AddressBookLogger logger = AddressBookLogger.getInstance();
    static final SslConfigurator dispatcher = new SslConfigurator();

    /**
     * Always POSTs and returns the body on 200. Any other status throws HttpException past the
     * generic catch, skipping the timing log. Other failures are printed, and the method returns
     * null.
     */
    public static String requestString(String url, Map header, String body) {
        long current = System.currentTimeMillis();
        int statusCode = 500;
        String responseStr = null;
        try {
            HttpURLConnection conn = openConnectionWithFallback("POST", url, header, body);
            statusCode = conn.getResponseCode();
            logger.logInfo("statusCode = " + statusCode);
            if (statusCode == 200) {
                responseStr = readStream(conn.getInputStream());
                logger.logInfo("in https Check Version = " + responseStr);
            } else {
                throw new HttpException(statusCode, "");
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long cost = System.currentTimeMillis() - current;
        logger.logInfo("url:" + url + ", status:" + statusCode + ", cost:" + cost);
        return responseStr;
    }

    // Sends the request through the dispatch proxy, passing the original host in a header
    public static HttpURLConnection openProxiedConnection(String method, String url, Map header, String body) {
        HttpURLConnection conn;
        try {
            int start = url.indexOf("/", 10);
            String proxiedUrl = "http://s1.proxy.example:8080/dispatch" + url.substring(start);
            String realHost = url.substring(0, start) + "/";
            // Adds realHost to the caller's map itself, so the entry stays for any later use of
            // that map.
            header.put("realHost", realHost);
            conn = openConnection(method, proxiedUrl, header, body, false);
        } catch (Exception e) {
            conn = null;
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * With secure true the cast needs an HTTPS URL; an http URL throws ClassCastException here,
     * which openConnectionWithFallback answers by trying the proxy.
     */
    private static HttpURLConnection openConnection(String method, String url, Map header, String body, boolean secure) throws IOException {
        OutputStream os = null;
        try {
            HttpURLConnection conn;
            URL destUrl = new URL(url);
            if (secure) {
                conn = (HttpsURLConnection) destUrl.openConnection();
            } else {
                conn = (HttpURLConnection) destUrl.openConnection();
            }
            if (conn != null) {
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                // Timeouts: 10 s to connect, 30 s to read.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                // Output is enabled only for a non-blank body. Headers are set before connect
                // because request properties cannot change once connected.
                if (body != null && body.trim().length() > 0) {
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                }
                if (header != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) header.entrySet()) {
                        conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                conn.connect();
                // The body is sent as UTF-8 after connect, and the stream is closed in finally;
                // the caller reads the response later.
                if (body != null && body.trim().length() > 0) {
                    os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.flush();
                }
            }
            return conn;
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Each call starts its own thread; the result arrives through the handler, not a return value.
     */
    public static void getAsync(String url, JSONObject params, int requestCode, android.os.Handler handler) {
        logger.logInfo("[GET] url : " + url);
        GetRunnable runnable = new GetRunnable(params, url, requestCode, handler);
        new Thread(runnable).start();
    }

    public static void getContainerAsync(String url, JSONObject params, int requestCode, android.os.Handler handler, Context context) {
        logger.logInfo("[GET] url : " + url);
        GetContainerRunnable runnable = new GetContainerRunnable(params, url, context, requestCode, handler);
        new Thread(runnable).start();
    }

    public static void getAsyncWithExtra(String url, JSONObject params, int requestCode, android.os.Handler handler, String extra) {
        logger.logInfo("[GET] url : " + url);
        HttpGetTask task = new HttpGetTask(params, url, requestCode, extra, handler);
        new Thread(task).start();
    }

    public static void postAsync(String url, JSONObject params, String body, int requestCode, android.os.Handler handler) {
        logger.logInfo("[POST] url : " + url);
        PostRunnable runnable = new PostRunnable(params, url, body, requestCode, handler);
        new Thread(runnable).start();
    }

    /**
     * Reads the success body or the error stream. Text starting with "[" becomes a JSONArray, "{"
     * a JSONObject, and anything else stays a String. Example: "[1,2]" gives a JSONArray, "ok"
     * gives "ok". A null error stream reads as "", and a failed connection leaves obj null with
     * status 900.
     */
    static Message requestMessage(String method, String url, Map headers, String body, int requestCode) {
        Object objects;
        long current = System.currentTimeMillis();
        int statusCode = 900;
        String jsonStr;
        try {
            HttpURLConnection conn = openConnectionWithFallback(method, url, headers, body);
            statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                jsonStr = readStream(conn.getInputStream());
                objects = jsonStr;
            } else if (conn.getContentLength() > 0) {
                jsonStr = readStream(conn.getErrorStream());
                objects = jsonStr;
            } else {
                jsonStr = readStream(conn.getErrorStream());
                objects = jsonStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = null;
            objects = null;
        }
        if (objects != null) {
            try {
                if (!isNotJson(jsonStr)) {
                    if (isJsonArray(jsonStr)) {
                        objects = new JSONArray(jsonStr);
                    } else {
                        objects = new JSONObject(jsonStr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON yields null obj even though a status was received.
                objects = null;
            }
        } else {
            objects = null;
        }
        long cost = System.currentTimeMillis() - current;
        logger.logInfo("url:" + url + ", status:" + statusCode + ", cost:" + cost);
        Message message = new Message();
        message.obj = objects;
        message.arg1 = requestCode;
        message.arg2 = statusCode;
        return message;
    }

    /**
     * Puts the still-open response stream itself under "inputStream" with "fileName", so the
     * receiver must read and close it. On failure the object may lack these keys and the status
     * stays 900.
     */
    static Message requestFileStream(String method, String url, Map header, String body, int requestCode, String name) {
        long current = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        int statusCode = 900;
        try {
            HttpURLConnection conn = openConnectionWithFallback(method, url, header, body);
            statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                jsonObject.put("inputStream", conn.getInputStream());
            } else if (conn.getContentLength() > 0) {
                jsonObject.put("inputStream", conn.getErrorStream());
            } else {
                jsonObject.put("inputStream", conn.getErrorStream());
            }
            jsonObject.put("fileName", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long cost = System.currentTimeMillis() - current;
        logger.logInfo("url:" + url + ", status:" + statusCode + ", cost:" + cost);
        Message message = new Message();
        message.obj = jsonObject;
        message.arg1 = requestCode;
        message.arg2 = statusCode;
        return message;
    }

    /**
     * Reads in 1 KB chunks until read returns 0 or -1, decodes the bytes as UTF-8 and closes the
     * stream. A read failure is logged and gives "".
     */
    static String readStream(InputStream inputStream) {
        String jsonStr = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            while (true) {
                int len = inputStream.read(buf);
                if (len <= 0) {
                    break;
                }
                baos.write(buf, 0, len);
            }
            jsonStr = new String(baos.toByteArray(), "UTF-8");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    logger.logWarn("Cannot close input stream. cause:" + e.getMessage());
                }
            }
        } catch (Exception e2) {
            logger.logWarn("Cannot read input stream. cause:" + e2.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e3) {
                    logger.logWarn("Cannot close input stream. cause:" + e3.getMessage());
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    logger.logWarn("Cannot close input stream. cause:" + e4.getMessage());
                }
            }
            throw th;
        }
        return jsonStr;
    }

    private static boolean isJsonArray(String jsonStr) {
        // Only the first character is checked, with no trimming.
        return jsonStr != null && jsonStr.startsWith("[");
    }

    static HttpURLConnection openConnectionWithFallback(String method, String url, Map headers, String body) {
        HttpURLConnection conn;
        // Static URLs built before the host was bound hold "null" as host: use the bound host
        url = url.replaceFirst("^(https?://)null(?=[:/])", "$1" + MainActivity.hostName);
        try {
            // netType 5 skips the direct attempt; if the proxy also fails, null is returned.
            if (Loading.netType == 5) {
                conn = openProxiedConnection(method, url, headers, body);
            } else {
                conn = openConnection(method, url, headers, body, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logInfo("Failed with original https connection, failover to proxy server");
            conn = openProxiedConnection(method, url, headers, body);
        }
        return conn;
    }

    private static boolean isNotJson(String jsonStr) {
        // Leading whitespace counts as not JSON, so " {...}" is kept as a String.
        return (jsonStr.startsWith("[") || jsonStr.startsWith("{")) ? false : true;
    }

    /**
     * Each char of body becomes one byte through ISO-8859-1 to form the gzip input, and the
     * unpacked bytes are decoded as UTF-8.
     */
    static String gunzip(String body) throws IOException {
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(body.getBytes("iso-8859-1")));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            org.apache.commons.io.IOUtils.copy(gis, os);
            os.close();
            return os.toString("UTF-8");
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(gis);
            org.apache.commons.io.IOUtils.closeQuietly(os);
        }
    }
}
