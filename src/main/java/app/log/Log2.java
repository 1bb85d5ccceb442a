/*
 * Routes log calls by bit mask to named targets kept in a static table. Each level name maps to
 * one bit through getLevelId, and each target declares the bits it accepts. recalculateMask ORs
 * those bits into enabledLevels, so log returns early when no target wants a level. Adding or
 * removing a target recalculates the mask.
 */
package app.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Log2
{
    private static long enabledLevels;

    private static final Hashtable levelIds = new Hashtable();

    private static final Hashtable levelNames = new Hashtable();

    private static final Hashtable targets = new Hashtable();

    /**
     * Runs after the tables above are built, since static initializers run in textual order; the
     * default target is a WriterLogTarget on System.out.
     */
    static
    {
        initDefaults();
    }

    /**
     * Putting a name that already exists replaces its target.
     */
    public synchronized static void addTarget(String target, LogTarget logTarget)
    {
        targets.put(target, logTarget);

        recalculateMask();
    }

    /**
     * Only single registered ids have a name; a combined mask such as 3 yields null.
     */
    public static synchronized String getLevelName(long levelId)
    {
        return (String)levelNames.get(new Long(levelId));
    }

    // Each new level name gets the next free bit of the mask.
    public static synchronized long getLevelId(String levelName)
    {
        Long id = (Long)levelIds.get(levelName);
        if(id == null)
        {
            int size = levelIds.size();
            long next = 1 << size;

            id = new Long(next);
            levelIds.put(levelName, id);
            levelNames.put(id, levelName);
        }
        return id.longValue();
    }

    private static void initDefaults()
    {
        addTarget("default", new WriterLogTarget());
    }


    public static boolean isEnabled(long level)
    {
        return (level & enabledLevels) != 0L;
    }

    /**
     * A call that passes the mask check is sent to every target whose mask shares a bit with the
     * level.
     */
    public static synchronized void log(long level, Object data)
    {
        if((enabledLevels & level) == 0L)
        {
            return;
        }

        dispatch(level, getLevelName(level), data);
    }

    /**
     * All matching targets receive the same Date.
     */
    private static synchronized void dispatch(long level, String name, Object data)
    {
        Date now = new Date();
        Enumeration enumeration = targets.elements();
        do
        {
            if(!enumeration.hasMoreElements())
            {
                break;
            }

            LogTarget logTarget = (LogTarget)enumeration.nextElement();
            if((logTarget.getLevels() & level) != 0L)
            {
                logTarget.write(name, data, now);
            }
        }
        while(true);
    }

    /**
     * The throwable must be non-null. Its stack trace is logged as one message, preceded by the
     * category and a newline when a category is given.
     */
    public static synchronized void log(long levelId, String category, Throwable throwable)
    {
        if((enabledLevels & levelId) == 0L)
        {
            return;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String message;
        if(category != null)
        {
            message = category + "\n" + sw.toString();
        }
        else
        {
            message = sw.toString();
        }
        log(levelId, message);
    }

    public static synchronized void log(long level, Throwable throwable)
    {
        log(level, null, throwable);
    }

    /**
     * The mask is rebuilt from zero, so the bits of a removed target drop out unless another
     * target still has them.
     */
    static synchronized void recalculateMask()
    {
        enabledLevels = 0L;

        Enumeration enumeration = targets.elements();
        while(enumeration.hasMoreElements())
        {
            LogTarget element = (LogTarget)enumeration.nextElement();
            enabledLevels |= element.getLevels();
        }

    }
    public static synchronized void removeTarget(String target)
    {
        targets.remove(target);

        recalculateMask();
    }
}
