/*
 * Declares three sample-rate constants; ordinal() follows declaration order, with ft8000Hz at 0.
 */
package app.model;

public enum AudioSampleRate
{
    ft8000Hz,
    ft11000Hz,
    ft22000Hz
}
