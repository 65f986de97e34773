/*
 * Turns the attributes of a spacing element into values for a weakly held listener. before, after
 * and line are parsed as integers and lineRule as a small code, and each is sent only if its
 * attribute is present. All of the work happens in onStart.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Custom handler for spacing parameters.
 */
public final class SpacingHandler extends ElementHandler
{
	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Create a new spacing handler.
	 * 
	 * @param listener listener for the parsed spacing values
	 */
	public SpacingHandler( SpacingListener listener )
	{
		super( "spacing" );
		
		/* Store for later */
		this.listener = new WeakReference<SpacingListener>( listener );
	}

	
	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );
		
		SpacingListener listener = this.listener.get();
		// If the listener has been collected, the element is still read but nothing is reported.
		if( listener != null )
		{
			/* Get element's prefix. */
			String prefix = context.getElement( -1 ).prefix;

			// One parser object is reused for before and after, and each value is read right after
			// its own parse call.
			IntValue2 intVal = new IntValue2();
			String value;
			
			/* evaluate before attribute */
			value = attributes.getValue( prefix + "before" );
			if( value != null )
			{
				intVal.parse( value );
				// The integer from IntValue2 is wrapped again with IntValue.valueOf for the
				// listener.
				listener.setSpacingBefore( IntValue.valueOf( intVal.getValue() ) );
			}
			
			/* evaluate after attribute */
			value = attributes.getValue( prefix + "after" );
			if( value != null )
			{
				intVal.parse( value );
				listener.setSpacingAfter( IntValue.valueOf( intVal.getValue() ) );
			}
			
			intVal = new IntValue2();
			
			/* evaluate line attribute */
			value = attributes.getValue( prefix + "line" );
			if( value != null )
			{
				intVal.parse( value );
				listener.setLineSpacing( IntValue.valueOf( intVal.getValue() ) );
			}
			
			/* evaluate lineRule attribute (auto, exact, atLeast [default = auto]) */
			value = attributes.getValue( prefix + "lineRule" );
			if( value != null )
			{
				// auto gives 0, exact gives 1 and atLeast gives 2; any other text also leaves 0,
				// the same as auto. Example: lineRule="exact" sends IntValue 1.
				int spacingCode = 0;
				
				// These are separate if statements rather than else-if, but the names differ, so
				// at most one of them matches.
				if( value.compareTo( "auto" ) == 0  ) {
					spacingCode = 0;
				}
				if( value.compareTo( "exact" ) == 0  ) {
					spacingCode = 1;
				}
				if( value.compareTo( "atLeast" ) == 0  ) {
					spacingCode = 2;
				}     
				listener.setLineRule( IntValue.valueOf(spacingCode) );
			}
		}
	}

	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/

	/** Listener */
	protected WeakReference<SpacingListener> listener;
	
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Classes
	\*-----------------------------------------------------------------------*/
	
	public static interface SpacingListener {
		void setSpacingBefore( IntValue value );
		void setSpacingAfter( IntValue value );
		void setLineSpacing( IntValue value );
		void setLineRule( IntValue value );
	}
}
