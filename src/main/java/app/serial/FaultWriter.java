/*
 * Writes an ErrorInfo as an untyped object with description, details, type and code entries, the
 * int code boxed as an Integer; never referenceable.
 */
package app.serial;

import java.util.HashMap;

import app.errors.ErrorInfo;

public class FaultWriter implements Serializer
{
    @Override
    public void write(Object obj, ValueWriter writer) {
        ErrorInfo err = (ErrorInfo) obj;
        HashMap map = new HashMap();
        map.put("description", err.description);
        map.put("details", err.details);
        map.put("type", err.type);
        map.put("code", new Integer(err.code));
        writer.beginMessage().writeTypedObject(null, map);
    }

    @Override
    public boolean isReferenceableType()
    {
        return false;
    }
}
