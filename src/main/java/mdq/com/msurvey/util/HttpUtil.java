package mdq.com.msurvey.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * Posts the form params on a new thread and hands the response body to the callback on that
     * thread, so callers move to the UI thread themselves. A failed request hands on "", which
     * the callers' parse errors report.
     */
    public static void doPostAsyn(final String urlStr, final String params, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String result = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    result = body.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onRequestComplete(result);
                }
            }
        }.start();
    }
}
