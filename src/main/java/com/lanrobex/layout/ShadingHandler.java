/*
 * Reads the attributes of a shading element once at start and reports them to a weakly held
 * listener: a fill resolved from the theme and plain fill attributes, a color, and a pattern code.
 * Nothing is reported once the listener has been collected.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Custom handler for shading.
 * 
 */
public final class ShadingHandler extends ElementHandler
{	
	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Creates a new element handler.
	 */
	public ShadingHandler( ShadingListener listener, ColorResolver colorResolver )
	{
		super( "shd" );
		// The color resolver and the listener are both held weakly; whatever the resolver
		// reference returns at parse time is passed on to ColorParser as it is.
		this.theme = new WeakReference<ColorResolver>( colorResolver );
		this.listener = new WeakReference<ShadingListener>( listener );
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );

		ShadingListener listener = this.listener.get();
		if( listener == null ) return;
		
		/* Get element's prefix. */
		String prefix = context.getElement( -1 ).prefix;

		/* Read theme fill */
		String tFill = attributes.getValue( prefix + "themeFill" );
		String fill = attributes.getValue( prefix + "fill" );
		String tFillTint = attributes.getValue( prefix + "themeFillTint" );
		String tFillShade = attributes.getValue( prefix + "themeFillShade" );		
		
		// The fill is resolved only if themeFill or fill is present; tint and shade are passed
		// along but do not trigger a fill on their own.
		if( tFill != null || fill != null )
		{
			ColorValue colorValue = ColorParser.resolveFill( tFill, tFillTint, tFillShade, fill, this.theme.get() );
			listener.setFill( colorValue );
		}
		
		/* Read color attribute */
		ColorValue colorValue = ColorParser.parseColor( attributes, context, "color", this.theme.get() );
		// When parseColor returns null, no color is reported.
		if( colorValue != null ) {
			listener.setColor( colorValue );
		}
		
		/* Read shading pattern */
		String value = attributes.getValue( prefix + "val" );
		if( value != null )
		{
			int shade = UnderlineParser.parseShading( value );
			// parseShading returns -1 for a value it does not recognise, and that value is dropped
			// rather than reported.
			if( shade != -1 )
			{
				listener.setShadingPattern( IntValue.valueOf( shade ) );
			}
		}
		
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/
	
	/** Associated color theme */
	protected WeakReference<ColorResolver> theme;

	protected WeakReference<ShadingListener> listener;
	
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Classes
	\*-----------------------------------------------------------------------*/
	
	public static interface ShadingListener {
		void setFill( ColorValue val );
		void setColor( ColorValue val );
		void setShadingPattern( IntValue val );
	};
}
