package welmeto.client;

/**
 * A responder that ignores both successful responses and errors.
 */
public class DefaultResponder extends AbstractResponder
  {
   /**
   * This method is invoked in a case of failure.
   */
  public void errorHandler( Fault fault )
   {
   }//errorHandler()

  /**
   * This method is invoked in a case of successful completion.
   */
  public void responseHandler(Object response)
   {
   }//responseHandler()
  }
