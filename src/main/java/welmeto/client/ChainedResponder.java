package welmeto.client;

/**
 * Responder that hands callback processing on to the responder given to setNextResponder.
 */
public interface ChainedResponder extends Responder
  {
   /**
    * Sets next responder to be used for callback processing
    */
    void setNextResponder(Responder next);
  }
