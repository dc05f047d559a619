/*
 * Posts a form-encoded list of name/value pairs to one URL and returns the reply body as a string,
 * turning network failures into numeric codes. sendServer calls callServer and trims the body.
 * While the reply is -3, it waits Datos.TIEMPO_REINTENTO and calls again, up to REINTENTOS times.
 * callServer builds a new client per call, choosing an HTTPS client with hostname checks when the
 * URL contains "https", adds the token as an X-Authorization header and reads the whole body.
 * Callers set token, timeout, retry and expectsFile before calling sendServer.
 */
package utilidades;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Clase encargada de conectarse al servidor. -1 indica que es imposible
 * conectarse, -3 que no hubo respuesta del servidor (se reintenta).
 */
public class CondraServer {

    /**
     * Holds the latest reply; starts as -1 and is overwritten by each call.
     */
    private String response = "-1";
    private String url, token;
    /**
     * Static, so the retry count is shared by every instance and reset to 0 after each retry
     * round.
     */
    private static int reintentos;
    private final static int REINTENTOS = 3;
    /**
     * When set, the reply is neither trimmed nor retried.
     */
    public boolean expectsFile = false;
    private List<NameValuePair> values;
    /**
     * Used for both the connect and the read timeout in getHttpParameters.
     */
    private int timeOut = Datos.TIMEOUT;
    private boolean retry = true;

    public CondraServer(String url, List<NameValuePair> values) {
        this.url = url;
        this.values = values;
    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public String sendServer() {

        // conecto al server
        response = callServer();

        // si no se espera un fichero como respuesta, trimeo la respuesta
        if (!expectsFile) {
            response = response.trim();
        }

        // Retrying parses the reply as a number; a body containing xls is kept as is, and any
        // other non-numeric body makes parseLong throw a NumberFormatException to the caller.
        if (retry && !expectsFile && !response.contains("xls")) {

            // Example: the first call gives -3, then up to three more calls follow, each after the
            // pause, so at most four calls; an interrupted sleep still uses up one attempt.
            while (Long.parseLong(response) == -3 && reintentos < REINTENTOS) {
                try {
                    Thread.sleep(Datos.TIEMPO_REINTENTO);
                    response = callServer();
                    reintentos++;
                    Log.w(Datos.APP_NAME, "no internet, retry "
                            + reintentos);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    reintentos++;
                }
            }

            // vuelvo a poner el cont. de reintentos a 0
            reintentos = 0;
        }

        return response;
    }

    private String callServer() {
        String serverResponse = "-1";

        try {

            HttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
            HttpProtocolParams.setHttpElementCharset(httpParameters, "UTF-8");

            DefaultHttpClient httpClient;
            // Any URL containing https gets the client whose registry holds only https on port
            // 443.
            if (url.contains("https")) {
                httpClient = getHttpClientSecure();
            } else {
                httpClient = new DefaultHttpClient(getHttpParameters());
            }

            HttpPost httppost = new HttpPost(url);
            httppost.setParams(getHttpParameters());

            // cabecera de autorizacion con el token
            if (token != null && !token.isEmpty()) {
                // The header is sent only for a non-empty token.
                httppost.addHeader("X-Authorization", token);
            }

            // lista de arrays de objetos
            UrlEncodedFormEntity localFormEntity = new UrlEncodedFormEntity(values,"UTF-8");

            httppost.setEntity(localFormEntity);

            HttpResponse response = httpClient.execute(httppost);
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";

            // readLine drops line breaks, so "250" followed by a newline arrives as "250" and
            // multi-line bodies are joined.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            in.close();
            serverResponse = sb.toString();

            Log.d(Datos.APP_NAME, "serverResponse: " + serverResponse + " url: " + url);

            return serverResponse;

        } catch (SocketException e) {
            Log.i(Datos.APP_NAME,e.toString());
            serverResponse = "-3";
        } catch (NoHttpResponseException e) {
            Log.i(Datos.APP_NAME,e.toString());
            serverResponse = "-3";
        } catch (SocketTimeoutException e) {
            Log.i(Datos.APP_NAME,e.toString());
            serverResponse = "-3";
        } catch (UnknownHostException e) {
            Log.i(Datos.APP_NAME,e.toString());
            serverResponse = "-3";
        } catch (IOException e) {
            Log.i(Datos.APP_NAME,e.toString());
            serverResponse = "-1";
        } catch (NullPointerException e) {
            Log.i(Datos.APP_NAME,e.toString());
            serverResponse = "-1";
        }

        // no se espera un fichero como respuesta
        if (!serverResponse.contains(".xls") || !expectsFile) {
            Integer.parseInt(serverResponse);
        }

        return serverResponse;
    }

    /**
     * Builds a new parameter set per call: timeOut for connect and read, UTF-8 for content and
     * headers, HTTP/1.1, and no Expect: 100-continue, so the body goes out with the headers
     * without waiting for a 100 reply.
     */
    public HttpParams getHttpParameters() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(timeOut));
        params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        return params;
    }

    /**
     * Each call makes its own SingleClientConnManager, which serves one connection at a time;
     * since callServer creates a client per call, no connection is reused between calls.
     */
    public DefaultHttpClient getHttpClientSecure(){

        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        // se comprueba que el nombre del host coincide con el certificado
        socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager mgr = new SingleClientConnManager(this.getHttpParameters(), registry);
        return new DefaultHttpClient(mgr, this.getHttpParameters());
    }

}
