/*
 * Sends a form-encoded POST to a given URL and returns the response body as one string.
 * makeHttpRequest builds the body with buildQueryString and adds Authorization headers: Basic from
 * the token of the single locally stored user, and Bearer from LoginBackgroundTask.token when the
 * static flag_token is 0. Callers get the body on HTTP 200, "noAccess" on any exception, and an
 * empty string on any other status. A 401 also starts a UniversityBackgroundTask.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.Context;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.background.LoginBackgroundTask;
import com.example.ehiddenbrain_v03.background.UniversityBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class JSONParser {

    /**
     * When 0, the next makeHttpRequest adds a Bearer header and sets this back to 1; being static,
     * it is shared by every request.
     */
    public static int flag_token = 1;

    public JSONParser() {

    }

    /**
     * Neither constructor keeps state; makeHttpRequest is static and this Context is not used.
     */
    public JSONParser(Context ctx) {

    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding both key and value as UTF-8,
     * in HashMap iteration order; e.g. {a=1, b=x y} can give a=1&b=x+y. A null map gives a single
     * space as the body, and a null value makes URLEncoder.encode throw.
     */
    private static String buildQueryString(HashMap<String, String> params) throws UnsupportedEncodingException{
        StringBuilder sb = new StringBuilder();
        if(params == null){
            sb.append(" ");
            return sb.toString();
        }
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()){
            if(first)
                first = false;
            else
                sb.append("&");

            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public static String makeHttpRequest(String url, HashMap<String, String> params) {
        // Making HTTP request
        String jsonString = "";
        try {
            URL url_ = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url_.openConnection();
            // Ten-second limits for connecting and for reads; a timeout raises an exception, which
            // ends in "noAccess".
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            Log.d("makeHttpRequest: ", "0.9");
            // The helper is built from MainActivity.context, so that static context must be set
            // before a request. The Basic header is added only when exactly one user row exists.
            UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
            if (userTableHelper.getAllUsers().size() == 1) {
                String basic_auth = ((User) userTableHelper.getAllUsers().get(0)).getToken();
                connection.addRequestProperty("Authorization", "Basic " + basic_auth);
            }
            // addRequestProperty adds rather than replaces, so a request can carry both the Basic
            // and the Bearer value.
            if (flag_token == 0) {
                Log.d("makeHttpRequest: ", "100");
                connection.addRequestProperty("Authorization", "Bearer " + LoginBackgroundTask.token);
                flag_token = 1;
            }

            Log.d("makeHttpRequest: ", "3");
            // The body must be written and closed before getResponseCode, which completes the
            // request and waits for the status.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(buildQueryString(params));
            writer.flush();
            writer.close();
            os.close();

            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                // reading the response
                StringBuilder result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = null;
                // readLine strips line breaks, so the returned body is all lines joined with none
                // between them.
                while((line = reader.readLine())!=null){
                    result.append(line);
                }
                jsonString = result.toString();
                reader.close();
                connection.disconnect();
            } else if (response == HttpURLConnection.HTTP_UNAUTHORIZED) {
                UniversityBackgroundTask universityBackgroundTask = new UniversityBackgroundTask();
                universityBackgroundTask.execute();
            }else{
                Log.d("33333333", "noInternet");
                Log.d("makeHttpRequest: ", "noInternet");
            }
        } catch (UnknownHostException u) {
            Log.d("UnknownHostException333", "noInternet");
            jsonString = "noAccess";
            Log.d("makeHttpRequest: ", "noAccess");
        } catch (Exception e) {
            Log.d("UnknownException", "unknown");
            Log.d("makeHttpRequest: ", "unKnown");
            jsonString = "noAccess";
            e.printStackTrace();
        }
        return jsonString;
    }
}
