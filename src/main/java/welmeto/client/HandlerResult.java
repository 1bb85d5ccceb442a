package welmeto.client;

/**
 * What unregistering a responder's handler gives back.
 */
public class HandlerResult
{
}
