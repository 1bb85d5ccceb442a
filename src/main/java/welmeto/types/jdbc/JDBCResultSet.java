/*
 * Turns a JDBC result set into a map with three entries: "columnNames" holds the column labels
 * from the metadata, "initialData" holds one Object array per row in cursor order, and
 * "totalCount" holds the number of rows read.
 */
package welmeto.types.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A result set as a record set: column names, rows as arrays, and the row count.
 */
public class JDBCResultSet
{
  private ResultSet resultSet;

  public JDBCResultSet( ResultSet resultSet )
  {
    this.resultSet = resultSet;
  }

  public HashMap getRecordSetInfo() throws SQLException
  {
    ResultSetMetaData meta = resultSet.getMetaData();
    String[] columnNames = new String[ meta.getColumnCount() ];

    for( int i = 0; i < columnNames.length; i++ )
      columnNames[ i ] = meta.getColumnName( i + 1 );

    ArrayList rows = new ArrayList();

    // This reads the cursor forward to its end, so a second call on the same result set finds no
    // rows. JDBC column indexes start at 1, hence the i + 1.
    while( resultSet.next() )
    {
      Object[] row = new Object[ columnNames.length ];

      for( int i = 0; i < row.length; i++ )
        row[ i ] = resultSet.getObject( i + 1 );

      rows.add( row );
    }

    HashMap info = new HashMap();
    info.put( "columnNames", columnNames );
    info.put( "initialData", rows );
    info.put( "totalCount", rows.size() );
    return info;
  }
}
