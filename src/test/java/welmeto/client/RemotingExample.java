/*
 * Starts a gateway in try-with-resources, so the server stops when main ends, and makes two calls
 * on one client sharing one printing responder: summarize, whose result map is printed entry by
 * entry, and divide, which the gateway rejects so the Fault is printed.
 */
package welmeto.client;

import gateway.AmfGateway;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls the stand-in gateway with RemotingClient: one call with a result and one with a Fault.
 */
public class RemotingExample {
    /**
     * Sent as the seventh summarize argument; the gateway reads its x and y and returns each plus
     * one, and the tests compare the result through this toString format.
     */
    public static class Point {
        private double x, y;

        public Point() {
        }

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() { return x; }
        public void setX(double x) { this.x = x; }
        public double getY() { return y; }
        public void setY(double y) { this.y = y; }

        public String toString() {
            return "Point(" + x + ", " + y + ")";
        }
    }

    public static void main(String[] args) throws Exception {
        try (AmfGateway gateway = new AmfGateway()) {
            RemotingClient client = new RemotingClient(gateway.url(), "calc", 5000, null);
            Responder printer = new Responder() {
                public void responseHandler(Object resp) {
                    System.out.println("Result:");
                    // Copied into a TreeMap so keys print in sorted order, as the returned map has
                    // no set order; array values go through Arrays.toString because an array's own
                    // toString shows only its type and hash.
                    for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) ((Object[]) resp)[0]).entrySet()) {
                        Object value = e.getValue() instanceof Object[] ? Arrays.toString((Object[]) e.getValue()) : e.getValue();
                        System.out.println("  " + e.getKey() + " = " + value);
                    }
                }

                public void errorHandler(Fault err) {
                    System.out.println(err);
                }
            };
            Object[] params = { 2, 3.5, "world", Arrays.asList(1, 2, 3), Collections.singletonMap("a", 4),
                    new Date(0), new Point(1, 2) };
            client.invoke(null, "summarize", params, null, null, null, printer);
            client.invoke(null, "divide", new Object[] { 1, 0 }, null, null, null, printer);
        }
    }
}
