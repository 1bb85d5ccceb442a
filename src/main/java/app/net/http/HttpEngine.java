/*
 * Sends each remote invocation as one synchronous HTTP POST and hands the decoded reply to a
 * responder. invoke builds a RemotingMessage through createRequest and wraps it in an envelope in
 * encodeMessage, using the format picked at construction. sendRequest then posts it with cookies
 * from this engine's in-memory store. Reply cookies are stored before the reply body is read, so
 * later calls and setSessionId share one cookie state. An error body becomes a Fault via
 * handleErrorStream, and a normal body goes through handleResponse to deliverResponse in IoEngine.
 */
package app.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import adapter.TypeAdapter;

import amf.deserialize.ConcreteObjectAdapter;

import welmeto.client.AsyncResponseHandler;
import welmeto.client.DefaultResponder;
import welmeto.client.Destination;
import welmeto.client.Fault;
import welmeto.client.RemotingClient;
import welmeto.client.Responder;
import app.data.FlexMessage;
import app.data.ByteUtils;
import app.encoding.AmfEncoder;
import app.protocol.NamedValue;
import app.log.Log2;
import app.log.LogLevels;
import app.support.StackTraces;

import cookie.CookieParser;
import cookie.MemoryCookieStore;

import welmeto.message.Message;

public class HttpEngine extends IoEngine {
    /**
     * Shared by all engines in the process; null means the platform has not been probed yet, see
     * isAndroid.
     */
    private static Boolean cachedAndroidCheck;
    private static boolean threadingUnsupported;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    protected int defaultTimeout = 1000;
    private CookieParser cookieParser;
    private MemoryCookieStore cookieStore;
    private MessageFormat format;

    public HttpEngine(String url, Destination config) {
        super(url, config);
        cookieParser = new CookieParser();
        cookieStore = new MemoryCookieStore();
        // The format is chosen once. Changing RemotingClient.serializationMode later does not affect
        // engines already built.
        format = createFormat();

        // Sets the static threadingUnsupported flag, shared by every engine, if interrupting a new
        // thread throws on this platform.
        try {
            new Thread().interrupt();
        } catch (Exception e) {
            // To be sure if this platform supports interrupts
            threadingUnsupported = true;
        }
    }

    /**
     * With a null responder the fault is dropped, so sendRequest can report errors even when no
     * responder was given.
     */
    private void reportError(final Responder responder, String message, final String details, final String code) {
        if (responder != null) {
            responder.errorHandler(new Fault(message, details, code));
        }
    }

    private MessageFormat createFormat() {
        switch (RemotingClient.serializationMode) {
            case AMF:
                return new AmfFormat();
            case XML:
                return new XmlFormat();
            default:
                throw new IllegalStateException("Unknown HTTP serialization mode");
        }
    }

    /**
     * Probes once for an Android-only class and caches the answer in cachedAndroidCheck, so later
     * calls skip the class lookup.
     */
    private static boolean isAndroid() {
        if (cachedAndroidCheck == null) {
            try {
                Class.forName("android.os.Handler");
                cachedAndroidCheck = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedAndroidCheck = Boolean.FALSE;
            }
        }

        return cachedAndroidCheck;
    }

    private void handleErrorStream(InputStream errorStream, String contentType, Responder responder) {
        // A JSON error body is reported with the server's stack trace; any other error response (an
        // HTML error page) is reported with its body as details, so the responder always gets a fault.
        if (errorStream != null && contentType != null) {
            contentType = contentType.toLowerCase();

            if (contentType.startsWith("application/json")) {
                // JSON error response received. Attempt to read server stacktrace if available.
                byte[] errorBody = ByteUtils.readStream(errorStream);

                if (errorBody != null) {
                    reportError(responder, "Server reported an error. See fault details for additional information",
                            new String(errorBody), "See details for error code");
                    return;
                }
            }
        }

        // Reached for a non-JSON content type, a missing content type, or a JSON body whose read
        // yielded null; the body, if any, becomes the fault details.
        byte[] errorBody = errorStream == null ? null : ByteUtils.readStream(errorStream);

        reportError(responder, "Server reported an error", errorBody == null ? null : new String(errorBody), "Server error");
    }

