/*
 * Plain holder of client, data-service and destination identifiers.
 */
package welmeto.client;

public class Destination
{
  public String clientId          = null;
  public String dsId              = null;
  public String destinationId     = "GenericDestination";
}
