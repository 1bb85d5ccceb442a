package welmeto.client;

/**
 * Base class for responders.
 */
abstract public class AbstractResponder implements Responder
  {
  }
