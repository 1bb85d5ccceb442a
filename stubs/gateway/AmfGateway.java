/*
 * Stand-in for a Flex remoting gateway (the server side of the AMF messaging protocol that
 * welmeto.client.RemotingClient calls): an HTTP server on 127.0.0.1 that decodes AMF requests and
 * encodes replies with BlazeDS's AMF library (binary AMF, or AMFX for an application/xml request),
 * and answers one destination of its own, "calc":
 *   summarize(a, b, text, list, map, date, point) -> sum, greeting, the text's UTF-8 bytes, doubled list,
 *       map total, next day (twice, one Date) and the point moved by (1, 1), as a map
 *   visits() -> the number of calls made in this session (kept by a JSESSIONID cookie)
 * Any other destination or operation gets an ErrorMessage (a Fault on the client).
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.MessageDeserializer;
import flex.messaging.io.MessageSerializer;
import flex.messaging.io.amfx.AmfxMessageDeserializer;
import flex.messaging.io.amfx.AmfxMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.ErrorMessage;
import flex.messaging.messages.RemotingMessage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AmfGateway implements HttpHandler, AutoCloseable {
    private final HttpServer server;
    private final Map<String, Integer> visits = new ConcurrentHashMap<>();

    public AmfGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/amf", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/amf";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        SerializationContext context = new SerializationContext();
        context.enableSmallMessages = false;
        context.legacyCollection = true;
        context.instantiateTypes = false;
        context.createASObjectForMissingType = true;
        SerializationContext.setSerializationContext(context);
        byte[] reply;
        try {
            ActionMessage request = new ActionMessage();
            String type = exchange.getRequestHeaders().getFirst("Content-type");
            boolean xml = type != null && type.startsWith("application/xml");
            MessageDeserializer in = xml ? new AmfxMessageDeserializer() : new AmfMessageDeserializer();
            in.initialize(context, exchange.getRequestBody(), null);
            in.readMessage(request, new ActionContext());
            String session = session(exchange);
            ActionMessage response = new ActionMessage(request.getVersion());
            for (int i = 0; i < request.getBodyCount(); i++) {
                MessageBody body = request.getBody(i);
                // Every body is cast to a RemotingMessage, so a CommandMessage such as the ping a
                // BlazeDS gateway acknowledges ends in the 500 reply below.
                RemotingMessage call = (RemotingMessage) body.getDataAsMessage();
                AcknowledgeMessage answer = answer(call, session);
                answer.setCorrelationId(call.getMessageId());
                // The DSId header carries the cookie session id itself, whereas BlazeDS sends the
                // FlexClient's own id, which is kept apart from the HTTP session.
                answer.setHeader("DSId", session);
                String method = answer instanceof ErrorMessage ? "/onStatus" : "/onResult";
                response.addBody(new MessageBody(body.getResponseURI() + method, "null", answer));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            MessageSerializer out = xml ? new AmfxMessageSerializer() : new AmfMessageSerializer();
            if (out instanceof AmfMessageSerializer) {
                ((AmfMessageSerializer) out).setVersion(request.getVersion());
            }
            out.initialize(context, bytes, null);
            out.writeMessage(response);
            reply = bytes.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", xml ? "application/xml" : "application/x-amf");
            exchange.sendResponseHeaders(200, reply.length);
        } catch (Exception e) {
            reply = ("{\"error\":\"" + e + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(500, reply.length);
        }
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    /** The caller's session id from its JSESSIONID cookie; a new session sets the cookie. */
    private String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                String id = nameValue.length == 2 ? nameValue[1].replace("\"", "") : null;
                if (nameValue[0].equals("JSESSIONID") && visits.containsKey(id)) {
                    return id;
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        visits.put(id, 0);
        String expires = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1));
        exchange.getResponseHeaders().add("Set-Cookie",
                "JSESSIONID=" + id + "; Path=/; Expires=" + expires + "; HttpOnly; SameSite=Lax");
        return id;
    }

    private AcknowledgeMessage answer(RemotingMessage call, String session) {
        Object[] args = arguments(call.getBody());
        visits.merge(session, 1, Integer::sum);
        try {
            if ("calc".equals(call.getDestination()) && "visits".equals(call.getOperation())) {
                return acknowledge(visits.get(session));
            }
            if ("calc".equals(call.getDestination()) && "summarize".equals(call.getOperation())) {
                return acknowledge(summarize(args));
            }
            throw new IllegalArgumentException("No operation '" + call.getOperation()
                    + "' on destination '" + call.getDestination() + "'");
        } catch (RuntimeException e) {
            ErrorMessage error = new ErrorMessage();
            error.faultCode = "Server.ResourceUnavailable";
            error.faultString = e.getMessage();
            error.faultDetail = "Operations of calc: summarize, visits";
            return error;
        }
    }

    private static AcknowledgeMessage acknowledge(Object result) {
        AcknowledgeMessage ack = new AcknowledgeMessage();
        ack.setBody(result);
        return ack;
    }

    private static Object[] arguments(Object body) {
        return body instanceof List ? ((List<?>) body).toArray() : body instanceof Object[] ? (Object[]) body : new Object[0];
    }

    private static Map<String, Object> summarize(Object[] args) {
        Map<String, Object> result = new HashMap<>();
        result.put("sum", ((Number) args[0]).doubleValue() + ((Number) args[1]).doubleValue());
        result.put("greeting", "Hello, " + args[2]);
        result.put("textBytes", String.valueOf(args[2]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        List<Object> doubled = new ArrayList<>();
        for (Object n : arguments(args[3])) {
            doubled.add(((Number) n).doubleValue() * 2);
        }
        result.put("doubled", doubled);
        double total = 0;
        for (Object n : ((Map<?, ?>) args[4]).values()) {
            total += ((Number) n).doubleValue();
        }
        result.put("total", total);
        Date nextDay = new Date(((Date) args[5]).getTime() + 86_400_000L);
        result.put("nextDay", nextDay);
        result.put("nextDayAgain", nextDay);
        ASObject point = (ASObject) args[6];
        ASObject moved = new ASObject(point.getType());
        moved.put("x", ((Number) point.get("x")).doubleValue() + 1);
        moved.put("y", ((Number) point.get("y")).doubleValue() + 1);
        result.put("point", moved);
        return result;
    }
}
