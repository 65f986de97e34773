/*
 * Handles a table cell. A leading tcPr child is parsed by a TcPr handler that reports back through
 * accept, which forwards the cell properties to the owner; every other child goes to the base cell
 * handling. onEnd tells the owner that the cell is complete.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for DOCX table cell elements.
 */
public final class TableCellHandler extends CellHandlerBase implements TcPr.PropsSink
{
	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Creates a new handler element.
	 * 
	 * @param document
	 */
	public TableCellHandler( StyleSheet document )
	{
		super( "tc", document );
		this.tcPrHandler = new TcPr( this, document );
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onEnd(ParseContext context) throws ParseException2
	{
		// Closing the cell goes to the owner, reached through the base class's reference.
		this.owner.get().endCell();
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );
		
		/* Flag as yet false */
		this.contentStarted = false;
	}
	
	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException
	{
		
		// tcPr is recognised only before the first other child. Once contentStarted is true, a
		// later tcPr is passed to the base handler like any other content.
		if( !this.contentStarted ) {
			
			if( getLocalName(name, context).compareTo("tcPr") == 0) {
				startChild(this.tcPrHandler, context, name, attributes);		
				return;
			}
			else {
				this.contentStarted = true;
			}
		}
		
		super.onChild(context, name, attributes);
	}

	/*-----------------------------------------------------------------------*\
	 *  Other Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void accept(CellProps props)
	{
		// Cell properties from tcPr are applied to the owner as soon as TcPr hands them over,
		// which happens before any content of the cell is handled.
		this.owner.get().applyCellProps(props);
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/

	/** Specialized handler for table cell properties */
	protected TcPr tcPrHandler;
	
	/** Flag indicating whether started cell content */
	protected boolean contentStarted;
}
