package app.proxy;

/**
 * Marks generated proxies, whose fields are read directly instead of through bean properties.
 */
public interface ProxyMarker
{
}
