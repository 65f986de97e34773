package com.lanrobex.layout;

/**
 * Handler for a borders element with top, left, bottom and right children.
 * 
 * 
 */
public final class BordersHandler extends PropsHandlerBase {
	

	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Create a new borders handler.
	 * 
	 * @param listener result target
	 * @param name element name
	 */
	public BordersHandler( WidthHandler.WidthListener listener, String name )
	{
		super( name );
		
		// All four edges report to the same listener, with no edge name passed along, so telling
		// the edges apart is up to WidthHandler.
		this.childHandlers = new ChildHandler[] {
			new NamedHandler( "top", new WidthHandler( listener ) ),
			new NamedHandler( "left", new WidthHandler( listener ) ),
			new NamedHandler( "bottom", new WidthHandler( listener ) ),
			new NamedHandler( "right", new WidthHandler( listener ) )
		};	
	}
}
