package welmeto.client;

/**
 * The Responder is an interface to handle the response/error of WelmetoClient
 * Service calls. The success or the failure of a remote call is reported by
 * invoking the responseHandler() or errorHandler() methods respectively.
 */

public interface Responder
 {
   /**
    * This method is invoked in a case of successful completion.
    * @param resp - result object
     */
   public void responseHandler( Object resp );

    /**
     * This method is invoked in a case of failure.
     * @param err - fault details
     */
   public void errorHandler( Fault err );

   }//Responder
