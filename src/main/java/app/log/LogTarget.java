/*
 * Contract for a sink: Log2 calls write when getLevels shares a bit with the level.
 */
package app.log;

import java.util.Date;

public  interface LogTarget
{
    void write(String arg, Object data, Date date);

    long getLevels();
}
