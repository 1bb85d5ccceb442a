/*
 * Base for transport engines: create picks an HTTP or RTMP engine from the gateway URL prefix, and
 * subclasses implement invoke. Requests are built by createRequest from the destination config.
 * Decoded replies go through deliverResponse, which records the DSId and client id on that shared
 * config, releases the responder's handler entry and calls the responder. handlerKeys maps ids to
 * responders, handlerKeyCache maps responders back to ids, and handlers is cleared together with
 * them.
 */
package app.net.http;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import adapter.TypeAdapter;

import welmeto.client.Destination;
import welmeto.client.Fault;
import welmeto.client.HandlerResult;
import welmeto.client.Responder;
import app.data.ErrorMessage;
import app.data.FlexMessage;
import app.data.RemotingMessage;
import app.data.ObjectHolder;
import app.log.Log2;
import app.log.LogLevels;
import app.support.ClassResolver;

public abstract class IoEngine {
    /**
     * Looked up by reflection once and reused by every later rtmp engine.
     */
    private static Constructor rtmpEngineConstructor;

    protected int timeout;
    protected Map handlers = new HashMap();
    protected Map handlerKeys = new HashMap();
    protected Map handlerKeyCache = new HashMap();
    private HostnameVerifier hostnameVerifier = new CertificateHostnameVerifier();
    protected String url;
    protected Destination config;

    public static IoEngine create(String url, Destination config) {
        // The prefix test is case-sensitive and also matches https URLs; any other scheme, or a
        // failure to load the RTMP engine, ends in the RuntimeException below.
        if (url.startsWith("http")) {
            return new HttpEngine(url, config);
        } else if (url.startsWith("rtmp")) {
            try {
                if (rtmpEngineConstructor == null) {
                    rtmpEngineConstructor = ClassResolver.loadClass("welmeto.client.ioEngine.RTMPEngine")
                            .getConstructor(new Class[]{String.class, Destination.class});
                }

                return (IoEngine)rtmpEngineConstructor.newInstance(new Object[]{url, config});
            } catch (Exception e) {
                // The failure is logged at both the exception and the error level, then control
                // falls through to the RuntimeException.
                long exceptionLevel = LogLevels.exceptionLevel;

                if (Log2.isEnabled(exceptionLevel)) {
                    Log2.log(exceptionLevel, e);
                }

                long errorLevel = LogLevels.errorLevel;

                if (Log2.isEnabled(errorLevel)) {
                    Log2.log(errorLevel, "Cannot create instance of RTMPEngine.", e);
                }
            }
        }

        throw new RuntimeException("IO engine cannot be created. Gateway:'" + url + "'");
    }

    public IoEngine(String url, Destination config) {
        this.url = url;
        this.config = config;
    }

    public abstract void invoke(String source, String operation, Object[] arguments, @SuppressWarnings("UnusedParameters") Map httpHeaders, Map amfHeaders, Hashtable messageHeaders, Responder responder);

    /**
     * Drops the responder's handler registration before its callback runs; the result is always
     * null.
     */
    private HandlerResult resolveHandler(final Responder handler) {
        unregisterHandler(findHandlerKey(handler));

        return null;
    }

    /**
     * Adds one item to container for each value. A non-array is adapted via defaultAdapt, an empty
     * array is added as it is, and a non-empty array becomes a new array of its adapted elements:
     * [a, b] adds one array [a', b']. Every element must be a TypeAdapter.
     */
    private void flatten(Object value, ArrayList container) {
        boolean addedFlag = false;

        if (value.getClass().isArray()) {
            Object[] array = (Object[])value;
            Object[] flattenArray = new Object[array.length];

            if (array.length == 0) {
                container.add(array);
            } else {
                for (int i = 0; i < array.length; i++) {
                    Object adaptedValue = ((TypeAdapter)array[i]).defaultAdapt();

                    // The new array is added on the first element and then filled in place, so the
                    // entry in container ends up complete.
                    if (!addedFlag) {
                        container.add(flattenArray);
                        addedFlag = true;
                    }

                    flattenArray[i] = adaptedValue;
                }
            }
        } else {
            container.add(((TypeAdapter)value).defaultAdapt());
        }
    }

