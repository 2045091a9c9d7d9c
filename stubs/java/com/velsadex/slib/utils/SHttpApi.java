// Replacement of com.velsadex.slib (stubs/): a form POST to baseUrl + path off the main thread.
// A JSON answer {"code":0,...} calls onDone on the main thread, with "data" parsed into
// getParseClass() when that is not null; another code calls onError(code, msg), and a failed
// connection or answer onError with a negative code.
package com.velsadex.slib.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SHttpApi {
    private static final int ERR_CONNECTION = -1;
    private static final int TIMEOUT = 15 * 1000;

    public static class Resp {
        public int code;
        public String msg;
        public Object data;
    }

    public interface Callback {
        void onDone(Resp resp);

        void onError(int errCode, String errMsg);

        Class<?> getParseClass();
    }

    private final String mBaseUrl;

    public SHttpApi(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void post(final String path, final HashMap<String, String> form, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Resp resp = new Resp();
                try {
                    JsonObject json = new Gson().fromJson(request(path, form), JsonObject.class);
                    resp.code = json.get("code").getAsInt();
                    resp.msg = json.has("msg") ? json.get("msg").getAsString() : "";
                    if (resp.code == 0 && json.has("data") && callback.getParseClass() != null) {
                        resp.data = new Gson().fromJson(json.get("data"), callback.getParseClass());
                    }
                } catch (Exception e) {
                    resp.code = ERR_CONNECTION;
                    resp.msg = String.valueOf(e.getMessage());
                }
                final Resp result = resp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.code == 0) callback.onDone(result);
                        else callback.onError(result.code, result.msg);
                    }
                });
            }
        }).start();
    }

    private String request(String path, HashMap<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
