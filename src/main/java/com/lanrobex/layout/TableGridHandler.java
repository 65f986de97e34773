package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for DOCX table grid elements.
 */
public final class TableGridHandler extends ContainerHandler
{
	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	public TableGridHandler( TableGridSource source )
	{
		super( "tblGrid" );

		// Called once at construction. A null target means the parsed columns are discarded in
		// onEnd.
		this.gridTarget = source.getGridTarget();

	}
	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	protected final void onEnd(ParseContext context) throws ParseException2
	{
		super.onEnd(context);
		
		/* Set grid column properties to table. */
		if( this.gridTarget != null )
		{
			this.gridTarget.setColumns( this.gridCols );
		}
		
		// A grid with no gridCol children passes null to setColumns, not an empty list.
		this.gridCols = null;
	}


	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException
	{
		String localName = getLocalName(name, context);
		boolean skip = ! "gridCol".equals(localName);
		if(!skip) {
			startChild(new GridColHandler(), context, name, attributes);
		}
		else {
			context.skipElement();
		}
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Members
	\*-----------------------------------------------------------------------*/
	
	/** Gridcols storage */
	List<Integer> gridCols;
	
	/** Grid properties */
	private TableProperties gridTarget;
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Types
	\*-----------------------------------------------------------------------*/
	
	/**
	 * Handler for a single <gridCol> element.
	 */
	final class GridColHandler extends ElementHandler {
		public GridColHandler() {
			super("gridCol");
		}
	
		@Override
		public final void onStart(String name, Attributes attributes,
				ParseContext context) throws ParseException2 {
			super.onStart(name, attributes, context);

			if( gridCols == null ) {
				gridCols = new ArrayList<Integer>();
			}
			
			int gridCol;

			// The width is taken from the first attribute by position, not by name.
			// Integer.valueOf throws NumberFormatException if that attribute is not a plain
			// decimal number.
			String colWidth = attributes.getValue(0);
			gridCol = Integer.valueOf(colWidth);
			gridCols.add( gridCol );
		}
	};
	
    /**
     * Types that implement this interface act as a source for the {@link TableGridHandler}.
     */
    public interface TableGridSource
	{
		/** Return the table properties entry for grid columns */
		TableProperties getGridTarget();
	}
}
