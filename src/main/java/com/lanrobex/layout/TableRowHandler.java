/*
 * Handles a table row element in two phases using a swappable child factory. At start, a
 * RowChildHandler takes the row-level tblPrEx and trPr children. The first other child switches
 * the factory to a CellListHandler, which starts cell, bookmark, customXml and sdt handling. Row
 * properties can carry a flag that marks the row as skipped; a skipped row sends no endRow to the
 * document.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for DOCX table row elements.
 */
public final class TableRowHandler extends ContainerHandler
	implements TablePrExceptions.PropsSink, TableRowPr.RowPropsSink
{
	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	public TableRowHandler( StyleSheet document )
	{
		super( "tr" );
		// The document must not be null, and it is then held weakly.
		this.document = new WeakReference<StyleSheet>( Preconditions.checkNotNull( document ) );
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Interface Implementation - ChildFactory
	\*-----------------------------------------------------------------------*/

	static final class RowChildHandler extends WeakOwnerListener<TableRowHandler> implements ChildFactory
	{
		public RowChildHandler( TableRowHandler owner )
		{
			super( owner );
		}

		@Override
		public final void handleChild(ParseContext context, String name, Attributes attributes) throws SAXException
		{
			TableRowHandler owner = this.owner.get();
			// Once trPr has set skipRow, every later child seen by this factory is skipped without
			// being parsed.
			if( owner.skipRow ) {
				context.skipElement();
			}
			else {
				String localName = owner.getLocalName( name, context );
				
				if( localName.compareTo( "tblPrEx" ) == 0 )
				{
					TableRowHandler.startChild( 
							new TablePrExceptions( owner, owner.document.get() ),
							context,
							name, 
							attributes);
				}
				else if( localName.compareTo( "trPr" ) == 0 )
				{
					TableRowHandler.startChild( new TableRowPr( owner ),
							context,
							name, 
							attributes );
				}
				else {
					// The switch is one-way for this row. From now on, tblPrEx or trPr would reach
					// CellListHandler and be skipped, and the skipRow check above no longer runs.
					// The current child is passed straight on, so it is not lost.
					owner.childFactory = new CellListHandler( owner );
					owner.childFactory.handleChild( context, name, attributes );
				}
			}
		}
		
	}
	

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );
		// Both the flag and the factory are reset at each start, so state from an earlier row
		// handled by this object does not carry over.
		this.skipRow = false;
		
		/* Set children handler */
		this.childFactory = new RowChildHandler( this );
	}

	@Override
	public final void onEnd(ParseContext context) throws ParseException2
	{
		if( !this.skipRow ) this.document.get().endRow();
	}

	/*-----------------------------------------------------------------------*\
	 *  Interface Implementation - TablePrExceptions.PropsSink
	\*-----------------------------------------------------------------------*/

	@Override
	public final void accept( TableProperties props )
	{
		if( !this.skipRow )
			this.document.get();
	}

	/*-----------------------------------------------------------------------*\
	 *  Interface Implementation - TableRowPr.RowPropsSink
	\*-----------------------------------------------------------------------*/

	@Override
	public final void accept( CellProperties props )
	{
		/* See if to skip row */
		ValueBase flag = props.getProperty( CellProperties.FLAG_KEY );
		// The flag is only read when it is present; its boolean value replaces skipRow, so a later
		// false value clears it.
		if( flag != null )
		{
			this.skipRow = ((BoolFlag)flag).getValue();
		}
		
		if( !this.skipRow )
			this.document.get().applyRowProperties( props );
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/
	protected WeakReference<StyleSheet> document;
	
	/** Flag indicating whether to skip the row */
	protected boolean skipRow;
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Types
	\*-----------------------------------------------------------------------*/
	
	/**
	 * A child handler for handling both actual cells and ignored nodes
	 */
	static final class CellListHandler implements ChildFactory
	{	
		WeakReference<TableRowHandler> rowRef;
		
		/**
		 * Creates a new handler with the specified owner.
		 */
		public CellListHandler( TableRowHandler row ) {
			this.rowRef = new WeakReference<TableRowHandler>(row);
		}
		
		@Override
		public final void handleChild(ParseContext context, String name, Attributes attributes) throws SAXException {
			
			TableRowHandler row = this.rowRef.get(); 
			String localName = row.getLocalName(name, context);
			// tc starts a new TableCellHandler on the row's document, bookmarks get their own
			// handlers, and any other name not listed here is skipped together with its content.
			if( localName.compareTo( "tc" ) == 0 ) {
				TableRowHandler.startChild(
						(ChildElement) new TableCellHandler( row.document.get() ),
						context, name, attributes );
			}
			else if( localName.compareTo( "customXml" ) == 0 ) {
				// customXml pushes one container handler. sdt pushes two: an SdtHandler and then
				// an SdtContentHandler, which accepts only sdtContent.
				row.pushHandler( new ContainerHandler.CustomXmlHandler( row, "customXml"  )  );
			}
			else if( localName.compareTo( "sdt" ) == 0 ) {
				row.pushHandler(new ContainerHandler.SdtHandler( row, "sdt"  ));
				row.pushHandler(new SdtContentHandler(row));
			}
			else if( localName.compareTo( "bookmarkStart" ) == 0 ) {
				TableRowHandler.startChild( (ChildElement) new BookmarkStartHandler( row.document.get() ),context, name, attributes );
			}
			else if( localName.compareTo( "bookmarkEnd" ) == 0 ) {
				TableRowHandler.startChild( (ChildElement) new BookmarkEndHandler( row.document.get() ),context, name, attributes );
			}
			else {			
				context.skipElement();
			}
		}
	}
	
	/**
	 * A child handler for the content of a structured document tag
	 */
	static final class SdtContentHandler implements ChildFactory
	{
		WeakReference<TableRowHandler> rowRef;
		
		/**
		 * Creates a new handler with the specified owner.
		 */
		public SdtContentHandler( TableRowHandler row ) {
			this.rowRef = new WeakReference<TableRowHandler>(row);
		}
		
		@Override
		public final void handleChild(ParseContext context, String name, Attributes attributes) throws SAXException {
						
			TableRowHandler row = this.rowRef.get();
			if( row.getLocalName(name, context).compareTo( "sdtContent" ) == 0 ) {
				// Inside sdtContent a CellListHandler is pushed again, so cells wrapped in a
				// structured document tag are handled like direct cells; other children of sdt are
				// skipped.
				row.pushHandler(new ContainerHandler.SdtHandler( row, "sdtContent"  ));
				row.pushHandler(new CellListHandler(row));
			}
			else {			
				context.skipElement();
			}
		}
	}
}
