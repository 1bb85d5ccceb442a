/*
 * Wraps a JDBC ResultSet and writes its record set info through the writer registry. If building
 * that info throws an SQLException, the error is logged at error level when enabled, and an
 * ErrorInfo describing it is written in place of the data.
 */
package app.serial;

import java.sql.ResultSet;
import java.sql.SQLException;

import welmeto.types.jdbc.JDBCResultSet;

import app.errors.ErrorInfo;
import app.log.Log2;
import app.log.LogLevels;

class JdbcResultSetWriter implements Serializer, LogLevels
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    JDBCResultSet rset = new JDBCResultSet( (ResultSet) obj );

    try
    {
      WriterRegistry.writeObject( rset.getRecordSetInfo(), writer );
    }
    catch( SQLException e )
    {
      long level = errorLevel;

      if( Log2.isEnabled( level ) )
        Log2.log( level, "unable to serialize record set", e );

      WriterRegistry.writeObject( new ErrorInfo( "unable to serialize result set", e ), writer );
    }
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
