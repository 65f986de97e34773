/*
 * Parses a columns element into column settings for a listener. onStart reads the space, num, sep
 * and equalWidth attributes, sends each one that is present to the listener at once, and then
 * starts an empty list of ColumnInfo. onChild adds one entry to that list for each col child.
 * onEnd wraps a non-empty list in a ColumnLayout for the listener. When the handler is built with
 * a sink, the listener is a fresh Columns bean that the sink receives at the end.
 */
package com.lanrobex.layout;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for section columns.
 */
public final class ColumnsHandler extends ListHandler
{

	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Create a new column handler.
	 * 
	 * @param listener listener for the parsed column settings
	 */
	public ColumnsHandler( ColumnsListener listener )
	{
		super( "cols" );
				
		this.listener = listener;
	}

	/**
	 * Create a column handler that hands the parsed column settings to a sink as a Columns bean.
	 */
	public ColumnsHandler( ColumnsSink sink )
	{
		// The Columns bean serves as the listener, so onEnd can later cast the listener back to
		// Columns and hand it to the sink.
		this( new Columns() );
		this.sink = sink;
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/
	
	@Override
	protected final void onEnd(ParseContext context) throws ParseException2
	{
		super.onEnd(context);
		// With no col children the layout is never set, so the listener keeps only the values
		// taken from the attributes.
		if( this.columns.size() > 0 )
		{
			/* Set column properties to listener */
			ColumnLayout colInfos = new ColumnLayout(this.columns);
			this.listener.setColumnLayout( colInfos ); 
		}
		// Only the sink constructor sets the sink, and that constructor also made the listener a
		// Columns bean, so the cast below matches.
		if( this.sink != null )
		{
			this.sink.addChild( (Columns) this.listener );
		}
	}


	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );

		IntValue2 intVal = new IntValue2();
		String value;
		
		// Attribute names are looked up with the current element's namespace prefix put in front,
		// so "space" is read as that prefix followed by "space".
		String prefix = context.getElement( -1 ).prefix;
		
		/* evaluate space attribute */
		value = attributes.getValue( prefix + "space" );
		if( value != null )
		{
			intVal.parse( value );
			this.listener.setColumnSpace( intVal.getValue().intValue() );
		}
		
		/* evaluate num attribute */
		value = attributes.getValue( prefix + "num" );
		if( value != null )
		{
			intVal.parse( value );
			this.listener.setColumnCount( intVal.getValue().intValue() );
		}

		/* evaluate sep attribute */
		value = attributes.getValue( prefix + "sep" );
		if( value != null )
		{
			BooleanValue boolVal = new BooleanValue();
			boolVal.parse( value );
			this.listener.setSeparator( boolVal.getValue().booleanValue() );
		}
		
		/* evaluate equal width attribute */
		value = attributes.getValue( prefix + "equalWidth" );
		if( value != null )
		{
			boolean bvalue = BooleanValue.parseBoolean( value );
			this.listener.setEqualWidth( bvalue );
		}
		
		/* create an array for ColumnInfos */
		this.columns = new ArrayList<ColumnInfo>();
	}

	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException
	{
        if (getLocalName(name, context).compareTo("col") == 0)
        {
            String w = getAttributeValue(attributes, "w", context);
            // A missing w gives width -1 and a missing space gives clearance 0. Integer.decode
            // also accepts hex forms such as 0x10E0 and throws NumberFormatException on text it
            // cannot read. Example: w="4320" space="720" adds ColumnInfo(4320, 720).
            int width = w != null ? Integer.decode(w) : -1;

            String space = getAttributeValue(attributes, "space", context);
            int clearance = space != null ? Integer.decode(space) : 0;

            ColumnInfo colInfo = new ColumnInfo(width, clearance);
            this.columns.add(colInfo);
        }
        // Every child, col or not, is skipped after its attributes are read, so nothing inside it
        // is parsed.
        context.skipElement();
	}

	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/
	
	protected ArrayList<ColumnInfo> columns;
	
	
	protected ColumnsListener listener;

	protected ColumnsSink sink;
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Classes
	\*-----------------------------------------------------------------------*/

	public interface ColumnsSink
	{
		void addChild(Columns columns);
	}

	public interface ColumnsListener 
	{
		void setEqualWidth(boolean equalWidth);

		void setSeparator(boolean separator);

		void setColumnLayout(ColumnLayout colInfos);
		
		void setColumnCount(int count);
		
		void setColumnSpace(int space);
	}
}
