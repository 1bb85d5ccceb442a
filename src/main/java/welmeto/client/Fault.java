/*
 * Immutable description of a failed remote call. It carries a message, a detail and an optional
 * fault code, and renders them as text.
 */
package welmeto.client;

public class Fault
{
  private String message;
  private String detail;
  private String faultCode;

  /**
   * Leaves faultCode null, so toString uses the format without a code.
   */
  public Fault( String message, String detail )
  {
    this.message = message;
    this.detail = detail;
  }

  public Fault( String message, String detail, String faultCode )
  {
    this.message = message;
    this.detail = detail;
    this.faultCode = faultCode;
  }

  public String getCode()
  {
    return faultCode;
  }

  public String getDetail()
  {
    return detail;
  }

  public String getMessage()
  {
    return message;
  }

  public String toString()
  {
    // With a code, a null message or detail is left out. Without one, only a null detail is left
    // out.
    if( faultCode != null )
      return "WelmetoClient Fault code#" + faultCode + " . " + ((message != null)?"Message: " + message:"") +
             ((detail != null)?"\nDetail: " + detail:"");
    else
      return "WelmetoClient Fault. Message: " + message + ((detail != null)?"\nDetail: " + detail:"");
  }
}//Fault
