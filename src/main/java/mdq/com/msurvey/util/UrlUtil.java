package mdq.com.msurvey.util;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UrlUtil {
    public static String domainURL = System.getProperty("survey.url", "http://www.survey-host.example");
    public static JSONObject urlObj = null;

    public static JSONObject getInstance() {
        if (urlObj == null) {
            initURL();
        }
        return urlObj;
    }

    static {
        initURL();
    }

    // Fetches the URL table asynchronously; urlObj stays null until the response arrives.
    public static void initURL() {
        HttpUtil.CallBack callBack;
        String params, url;
        try {
            url = domainURL + "/IFindBaseURL.mdq";
            params = "";
            callBack = new HttpUtil.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    System.out.println(result);
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        urlObj = (JSONObject) jsonParser.nextValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpUtil.doPostAsyn(url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
