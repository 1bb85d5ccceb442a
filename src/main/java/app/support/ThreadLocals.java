package app.support;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Thread-local variables.
 */
public abstract class ThreadLocals
{
  // Local value storage
  public static ThreadLocal primaryLocal = new ThreadLocal();
  public static ThreadLocal secondaryLocal = new ThreadLocal();
  public static ThreadLocal tertiaryLocal = new ThreadLocal();

  // Per-thread map of key sets
  public static ThreadLocal pairSets = new ThreadLocal();

  // Per-thread map storage
  public static ThreadLocal pairMaps = new ThreadLocal();

  // Per-thread Hashtable storage
  public static ThreadLocal sessionTable = new ThreadLocal();

  // Per-thread flag storage
  public static ThreadLocal flagLocal = new ThreadLocal();

  /**
   * Clear all thread-local variables.
   */
  public static void clearAll()
  {
    // Clear the three plain locals
    primaryLocal.remove();
    secondaryLocal.remove();
    tertiaryLocal.remove();

    // Clear pair sets
    HashMap setMap = (HashMap) pairSets.get();

    if( setMap != null )
      setMap.clear();

    pairSets.remove();

    // Clear pair maps
    HashMap mapMap = (HashMap) pairMaps.get();

    if( mapMap != null )
      mapMap.clear();

    pairMaps.remove();

    // Clear session table
    Hashtable sessions = (Hashtable) sessionTable.get();

    if( sessions != null )
      sessions.clear();

    sessionTable.remove();

    // Clear Thread Flag
    flagLocal.remove();
  }

  /**
   * Get or create the per-thread session table.
   */
  public static Hashtable getSessionTable()
  {
    // Created lazily per thread. The same instance is returned until clearAll.
    Hashtable table = (Hashtable) sessionTable.get();

    if( table == null )
    {
      table = new Hashtable();

      sessionTable.set( table );
    }

    return table;
  }

}
