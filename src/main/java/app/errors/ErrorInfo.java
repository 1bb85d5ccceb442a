package app.errors;

/**
 * An error written to the client as an object with description, details, type and code.
 */
public class ErrorInfo
{
  public String description;
  public String details;
  public String type;
  public int code;

  public ErrorInfo( String description, Throwable cause )
  {
    this.description = description;
    this.details = cause.getMessage();
    this.type = cause.getClass().getName();
  }
}
