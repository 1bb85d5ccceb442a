/*
 * Hands a DOM Document straight to the writer's XML output; documents are referenceable.
 */
package app.serial;

import org.w3c.dom.Document;

class XmlDocumentWriter implements Serializer
{
    @Override
    public void write( Object obj, ValueWriter writer )
    {
        writer.writeXml( (Document)obj );
    }

    @Override
    public boolean isReferenceableType()
    {
      return true;
    }

}
