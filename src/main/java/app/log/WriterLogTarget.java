/*
 * Formats each message as a bracketed header holding the category, an optional thread id and an
 * optional timestamp, then writes and flushes it to a Writer. The no-argument constructor writes
 * to System.out. The one-argument and no-argument constructors pass level 0, so such a target's
 * mask shares no bit with any level in Log2.
 */
package app.log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public  class WriterLogTarget extends AbstractLogTarget implements LogLevels
{
    public static final String NEWLINE = System.getProperty("line.separator");

    /**
     * Null means the header carries no timestamp.
     */
    protected SimpleDateFormat dateFormat;
    protected boolean includeThread;

    private Writer writer;

    private static final String[][] formatTable = null;

    public WriterLogTarget()
    {
        this(new OutputStreamWriter(System.out));
    }

    public WriterLogTarget(Writer writer)
    {
        this(writer, 0L);
    }

    public WriterLogTarget(Writer w, long level)
    {
        super(level);

        includeThread = false;

        writer = w;
    }

    public void write(String category, Object message, Date date)
    {
        if(!isEnabled()) return;

        try
        {
            // With no date format and no thread id, a message comes out as "[WELMETO INFO] hello"
            // plus the line separator.
            final String formattedMessage = format(category, message, date, true);
            writer.write(formattedMessage);
            // Flushing after each message makes each line appear at once.
            writer.flush();
        }
        catch(IOException e)
        {
            // An IOException is printed to System.out and not rethrown, so Log2 goes on to the
            // next target.
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    protected String format(String category, Object message, Date date, boolean addNewLine)
    {
        StringBuilder result = new StringBuilder();

        result.append('[');
        result.append(category);

        // With includeThread set, thread 1 gives "[WELMETO INFO, Thread-1] ...".
        if(includeThread)
        {
            result.append(", ");
            result.append("Thread-");
            result.append(Thread.currentThread().getId());
        }

        if(dateFormat != null)
        {
            result.append(", ");
            result.append(dateFormat.format(date));
        }
        result.append("] ");
        result.append(message);

        // write always passes true, so each message ends with the platform line separator.
        if(addNewLine)
        {
            result.append(NEWLINE);
        }

        return result.toString();
    }
}
