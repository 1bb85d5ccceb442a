package welmeto.client;

/**
 * A responder that receives the first reply body as read, without adapting it.
 */
public interface AsyncResponseHandler extends Responder
  {
  }
