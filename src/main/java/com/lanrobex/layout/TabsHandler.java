package com.lanrobex.layout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Custom handler for paragraph's tab-stops.
 */
public final class TabsHandler extends ElementListHandler 
{
	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Create a new tabs handler with a given listener observing the parsed 
	 * tab stops.
	 * 
	 * @param listener listener observing the parsed tab stops
	 */
	public TabsHandler( TabsListener listener )
	{
		super("tabs");
		// A null listener leaves the field null, and onEnd then throws.
		if( listener != null )
		{
			this.listener = new WeakReference<TabsListener>( listener );
		}
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	protected final void onEnd(ParseContext context) throws ParseException2
	{
		super.onEnd(context);
				
		/* Apply created tab list to listener. */
		this.listener.get().setTabs(new TabList(this.tabs));
	}
	
	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );
		
		/* Create array for parsed TabStops. */
		this.tabs = new ArrayList<TabStop>();
	}


	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException
	{
		if( getLocalName(name, context).compareTo("tab") == 0)
		{
			String val = getAttributeValue(attributes, "val", context );
			String pos = getAttributeValue(attributes, "pos", context );
			
			// A tab without "val" or "pos" is dropped and not skipped here.
			if ( val != null && pos != null) 
			{		
				int align = 0;
				int leader = 0;

				String leaderStr = getAttributeValue(attributes, "leader", context );
				if( leaderStr != null  )
				{
					// No leader attribute, or an unknown leader, gives 0. An explicit "none" gives
					// 1.
					if( leaderStr.compareTo("none") == 0 ) leader = 1;
					if( leaderStr.compareTo("dot") == 0 ) leader = 2;
					if( leaderStr.compareTo("hyphen") == 0 ) leader = 3;
					if( leaderStr.compareTo("underscore") == 0 ) leader = 4;
					if( leaderStr.compareTo("heavy") == 0 ) leader = 5;
					if( leaderStr.compareTo("middleDot") == 0 ) leader = 6;
				}
				
				// "pos" is decoded as an integer and may be signed; a non-numeric value throws
				// NumberFormatException.
				int position = Integer.decode( pos );
				
				/* find type of tab */
				if(val.compareTo("clear") == 0) { /* clear keeps the default type */ }
				if(val.compareTo("left") == 0) align = 1;
				if(val.compareTo("center") == 0) align = 2;
				if(val.compareTo("right") == 0) align = 3;
				if(val.compareTo("decimal") == 0) align = 4;
				if(val.compareTo("bar") == 0) align = 5;
				if(val.compareTo("num") == 0) align = 6;

				TabStop t = new TabStop(align, position, leader);
				this.tabs.add(t);

				context.skipElement();
			}
		}
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/

	/** An array for parsed TabStops. */
	protected ArrayList<TabStop> tabs;
	
	/** Listener */
	protected WeakReference<TabsListener> listener;
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Classes
	\*-----------------------------------------------------------------------*/

	/**
	 * Listener for tabs properties.
	 */
	public static interface TabsListener
	{
		void setTabs( TabList tabList );
	}
}
