/*
 * Maps the six table border children, top, left, bottom, right, insideH and insideV, each to its
 * own PropsBase parser. All six report to the same listener and resolve colors with the same
 * theme.
 */
package com.lanrobex.layout;

/**
 * Handler for the table borders element.
 */
public final class TableBordersHandler extends PropsHandlerBase
{
	public TableBordersHandler( PropsBase.PropsListener listener, ColorResolver theme )
	{
		super( "tblBorders" );
		this.childHandlers = new ChildHandler[] {
			new NamedHandler( "top", new PropsBase( listener, theme )  ),
			new NamedHandler( "left", new PropsBase( listener, theme )  ),
			new NamedHandler( "bottom", new PropsBase( listener, theme )  ),
			new NamedHandler( "right", new PropsBase( listener, theme )  ),
			new NamedHandler( "insideH", new PropsBase( listener, theme )  ),
			new NamedHandler( "insideV", new PropsBase( listener, theme )  )
		};
	}
}
