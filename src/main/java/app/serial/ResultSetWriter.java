/*
 * Reads every remaining row of a JDBC ResultSet into a list of maps from column name to value, and
 * writes that list through the writer registry.
 */
package app.serial;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;

import app.errors.SerializationException;
import app.log.Log2;
import app.log.LogLevels;

public class ResultSetWriter implements Serializer
{
	@Override
	public void write( Object object, ValueWriter writer )
	{
    	ResultSet rset = (ResultSet)object;
		ArrayList objects = new ArrayList();
		
		try
		{
			while( rset.next() )
			{
				HashMap map = new HashMap();
				// The metadata is fetched again for each row; JDBC numbers columns from 1, hence i
				// + 1.
				ResultSetMetaData rsetmd = rset.getMetaData();
				
				for( int i = 0; i < rsetmd.getColumnCount(); i++ )
				{
					Object value = rset.getObject( i + 1 );
					// Columns sharing a name collapse into one entry, and the later column's value
					// wins.
					map.put( rsetmd.getColumnName( i + 1 ), value );
				}
				
				objects.add( map );
			}
			
			WriterRegistry.writeObject( objects, writer);
		}
		catch( Exception exception )
		{
			// After a failure the error is logged without its stack trace and thrown on, since no
			// value was written in this place.
			long l = LogLevels.exceptionLevel;
	
			if( Log2.isEnabled( l ) )
			{
				Log2.log( l, exception.getMessage() );
			}
			throw new SerializationException( "unable to serialize result set: " + exception.getMessage() );
		}
	}

	@Override
	public boolean isReferenceableType()
	{
		return true;
	}
}