    @SuppressWarnings("unchecked")
    RemotingMessage createRequest(String source, String operation, Object[] arguments, Hashtable headers) {
        RemotingMessage request = new RemotingMessage();
        ObjectHolder holder = new ObjectHolder();
        request.body = holder;
        holder.value = arguments;

        // config must be non-null here, unlike in deliverResponse. destination comes from the
        // config, while operation is the operation argument.
        request.destination = config.destinationId;
        request.headers = headers;

        if (source != null) {
            request.source = source;
        }

        request.operation = operation;

        return request;
    }

    /**
     * Checks the cache first, or else scans handlerKeys for an entry holding this exact responder
     * by identity and caches the match; returns null for a null or unknown responder.
     */
    protected String findHandlerKey(final Responder responder) {
        if (responder == null) {
            return null;
        }

        String result = (String)handlerKeyCache.get(responder);

        if (result != null) {
            return result;
        }

        for (Object o : handlerKeys.entrySet()) {
            Map.Entry entry = (Map.Entry)o;

            if (entry.getValue() == responder) {
                result = (String)entry.getKey();

                handlerKeyCache.put(responder, result);

                break;
            }
        }

        return result;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * Always returns null. For an unknown id, handlerKeys yields null and the cache removal is
     * keyed by null, changing nothing else.
     */
    public HandlerResult unregisterHandler(final String handlerId) {
        HandlerResult result = null;

        if (handlerId == null) {
            return result;
        }

        handlers.remove(handlerId);
        // The key and its cached lookup go too, so a later call of the responder finds no stale key.
        handlerKeyCache.remove(handlerKeys.remove(handlerId));

        return result;
    }

    /**
     * responder must be non-null; both branches unregister its handler first, then call
     * errorHandler or responseHandler once.
     */
    protected void deliverResponse(FlexMessage response, final Responder responder) {
        // Keep the DSId and the client id of the response on the destination if not set yet
        String dsId = (String)response.headers.get("DSId");

        // The first reply carrying DSId fills config.dsId. Later replies never overwrite a
        // value already set.
        if (config != null && config.dsId == null && dsId != null) {
            config.dsId = dsId;
        }

        // If clientId is null, config.clientId stays unset and is tried again on the next reply.
        if (config != null && config.clientId == null) {
            config.clientId = (String)response.clientId;
        }

        // An error reply goes to the responder's errorHandler as a Fault.
        if (response.isError()) {
            ErrorMessage error = (ErrorMessage)response;

            resolveHandler(responder);
            responder.errorHandler(new Fault(error.faultString, error.faultDetail, error.faultCode));
            return;
        }

        resolveHandler(responder);

        ArrayList processedData = new ArrayList();

        // A single value counts as an array of one. Each element is flattened, so arrays of
        // adapters arrive as arrays of adapted values.
        Object data = response.body.value;
        // A body holding a single adapter x gives [x'], and a body of {a, [b, c]} gives [a', [b',
        // c']].
        Object[] dataArray = data instanceof Object[] ? (Object[])data : new Object[]{ data };

        for (Object obj : dataArray) {
            flatten(obj, processedData);
        }

        responder.responseHandler(processedData.toArray());
    }

    /**
     * A null verifier is ignored and the current one is kept; the first one is a
     * CertificateHostnameVerifier.
     */
    public void setHostnameVerifier(final HostnameVerifier verifier) {
        if (verifier != null) {
            hostnameVerifier = verifier;
        }
    }

    /**
     * HttpEngine uses this value for both the connect and the read timeout of each later request.
     */
    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }
}
