/*
 * Sends device-tagged JSON requests to one server address and passes the parsed reply to a
 * callback. A lazily created singleton reads the device serial, the MAC address and the stored
 * activation code in its constructor and keeps them in static fields. Each post call re-reads the
 * activation code and adds these identifiers, the model and the version code to the caller's JSON
 * object. It then XORs the serialized text with the package name and posts it as the form field
 * "json". The reply is XORed back with the same key, trimmed and parsed, and any read or parse
 * failure goes to the same onError callback as a network error. getInstance must first be called
 * after Application.onCreate, because the constructor uses Application.getAppContext.
 */
package ps.intro.flixtv;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Static, so the values set by the constructor are shared by every use of the class and are
     * read again by both post methods.
     */
    private static String serialNumber;
    private static String macAddress;
    private static String activationCode;
    private static AppLinks deviceConfig;

    private static ApiClient instance = null;

    /**
     * Builds the client on the first call and returns that same object on every later call.
     */
    public static ApiClient getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ApiClient();
            return instance;
        }
    }


    private ApiClient() {

        // Allows all StrictMode checks on the calling thread, so the thread is not flagged for
        // disk or network work.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // getDeviceSerial stores its result in preferences, so later runs reuse the same serial.
        serialNumber = AppHelper.getDeviceSerial(Application.getAppContext());
        macAddress = AppHelper.getMacFor(Application.getAppContext());
        deviceConfig = new AppLinks();
        AndroidNetworking.initialize(Application.getAppContext());
        // Gives an empty string when no activation code has been saved yet.
        activationCode = AppHelper.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_CODE", "");

    }

    /**
     * XORs each character with the key character at i % keyLength, so the key repeats over the
     * text: for a 5-character text and a 3-character key, the key indices are 0,1,2,0,1. Because
     * (c ^ k) ^ k == c, a second call with the same key restores the input, which is how responses
     * are decoded. The output has the same length as the input, and an empty text gives "". A null
     * argument returns null. An empty key makes i % 0 throw ArithmeticException, which is caught
     * and also returns null.
     */
    public String xorTransform(String textCode, String xorKey) {
        if (textCode != null && xorKey != null) {
            try{
                char[] keyChars = xorKey.toCharArray();
                char[] textChars = textCode.toCharArray();
                int textLength = textChars.length;
                int keyLength = keyChars.length;
                char[] result = new char[textLength];
                for (int i = 0; i < textLength; i++) result[i] = (char) (textChars[i] ^ keyChars[i % keyLength]);
                return new String(result);
            }catch (Exception ex){
                return null;
            }

        } else {
            return null;
        }
    }


    public void postForArray(JSONObject jsonObject, final ApiClient.ApiCallback callback) {
        // Read again on every call, so an activation code saved after the client was built is
        // still sent.
        activationCode = AppHelper.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_CODE", "");
        // put replaces any caller value under sn, model, group, code or mac. If a put fails, the
        // exception is printed and the request is sent with the keys added so far.
        try {
            jsonObject.put("sn", serialNumber);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("group", deviceConfig.getVersionCode());
            jsonObject.put("code", activationCode);
            jsonObject.put("mac", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user agent is appTag, model and Android release, joined by single spaces.
        AndroidNetworking.post(deviceConfig.getDownloadUrl())
                .addBodyParameter("json", xorTransform(jsonObject.toString(), deviceConfig.getPackageName()))
                .setPriority(Priority.HIGH)
                .setUserAgent(deviceConfig.appTag + " " + Build.MODEL + " " + Build.VERSION.RELEASE)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        try {
                            // Reads the whole body as one string; the body can be read only once.
                            String responseString = response.body().string();
                            Log.i("Encoded RESPONSE: ", responseString+" end");
                            // The decoded text is trimmed so that whitespace around it does not
                            // reach the JSON parser. A null from xorTransform throws here and is
                            // handled by the catch below.
                            String decodedResponseString = xorTransform(responseString, deviceConfig.getPackageName()).trim();
                            Log.i("Decoded RESPONSE: ", decodedResponseString+" end");
                            callback.onArrayReceived(new JSONArray(decodedResponseString));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The exception message becomes both the detail and the body, so
                            // callbacks see decode and parse failures in the same form as network
                            // errors.
                            ANError error = new ANError();
                            error.setErrorDetail(e.getMessage());
                            error.setErrorBody(e.getMessage());
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures go to the caller unchanged.
                        Log.e("ERROR: ", anError.getErrorDetail());
                        callback.onError(anError);
                    }
                });
    }

    /**
     * Same request steps as postForArray, but it parses the decoded reply as a single JSONObject
     * and passes it to onObjectReceived.
     */
    public void postForObject(JSONObject jsonObject, final ApiCallback2 callback) {
        activationCode = AppHelper.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_CODE", "");
        try {
            jsonObject.put("sn", serialNumber);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("group", deviceConfig.getVersionCode());
            jsonObject.put("code", activationCode);
            jsonObject.put("mac", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(deviceConfig.getDownloadUrl())
                .addBodyParameter("json", xorTransform(jsonObject.toString(), deviceConfig.getPackageName()))
                .setPriority(Priority.HIGH)
                .setUserAgent(deviceConfig.appTag + " " + Build.MODEL + " " + Build.VERSION.RELEASE)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        try {
                            String responseString = response.body().string();
                            Log.i("Encoded RESPONSE: ", responseString+" end");
                            String decodedResponseString = xorTransform(responseString, deviceConfig.getPackageName()).trim();
                            Log.i("Decoded RESPONSE: ", decodedResponseString+" end");
                            Log.i("RESPONSE: ", decodedResponseString);
                            callback.onObjectReceived(new JSONObject(decodedResponseString));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ANError error = new ANError();
                            error.setErrorDetail(e.getMessage());
                            error.setErrorBody(e.getMessage());
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR: ", anError.getErrorDetail());
                        callback.onError(anError);
                    }
                });
    }

    /**
     * Receiver for postForArray: each request ends in exactly one of these two calls.
     */
    public interface ApiCallback {
        void onError(ANError anError);

        void onArrayReceived(JSONArray jsonArray);
    }


    /**
     * Receiver for postForObject, with the same single-call outcome as ApiCallback.
     */
    public interface ApiCallback2 {
        void onError(ANError anError);

        void onObjectReceived(JSONObject jsonObject);
    }

}
