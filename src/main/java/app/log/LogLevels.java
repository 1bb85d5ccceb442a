/*
 * Registers the level names with Log2 when the interface is first initialized, in declaration
 * order, so each constant holds one bit. If no other name was registered first, infoLevel is 1,
 * errorLevel 2 and exceptionLevel 4, and the value keeps doubling down the list.
 */
package app.log;

public  interface LogLevels
{
    long infoLevel = Log2.getLevelId("WELMETO INFO");
    long errorLevel = Log2.getLevelId("WELMETO ERROR");
    long exceptionLevel = Log2.getLevelId("WELMETO EXCEPTION");
    long debugLevel = Log2.getLevelId("WELMETO DEBUG");
    long instrumentationLevel = Log2.getLevelId("WELMETO INSTRUMENTATION");
    long serializationLevel = Log2.getLevelId("WELMETO SERIALIZATION");
    long securityLevel = Log2.getLevelId("WELMETO SECURITY");
    long messageServerLevel = Log2.getLevelId("WELMETO MESSAGE SERVER");
    long deploymentLevel = Log2.getLevelId("WELMETO DEPLOYMENT");
    long clusterLevel = Log2.getLevelId("WELMETO CLUSTER");
    long clusterDebugLevel = Log2.getLevelId("WELMETO CLUSTER DEBUG");
    long registrationLevel = Log2.getLevelId("WELMETO REGISTRATION");
    long introspection = Log2.getLevelId("WELMETO INTROSPECTION");
}
