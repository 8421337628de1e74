/*
 * Sends HTTP requests and returns the response body as a string, through three static entry points
 * that differ in body support, timeouts and the Accept-Language header. Each call first rewrites
 * the URL with target and maps the integer type to a request method (0 GET, 1 PUT, 2 POST, 3
 * DELETE, anything else GET). It then executes the request on a client whose https scheme on port
 * 443 uses a StrictSslSocketFactory built from a one-element pins array. No client is kept between
 * calls, so every request builds its own connection manager, and any failure leaves through
 * rethrowUnchecked unchanged.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.elrobex.supra.mb.android.util.AppUtil;

public final class RestClient {

    private static int state;

    /**
     * Sends no body, even when type selects PUT or POST. BasicResponseHandler returns the entity
     * as a string for a status below 300 and throws HttpResponseException otherwise.
     */
    public static String request(String url, int type) throws IOException {
        url = target(url);
        if (state == 1) {
            state = 1;
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 1800000);
        HttpConnectionParams.setSoTimeout(httpParams, 1800000);

        KeyStore trustStore;
        String ret;
        SSLSocketFactory socketFactory;

        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

            SchemeRegistry registry3 = new SchemeRegistry();
            registry3.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry3.register(new Scheme("https", socketFactory, 8080));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, registry3);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParams);

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            HttpRequestBase method = null;
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();
            SSLSocketFactory socketFactory2 = SSLSocketFactory.getSocketFactory();
            socketFactory2.setHostnameVerifier(hostnameVerifier);
            // Replaces the "https" scheme registered above
            registry3.register(new Scheme("https", socketFactory2, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry3);
            DefaultHttpClient httpClient2 = new DefaultHttpClient(mgr, client.getParams());

            String[] pins = new String[]{
                    "1a833af69cae44d2445841530cfd67c9815aa72b"
            };
            SchemeRegistry registry2 = new SchemeRegistry();
            registry2.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry2.register(new Scheme("https", new StrictSslSocketFactory(pins), 443));

            HttpParams params = new BasicHttpParams();

            switch (type) {
                case 0:
                    method = new HttpGet(url);
                    break;
                case 1:
                    method = new HttpPut(url);
                    break;
                case 2:
                    method = new HttpPost(url);
                    break;
                case 3:
                    method = new HttpDelete(url);
                    break;
                default:
                    method = new HttpGet(url);
            }

            // The request runs on pinnedClient, whose connection manager uses registry2 and whose
            // parameters are the defaults of the freshly created client.
            DefaultHttpClient pinnedClient = new DefaultHttpClient(
                    new SingleClientConnManager(client.getParams(), registry2), client.getParams());
            ret = pinnedClient.execute(method, responseHandler);

        } catch (Throwable e) {
            // rethrowUnchecked always throws, so this throw never runs; it only lets the compiler
            // see that ret is assigned wherever the return below is reached.
            throw rethrowUnchecked(e);
        }

        return ret;
    }

    /**
     * Same flow as request, but with 90-second connect and read timeouts and a fixed "ind"
     * Accept-Language header. The form entity is attached only for type 2; for every other type it
     * is ignored, so it may be null there.
     */
    public static String requestWithEntity(String url, int type, UrlEncodedFormEntity entity) throws IOException {
        url = target(url);
        if (state == 1) {
            state = 1;
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 90000);
        HttpConnectionParams.setSoTimeout(httpParams, 90000);

        String ret;

        try {
            // This pin string differs from the one used by request and requestWithTimeout, so this
            // method's https connections are checked against a different pin.
            String[] pins = new String[]{
                    "b69dcb575c7592c8c1ee70b1cc19acf3566f8161"
            };

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", new StrictSslSocketFactory(pins), 443));

            HttpParams params = new BasicHttpParams();

            // The timeouts reach the client through httpParams passed to DefaultHttpClient; the
            // connection manager only gets an empty parameter set.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParams);

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            HttpRequestBase method = null;

            switch (type) {
                case 0:
                    method = new HttpGet(url);
                    break;
                case 1:
                    method = new HttpPut(url);
                    break;
                case 2:
                    method = new HttpPost(url);
                    ((HttpPost) method).setEntity(entity);
                    break;
                case 3:
                    method = new HttpDelete(url);
                    break;
                default:
                    method = new HttpGet(url);
            }

            method.addHeader("Accept-Language", "ind");

            ret = httpClient.execute(method, responseHandler);

        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }

        return ret;
    }

    /**
     * Like requestWithEntity, but timeout (in milliseconds) sets both the connect and the socket
     * timeouts, and HttpClient treats 0 as no limit. context is used only to look up the
     * Accept-Language value.
     */
    public static String requestWithTimeout(String url, int type, UrlEncodedFormEntity entity, int timeout, Context context) throws IOException {
        url = target(url);
        if (state == 1) {
            state = 1;
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);

        String ret;

        try {
            String[] pins = new String[]{"1a833af69cae44d2445841530cfd67c9815aa72b"};
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", new StrictSslSocketFactory(pins), 443));
            HttpParams params = new BasicHttpParams();
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParams);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            HttpRequestBase method = null;
            switch (type) {
                case 0:
                    method = new HttpGet(url);
                    break;
                case 1:
                    method = new HttpPut(url);
                    break;
                case 2:
                    method = new HttpPost(url);
                    ((HttpPost) method).setEntity(entity);
                    break;
                case 3:
                    method = new HttpDelete(url);
                    break;
                default:
                    method = new HttpGet(url);
            }

            method.addHeader("Accept-Language", AppUtil.getLanguage(context));
            // setHeader replaces every Accept-Language header already on the request, so the value
            // added just above is overwritten and exactly one such header is sent.
            method.setHeader("Accept-Language", AppUtil.getLanguage(context));

            ret = httpClient.execute(method, responseHandler);

        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }

        return ret;
    }

    // The "bank.server" setting (scheme://host:port), when set, replaces the URL's own scheme,
    // host and port.
    private static String target(String url) {
        String server = System.getProperty("bank.server");
        return server == null ? url : server + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }

    // Rethrows the given throwable unchanged, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so no checked exception has to be
        // declared there. The cast is erased and never checked at runtime, so the original object
        // is thrown. The method never returns normally.
        throw (T) thrown;
    }

}
