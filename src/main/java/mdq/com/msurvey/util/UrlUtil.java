package mdq.com.msurvey.util;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UrlUtil {
    public static String domainURL = System.getProperty("survey.url", "http://www.survey-host.example");
    public static JSONObject urlObj = null;

    public static synchronized JSONObject getInstance() {
        if (urlObj == null) {
            initURL();
            // Callers read the table at once, so wait for the answer, which comes on the
            // request's own thread; HttpUtil hands on every answer, a failed one too.
            try {
                UrlUtil.class.wait(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return urlObj;
    }

    static {
        initURL();
    }

    // Fetches the URL table asynchronously; urlObj stays null until the response arrives, and
    // getInstance is woken then.
    public static void initURL() {
        try {
            String url = domainURL + "/IFindBaseURL.mdq";
            String params = "";
            HttpUtil.CallBack callBack = new HttpUtil.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    System.out.println(result);
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        urlObj = (JSONObject) jsonParser.nextValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    synchronized (UrlUtil.class) {
                        UrlUtil.class.notifyAll();
                    }
                }
            };
            HttpUtil.doPostAsyn(url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
