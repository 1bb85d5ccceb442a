package config;

/**
 * Marks the holders of type mappings.
 */
public interface ObjectConfig
{
}
