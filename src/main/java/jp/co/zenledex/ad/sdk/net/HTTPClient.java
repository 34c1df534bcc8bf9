/*
 * Posts a JSON object as a UTF-8 request body and parses the response body as a JSON object, using
 * a new Apache DefaultHttpClient for each call. Any exception in building, sending, reading or
 * parsing is logged at warning level and turned into a null return, as is a response with no body.
 * The body is parsed whatever the HTTP status, and convertStreamToString does the reading.
 */
package jp.co.zenledex.ad.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jp.co.zenledex.ad.sdk.util.Utilities;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class HTTPClient {
    private final static String TAG = HTTPClient.class.getSimpleName();

    /**
     * Milliseconds, used both to establish the connection and as the socket read timeout, so a
     * call can block for minutes in total.
     */
    private final static int TIME_OUT_CONNECTION = 60000;

    private static final String ENCODING = "UTF-8";

    private HTTPClient() {
    }

    public static JSONObject sendHttpPost(String url, JSONObject jsonObjSend) {

        try {
            Utilities.logi(TAG, "<JSONObject> send: \n" + jsonObjSend.toString() + "\n</JSONObject>");

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECTION);
            HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_CONNECTION);

            // A fresh client per call keeps no connections or cookies between requests.
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPostRequest = new HttpPost(url);

            StringEntity se;

            se = new StringEntity(jsonObjSend.toString(), ENCODING);

            // Set the JSON body and headers
            httpPostRequest.setEntity(se);
            httpPostRequest.setHeader("Accept", "application/json");
            httpPostRequest.setHeader("Content-type", "application/json");
            long t = System.currentTimeMillis();

            // Blocks the calling thread until the response headers arrive or a timeout fires.
            HttpResponse response = httpClient.execute(httpPostRequest);

            Utilities.logi(TAG, "HTTPResponse received in [" + (System.currentTimeMillis() - t) + "ms]");

            HttpEntity entity = response.getEntity();
            // A response without an entity falls through to the null return below.
            if (entity != null) {
                InputStream instream = entity.getContent();

                String resultString = convertStreamToString(instream);

                instream.close();

                Utilities.logi(TAG, "String <JSONObject> receive : " + resultString);

                // A body that is not a single JSON object throws JSONException here, which the
                // catch below turns into null.
                return new JSONObject(resultString);
            }
        } catch (Exception e) {
            // Catching Exception means callers cannot tell a network failure from a bad reply;
            // both give null.
            Utilities.logw(TAG, "sendHttpPost" + e.getMessage());
        }

        return null;
    }

    /**
     * Reads the whole stream line by line as UTF-8, closing the stream in finally.
     */
    private static String convertStreamToString(InputStream is) {

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = null;

            while (reader != null && (line = reader.readLine()) != null) {
                // Each line gets a trailing newline, which JSON parsing ignores as whitespace; on
                // an IOException the text read so far is returned, usually failing to parse later.
                sb.append(line + '\n');
            }
        } catch (UnsupportedEncodingException e) {
            Utilities.logw(TAG, "convertStreamToString" + e.getMessage());
        } catch (IOException e) {
            Utilities.logw(TAG, "convertStreamToString" + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Utilities.logw(TAG, "convertStreamToString" + e.getMessage());
            }
        }

        return sb.toString();
    }
}