    /**
     * Runs on the calling thread and never throws: any exception, including network and encoding
     * failures, is turned into a Fault for the responder and logged at the exception level.
     */
    private void sendRequest(byte[] body, Map httpHeaders, final Responder responder) {
        try {
            URL url = new URL(this.url);

            // On Android, each https call installs a fresh TLS context backed by the platform's
            // default trust store as the process-wide default socket factory, which also applies
            // to other HttpsURLConnections created afterwards.
            if (isAndroid() && "https".equals(url.getProtocol())) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                TrustManager trustManager = new DelegatingTrustManager(null);

                sslContext.init(null, new TrustManager[]{ trustManager }, new SecureRandom());

                // Employ custom trust manager only on Android platform
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }

            URLConnection connection = url.openConnection();

            // Cookies must be set before getOutputStream opens the connection, because request
            // headers cannot be changed after that.
            applyCookies(connection);

            // The same timeout bounds connecting and each read; with the int field left at 0, both
            // waits are unlimited.
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setDoOutput(true);

            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection)connection).setRequestMethod("POST");
            }

            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection)connection;

                httpsConn.setHostnameVerifier(getHostnameVerifier());
            }

            connection.setRequestProperty("Content-type", format.getContentType());

            // Apply headers if any. Watch for null here
            if (httpHeaders != null) {
                // Each key and value is cast to String, so a non-String entry ends in the catch
                // block as a reported fault.
                for (Object key : httpHeaders.keySet()) {
                    String headerValue = (String)httpHeaders.get(key);
                    connection.addRequestProperty((String)key, headerValue);
                }
            }

            OutputStream out = connection.getOutputStream();

            out.write(body);
            out.close();

            // Reading the header fields makes the connection send the request and read the
            // response head, so cookies are stored even when the reply turns out to be an error.
            storeCookies(connection);

            if (connection instanceof HttpURLConnection) {
                // Check if error occurred. If it does, handle error response stream
                InputStream errorStream = ((HttpURLConnection)connection).getErrorStream();

                // getErrorStream is non-null only after an error status, so a successful reply
                // skips this branch.
                if (errorStream != null) {
                    handleErrorStream(errorStream, connection.getContentType(), responder);
                    return;
                }
            }

            InputStream is = connection.getInputStream();
            // Use DefaultResponder if null is provided
            final Responder usedResponder = (responder == null) ? new DefaultResponder() : responder;

            // handleResponse always gets a non-null responder, which deliverResponse needs because
            // it calls the responder without a check.
            handleResponse(is, usedResponder);
            is.close();
        } catch (Exception e) {
            reportError(responder, e.getMessage(), StackTraces.stackTraceOf(e), "Internal client exception");

            long level = LogLevels.exceptionLevel;

            if (Log2.isEnabled(level)) {
                Log2.log(level, e);
            }
        }
    }

    /**
     * Builds one Cookie header from the cookies stored for this URL, quoting each value: cookies
     * a=1 and b=2 give a="1";b="2". Cookies with an empty value or past their expiry are removed
     * from the store instead of being sent. If all of them are removed, the header is still set,
     * to an empty string.
     */
    private void applyCookies(URLConnection connection) throws URISyntaxException {
        URI uri = connection.getURL().toURI();

        if (!cookieStore.get(uri).isEmpty()) {
            StringBuilder header = new StringBuilder();

            for (HttpCookie cookie : (List<HttpCookie>)cookieStore.get(uri)) {
                if (!cookie.getValue().equals("") && !cookie.hasExpired()) {
                    if (header.length() > 0) {
                        header.append(';');
                    }

                    header.append(cookie.getName());
                    header.append("=\"");
                    header.append(cookie.getValue());
                    header.append("\"");
                } else {
                    cookieStore.remove(uri, cookie);
                }
            }

            connection.setRequestProperty("Cookie", header.toString());
        }
    }

    /**
     * Each Set-Cookie value is parsed and added under the connection's URI; the status line's null
     * header key fails the name match and is skipped.
     */
    private void storeCookies(URLConnection connection) throws URISyntaxException {
        Map<String,List<String>> headers = connection.getHeaderFields();

        if (headers != null) {
            // Header names are case-insensitive: servers may send "set-cookie" or "Set-cookie".
            for (Map.Entry<String,List<String>> header : headers.entrySet()) {
                List<String> cookieValues = "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : null;

                if (cookieValues != null) {
                    for (String cookieValue : cookieValues) {
                        cookieStore.addCookies(connection.getURL().toURI(), cookieParser.parseCookies(cookieValue));
                    }
                }
            }
        }
    }


    @Override
    public void invoke(String source, String operation, Object[] arguments, Map httpHeaders, Map amfHeaders, Hashtable messageHeaders, Responder responder) {
        // httpHeaders go on the HTTP request, amfHeaders into the envelope and messageHeaders onto
        // the RemotingMessage itself.
        sendRequest(buildMessage(source, operation, arguments, amfHeaders, messageHeaders), httpHeaders, responder);
    }

    /**
     * Wraps request as the only value of a one-body envelope and encodes it with the format's
     * encoding id. Each header map entry becomes one envelope header with its value wrapped in
     * ConcreteObjectAdapter, in the map's iteration order. A two-entry map gives a two-element
     * array, and a null map gives null headers.
     */
    public byte[] encodeMessage(FlexMessage request, Map headers) {
        // encode headers if any
        NamedValue[] encodedHeaders = null;

        if (headers != null) {
            encodedHeaders = new NamedValue[headers.size()];

            int i = 0;
            for (Object item : headers.entrySet()) {
                Map.Entry entry = (Map.Entry)item;

                encodedHeaders[i] = new NamedValue((String)entry.getKey(), false, new ConcreteObjectAdapter(entry.getValue()));

                i++;
            }
        }

        Message message = new Message(3.0F, encodedHeaders, new welmeto.message.MessageBody[]{new welmeto.message.MessageBody("null", "null", -1, null)});

        // The body created above gets request as its only value before encoding.
        message.setBodyValues(new Object[]{request});

        return AmfEncoder.encode(message, format.getEncodingId());
    }


    public byte[] buildMessage(String source, String operation, Object[] arguments, Map amfHeaders, Hashtable messageHeaders) {
        return encodeMessage(createRequest(source, operation, arguments, messageHeaders), amfHeaders);
    }

    protected void handleResponse(InputStream is, Responder responder) throws IOException {
        // Only the first body value is used; AMF and XML replies are handled alike once decoded.
        Message message = format.deserialize(is);

        Object[] responseData = (Object[])message.getBodyValues();

        // AsyncResponseHandler receives the raw first value. Other responders get it adapted to a
        // FlexMessage and passed through deliverResponse.
        if (responder instanceof AsyncResponseHandler) {
            responder.responseHandler(responseData[0]);
        } else {
            // The first value must be a TypeAdapter whose default adaptation is a FlexMessage;
            // otherwise the cast throws and sendRequest reports it as a fault.
            final FlexMessage arg = (FlexMessage)((TypeAdapter)responseData[0]).defaultAdapt();

            deliverResponse(arg, responder);
        }
    }

    /**
     * Keeps a cookie given in Set-Cookie form, e.g. a session id from an earlier engine, for the
     * gateway URL; it replaces a kept cookie of the same name.
     */
    public void setSessionId(String cookie) {
        // Unlike in sendRequest, a malformed url here reaches the caller as
        // IllegalArgumentException from URI.create.
        cookieStore.addCookies(URI.create(url), cookieParser.parseCookies(cookie));
    }

    /**
     * Affects only cookie values parsed after the call, in storeCookies and setSessionId.
     */
    public void setCookieDatePattern(String datePattern) {
        cookieParser.setDatePattern(datePattern);
    }
}
