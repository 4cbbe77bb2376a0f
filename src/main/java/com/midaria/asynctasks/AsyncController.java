/*
 * Sends one HTTP request per execute call through a chained builder: each setter stores a value
 * and returns this. The three execute methods differ only in how the body is formed. On the
 * calling thread, execute reads the token and shows the loader, then starts a RequestTask. That
 * task runs sendRequest on the thread pool and, back on the main thread, hides the loader and
 * passes the body to the listener. The url, method, parameters and file entity are read from the
 * fields by the background task, not copied when execute is called.
 */
package com.midaria.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.TokenEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one request to the API (AppConstants.BASE_URL + url), runs it off the main thread and
 * hands the response body, as a String, to the listener on the main thread. On a network error
 * the listener gets {"status":"0","msg":...} instead, never null.
 */
public class AsyncController {

    /**
     * WITH_PARAMETER encodes parameters as the query string on GET or as the form body on POST.
     * WITHOUT_PARAMETER sends no parameters, so a POST gets an empty form body.
     */
    private static final int WITH_PARAMETER = 1;
    private static final int WITHOUT_PARAMETER = 2;
    /**
     * WITH_FILE_PARAMETER writes fileParameters as the body only on POST and only when it is set;
     * otherwise the empty form body is sent.
     */
    private static final int WITH_FILE_PARAMETER = 3;

    private Context mContext;
    private String url = "";
    /**
     * Any value that is not Method_Post (compared ignoring case) is sent as GET.
     */
    private String methodType = new AppConstants().Method_Get;
    private List<NameValuePair> parameters = new ArrayList<>();
    private MultipartEntity fileParameters;
    private boolean headerStatus = false;
    private boolean progressVisibility = false;
    private String progressMsg = "";
    private AsyncResponseListener listener;

    public AsyncController(Context context) {
        mContext = context;
    }

    public AsyncController setUrl(String url) {
        this.url = url;
        return this;
    }

    public AsyncController setMethodType(String methodType) {
        this.methodType = methodType;
        return this;
    }

    public AsyncController setParameters(List<NameValuePair> parameters) {
        this.parameters = parameters;
        return this;
    }

    public AsyncController setFileParameters(MultipartEntity fileParameters) {
        this.fileParameters = fileParameters;
        return this;
    }

    /**
     * true sends the stored token as the Authorization header.
     */
    public AsyncController setHeaderStatus(boolean headerStatus) {
        this.headerStatus = headerStatus;
        return this;
    }

    /**
     * Only stores the values; the loader is shown when a task starts, so a call without execute
     * does nothing.
     */
    public AsyncController setProgressVisibility(boolean progressVisibility, String progressMsg) {
        this.progressVisibility = progressVisibility;
        this.progressMsg = progressMsg;
        return this;
    }

    public AsyncController setListener(AsyncResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public void executeTaskWithParameter() {
        execute(WITH_PARAMETER);
    }

    public void executeTaskWithoutParameter() {
        execute(WITHOUT_PARAMETER);
    }

    public void executeTaskWithFileParameter() {
        execute(WITH_FILE_PARAMETER);
    }

    /**
     * The token lookup and the loader both happen before the background work begins, so they stay
     * on the thread that calls execute.
     */
    private void execute(int type) {
        // The token is read here, on the calling thread, not in the background.
        String authorization = headerStatus ? getAuthorization(mContext) : null;
        if (progressVisibility) {
            showLoader();
        }
        // The thread pool executor lets several controllers run at once instead of waiting in the
        // default serial queue.
        new RequestTask(type, authorization).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class RequestTask extends AsyncTask<Void, Void, String> {
        int type;
        String authorization;

        RequestTask(int type, String authorization) {
            this.type = type;
            this.authorization = authorization;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return sendRequest(type, authorization);
        }

        @Override
        protected void onPostExecute(String response) {
            // The loader is hidden before the destroyed-activity check, so it is dismissed even
            // when the response is dropped.
            if (progressVisibility) {
                hideLoader();
            }
            // A destroyed activity has no views left for the listener to touch.
            if (mContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && ((Activity) mContext).isDestroyed()) {
                return;
            }
            if (listener != null) {
                listener.onAsyncResponseListener(response);
            }
        }
    }

    /**
     * For example, a GET to "x" with pairs a=1 and b="two words" goes to BASE_URL +
     * "x?a=1&b=two+words". A POST sends the same string as its body instead.
     */
    private String sendRequest(int type, String authorization) {
        boolean post = new AppConstants().Method_Post.equalsIgnoreCase(methodType);
        String form = type == WITH_PARAMETER ? encode(parameters) : "";
        String address = AppConstants.BASE_URL + url;
        if (!post && form.length() > 0) {
            address = address + "?" + form;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // A connect or read timeout raises an IOException and so reaches the listener as
            // failureBody(net_error).
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (post) {
                connection.setDoOutput(true);
                if (type == WITH_FILE_PARAMETER && fileParameters != null) {
                    // Keeps the entity's own content type, which carries the boundary.
                    connection.setRequestProperty("Content-Type", fileParameters.getContentType().getValue());
                    OutputStream out = connection.getOutputStream();
                    fileParameters.writeTo(out);
                    out.close();
                } else {
                    byte[] body = form.getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // A fixed length sends Content-Length and streams the bytes without buffering
                    // the whole body.
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // For status 400 and up, the error stream is read so the listener still sees the
            // server's body. That stream can be null when there is no body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // For example, a 500 with no body yields {"status":"0","msg":"Error
                // 500","message":"Error 500"}.
                return failureBody("Error " + code);
            }
            return readBody(in);
        } catch (IOException e) {
            e.printStackTrace();
            return failureBody(new AppConstants().net_error);
        } finally {
            // Disconnect runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * "<token_type> <access_token>" from the last stored token, or null when there is none.
     */
    static String getAuthorization(Context context) {
        DbHelper db = new DbHelper(context);
        try {
            TokenEntity token = db.getToken();
            if (token.getAccessToken() == null || token.getAccessToken().length() == 0) {
                return null;
            }
            String tokenType = token.getTokenType();
            if (tokenType == null || tokenType.length() == 0) {
                tokenType = "Bearer";
            }
            return tokenType + " " + token.getAccessToken();
        } catch (RuntimeException e) {
            // A database that can't be read leaves the request without a token.
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * A null list gives "", a null value gives an empty value, and pairs are joined by "&". For
     * example, (q,"a b") and (n,null) give "q=a+b&n=". Any UnsupportedEncodingException is an
     * IOException, so it is caught here, and the string built up to that point is returned.
     */
    static String encode(List<NameValuePair> pairs) {
        StringBuilder builder = new StringBuilder();
        if (pairs == null) {
            return "";
        }
        try {
            for (NameValuePair pair : pairs) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * The bytes are gathered in 4096-byte chunks until end of stream and decoded only once at the
     * end. This way a UTF-8 character split across two chunks still decodes correctly.
     */
    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The text goes under both "msg" and "message", so a caller reading either key finds it.
     */
    static String failureBody(String msg) {
        JSONObject body = new JSONObject();
        try {
            body.put("status", "0");
            body.put("msg", msg);
            body.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private void showLoader() {
        // A dialog cannot be attached to a finishing activity, so no loader is shown for one.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        try {
            // One loader at a time: the shared dialog is replaced, never left behind.
            new Progressdialog().unloader(mContext);
            new Progressdialog().loader(mContext, progressMsg);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void hideLoader() {
        try {
            new Progressdialog().unloader(mContext);
        } catch (RuntimeException e) {
            // The dialog's window may be gone with its activity.
            e.printStackTrace();
        }
    }
}
