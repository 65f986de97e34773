/*
 * Captures a tracked change to section properties. onStart sends the id, date and author
 * attributes to the listener as StringValues. The nested sectPr child is parsed by a
 * SectionProperties handler that calls back apply, which stores the parsed data in a pending list.
 * onEnd hands that list to the listener and drops it.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Handler for section property change records.
 */
public final class SectPrChangeHandler extends PropsHandlerBase implements SectionProperties.SectionListener
{

	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Create a new section property change handler.
	 * 
	 * @param listener
	 */
	public SectPrChangeHandler( StyleSheet document, SectPrChangeListener listener )
	{
		super( "sectPrChange" );
		// The listener is held weakly, so get() returns null once nothing else references it.
		this.listener = new WeakReference<SectPrChangeListener>( listener );
		this.childHandlers = new ChildHandler[] {
			new NamedHandler( "sectPr", new SectionProperties( document, this ) )
		};
		
		// The list is created here for the first record. After onEnd clears it, apply makes a new
		// one, and an element without a sectPr child then passes null to setProps.
		this.pendingProps = new MutableValueList();
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onStart( String name, Attributes attributes, ParseContext context )
		throws ParseException2
	{
		super.onStart( name, attributes, context );

		String id = getAttributeValue( attributes, "id", context );
		String author = getAttributeValue( attributes, "author", context );
		String date = getAttributeValue( attributes, "date", context );
		this.listener.get().setRevisionId( new StringValue( id ) );
		this.listener.get().setRevisionDate( new StringValue( date ) );
		this.listener.get().setRevisionAuthor( new StringValue( author ) );
	}
	
	@Override
	protected final void onEnd(ParseContext context) throws ParseException2
	{
		super.onEnd(context);
		
		/* Apply pending props to the listener */
		this.listener.get().setProps( this.pendingProps );
		// Clearing the list keeps a later record from reusing this record's data.
		this.pendingProps = null;
	}

	/* (non-Javadoc)
	 * @see SectionProperties.SectionListener#apply(SectionData)
	 */
	@Override
	public final void apply( SectionData props) throws ParseException2
	{
		if( this.pendingProps == null )
		{
			this.pendingProps = new MutableValueList();
		}
		// All of the parsed section data is stored as a single nested value under key 1808, so a
		// second sectPr in the same record replaces the first.
		this.pendingProps.set( 1808, new NestedValue(props) );
	}
	
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/

	protected WeakReference<SectPrChangeListener> listener;
	
	protected MutableValueList pendingProps;
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Classes
	\*-----------------------------------------------------------------------*/

	/**
	 * Listener for section property changes.
	 */
	public static interface SectPrChangeListener
	{
		
		public abstract void setProps(MutableValueList pendingProps);
		
		public abstract void setRevisionId(StringValue idValue);

		public abstract void setRevisionDate(StringValue dateValue);

		public abstract void setRevisionAuthor(StringValue authorValue);
		
	}
}
