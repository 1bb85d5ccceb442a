package welmeto.client;

public class Destination
{
  public String username          = null;
  public String password          = null;
  /**
   * Starts as "GenericDestination", but RemotingClient always overwrites it with its own destId.
   */
  public String destinationId     = "GenericDestination";
}
