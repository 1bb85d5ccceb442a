/*
 * Holds a target's level bit mask and an enabled flag that starts true, leaving write to
 * subclasses.
 */
package app.log;

public abstract class AbstractLogTarget implements LogTarget
{
    private boolean enabled;
    long levelMask;

    public AbstractLogTarget(long level)
    {
        enabled = true;
        levelMask = level;
    }

    public long getLevels()
    {
        return levelMask;
    }

    public synchronized boolean isEnabled()
    {
        return enabled;
    }
}
