/*
 * Collects the properties of one section into a SectPrValues table and passes that table to a
 * listener when the element ends. onStart creates a fresh table. Each child element has its own
 * parser, which reports back through the listener methods this class implements or through small
 * nested listeners that hold it weakly; each setter writes one key. Header and footer references
 * are resolved to keys through the document, and a tracked change record is nested under its own
 * key. The table is only valid between onStart and onEnd.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Handler for section properties.
 */
public final class SectPrHandler extends PropsHandlerBase 
	implements PageMarginsParser.PageMarginsListener,
			   PageNumberTypeParser.PageNumberListener,
			   PageSizeParser.PageSizeListener,
			   ColumnsHandler.ColumnsListener,
			   SectPrChangeHandler.SectPrChangeListener
{

	/*-----------------------------------------------------------------------*\
	 *  Construction
	\*-----------------------------------------------------------------------*/

	/**
	 * Create a new section property handler.
	 * 
	 * @param listener
	 */
	public SectPrHandler( StyleSheet document, SectPrListener listener )
	{
		super( "sectPr" );
		
		// Both references are weak and stay null when null is passed in; addReference needs the
		// document and onEnd needs the listener.
		if( document != null )
		{
			this.document = new WeakReference<StyleSheet>( document );
		}
		if( listener != null )
		{
			this.listener = new WeakReference<SectPrListener>( listener );
		}
		
		// These four nested listeners receive the note and reference results from their parsers
		// and write them into props through their weak owner reference.
		this.footnotePrHandler = new FootnotePrHandler( this );
		this.endnotePrHandler = new EndnotePrHandler( this );
		this.headerReferenceHandler = new HeaderReferenceHandler( this );
		this.footerReferenceHandler = new FooterReferenceHandler( this );

		// Each child element name maps to one parser. The section type and titlePg values go
		// through generic enum and boolean handlers to nested listeners, and sectPrChange receives
		// the same document for its nested section properties.
		this.childHandlers = new ChildHandler[] { 
			new NamedHandler( "headerReference", new ReferenceHandler( "headerReference", this.headerReferenceHandler ) ),
			new NamedHandler( "footerReference", new ReferenceHandler( "footerReference", this.footerReferenceHandler ) ),
			new NamedHandler( "footnotePr", new NotePrHandler( "footnotePr", this.footnotePrHandler ) ),
			new NamedHandler( "endnotePr", new NotePrHandler( "endnotePr", this.endnotePrHandler ) ),
			new NamedHandler( "type", new EnumHandler( "type", new SectionTypeHandler( this ) ) ),
			new NamedHandler( "pgSz", new PageSizeParser( this ) ),
			new NamedHandler( "pgMar", new PageMarginsParser( this ) ),
			new NamedHandler( "pgNumType", new PageNumberTypeParser( this ) ),
			new NamedHandler( "cols", new ColumnsHandler( this ) ),
			new NamedHandler( "titlePg", new BooleanHandler("titlePg", new TitlePgHandler( this ) ) ),
			new NamedHandler( "sectPrChange", new SectPrChangeHandler( document, this ) )
		};
	}

	/*-----------------------------------------------------------------------*\
	 *  Overridden Methods
	\*-----------------------------------------------------------------------*/
	
	@Override
	protected final void onEnd(ParseContext context) throws ParseException2
	{
		// The whole table collected since onStart is handed over in one call.
		this.listener.get().apply( this.props );
	}


	@Override
	public final void onStart( String elem, Attributes attr, ParseContext context )
		throws ParseException2
	{
		super.onStart( elem, attr, context );
		
		// A new table for each element keeps the values of one section out of the next.
		this.props = new SectPrValues();
	}


	@Override
	public final void setBottom( int bottom )
	{
		this.props.set(SectionData.MARGIN_BOTTOM, IntValue.valueOf(bottom));
	}
	
	@Override
	public final void setColumnCount( int value )
	{
		this.props.set(SectionData.COLUMNS_COUNT, IntValue.valueOf(value));
	}
	
	@Override
	public final void setColumnSpace( int value )
	{
		this.props.set(SectionData.COLUMNS_SPACE, IntValue.valueOf(value));
	}
	
	/* (non-Javadoc)
	 * @see ColumnsHandler.ColumnsListener#setColumnLayout(ColumnLayout)
	 */
	@Override
	public final void setColumnLayout( ColumnLayout colInfo )
	{
		// The column layout object itself is stored under key 317, without wrapping.
		this.props.set( 317, colInfo );
	}


	@Override
	public final void setStart( int start )
	{
		this.props.set(SectionData.PAGESTART, IntValue.valueOf(start));
	}
	

	@Override
	public final void setSeparator( boolean separator )
	{
		this.props.set(SectionData.SEPARATOR, BoolFlag.valueOf(separator));
	}
	
	@Override
	public final void setEqualWidth( boolean equalWidth )
	{
		this.props.set(SectionData.EQUALWIDTH, BoolFlag.valueOf(equalWidth));
	}

	@Override
	public final void setGutter( int gutter )
	{
		this.props.set(SectionData.MARGIN_GUTTER, IntValue.valueOf(gutter));
	}


	/**
	 * Adds a header/footer reference to section property values.
	 * 
	 * @param refType header or footer reference kind
	 * @param type reference type (default, even, first)
	 * @param id reference id
	 */
	public final void addReference( int refType, String type, String id )
	{
		int index;
		if( type == null || id == null )
		{
			return;
		}
		
		// The type picks the slot in HEADER_REF or FOOTER_REF: default is 0, even is 1, first is
		// 2, and any other text falls back to 0.
		if( type.compareTo( "default" ) == 0 )
		{
			index = 0;
		}
		else if( type.compareTo( "even" ) == 0 )
		{
			index = 1;
		}
		else if( type.compareTo( "first" ) == 0 )
		{
			index = 2;
		}
		else
		{
			index = 0;
		}
		
		if( refType == HEADER_REF )
		{
			// The document looks up the id for that slot and returns -1 when it finds no match, in
			// which case nothing is stored. Example: type "first" with a header found as key 5
			// sets HEADER_REF[2] to 5.
			int key = this.document.get().findHeader( index, id );
			if( key != -1 )
			{
				this.props.set(SectPrValues.HEADER_REF[index], IntValue.valueOf(key));
			}
		}
		else if( refType == FOOTER_REF )
		{
			int key = this.document.get().findFooter( index, id  );
			if( key != -1 )
			{
				this.props.set(SectPrValues.FOOTER_REF[index], IntValue.valueOf(key));
			}
		}
	}
	

	@Override
	public final void setLandscape( boolean landscape )
	{
		if( landscape )
		{
			// Orientation is stored as an integer under key 301: 1 for landscape and 0 otherwise.
			this.props.set(301, IntValue.valueOf(1));
		}
		else
		{
			this.props.set(301, IntValue.valueOf(0));
		}
	}

	@Override
	public final void setLeft( int left )
	{
		this.props.set(SectionData.MARGIN_LEFT, IntValue.valueOf(left));
	}

	@Override
	public final void setHeight( int height )
	{
		this.props.set(SectionData.HEIGHT, IntValue.valueOf(height));
	}

	@Override
	public final void setWidth( int width )
	{
		this.props.set(SectionData.WIDTH, IntValue.valueOf(width));
	}

	@Override
	public final void setRight( int right )
	{
		this.props.set(SectionData.MARGIN_RIGHT, IntValue.valueOf(right));
	}

	@Override
	public final void setFooter( int footer )
	{
		this.props.set(SectionData.FOOTER, IntValue.valueOf(footer));
	}

	@Override
	public final void setHeader( int header )
	{
		this.props.set(SectionData.HEADER, IntValue.valueOf(header));
	}
	
	@Override
	public final void setTop( int top )
	{
		this.props.set(SectionData.MARGIN_TOP, IntValue.valueOf(top));
	}
	
	@Override
	public final void setRevisionId(StringValue idValue)
	{
		// The revision id, date and author arrive from the SectPrChangeHandler child and are
		// stored under keys 399, 397 and 398.
		this.props.set(399, idValue);
	}

	
	@Override
	public final void setRevisionDate(StringValue dateValue)
	{
		this.props.set(397, dateValue);
	}

	
	@Override
	public final void setRevisionAuthor(StringValue authorValue)
	{
		this.props.set(398, authorValue);
	}


	//Apply previous properties as tracked changes.
	@Override
	public final void setProps(MutableValueList revisionProps)
	{
		// The list is wrapped rather than merged, so the earlier values stay apart from the
		// current ones under key 396.
		this.props.set(396, new NestedValue(revisionProps));		
	}
	
	/*-----------------------------------------------------------------------*\
	 *  Protected Fields
	\*-----------------------------------------------------------------------*/

	/** Section properties target */
	protected SectPrValues props;

	/** Associated document */
	protected WeakReference<StyleSheet> document;

	/** Listener */
	protected WeakReference<SectPrListener> listener;
	
	
	/* Sub-element handlers */
	protected FootnotePrHandler footnotePrHandler;
	protected EndnotePrHandler endnotePrHandler;
	protected HeaderReferenceHandler headerReferenceHandler;
	protected FooterReferenceHandler footerReferenceHandler;
	
	/**
	 * HEADER_REF and FOOTER_REF only select which lookup addReference runs; they are not slot
	 * indexes.
	 */
	private static int FOOTER_REF = 0;
	private static int HEADER_REF = 1;
	
	/*-----------------------------------------------------------------------*\
	 *  Nested Classes
	\*-----------------------------------------------------------------------*/

	/**
	 * Listener for section properties.
	 */
	public interface SectPrListener 
	{
		/**
		 * Apply parsed section properties.
		 * 
		 * @param props section properties
		 * @throws ParseException2 
		 */
		void apply( SectPrValues props) throws ParseException2;
	}
	
	//
	// Nested classes implementing sub-element listeners
	//

	/**
	 * Listener for endnote properties.
	 */
	static final class EndnotePrHandler extends WeakOwnerListener<SectPrHandler> implements NotePrHandler.NotePrListener
	{
		/**
		 * Constructor.
		 */
		public EndnotePrHandler( SectPrHandler target )
		{
			super( target );
		}

		@Override
		public final void applyNoteProps(NoteValue props) throws ParseException2
		{
			// Endnote properties go under key 316 and footnote properties under key 315, in the
			// owner's table. They must therefore arrive while the owner is between onStart and
			// onEnd.
			this.owner.get().props.set(316, props);
		}
	}
	
	/**
	 * Listener for footnote properties.
	 */
	static final class FootnotePrHandler extends WeakOwnerListener<SectPrHandler> implements NotePrHandler.NotePrListener
	{
		/**
		 * Constructor.
		 */
		public FootnotePrHandler( SectPrHandler handler )
		{
			super( handler );
		}

		@Override
		public final void applyNoteProps(NoteValue props) throws ParseException2
		{
			this.owner.get().props.set(315, props);
		}
	}
	
	/**
	 * Listener for the section type.
	 */
	static final class SectionTypeHandler extends WeakOwnerListener<SectPrHandler> implements EnumHandler.EnumListener
	{
		/**
		 * Constructor.
		 */
		public SectionTypeHandler( SectPrHandler handler )
		{
			super( handler );
		}

		@Override
		public final void onEnum( EnumValue type ) throws ParseException2
		{
			// An empty type value throws ParseException2 instead of storing a default.
			if( type.isEmpty() )
				throw new ParseException2();
			String sectionType = type.getValue();
			// continuous maps to 2, evenPage to 3, nextColumn to 1 and oddPage to 4. Any other
			// value, such as nextPage, stays 0. The code is stored under key 300.
			int value = 0;
			if( sectionType.compareTo("continuous") == 0)
			{
				value = 2;
			}
			else if( sectionType.compareTo("evenPage") == 0)
			{
				value = 3;
			}
			else if( sectionType.compareTo("nextColumn") == 0)
			{
				value = 1;
			}
			else if( sectionType.compareTo("oddPage") == 0)
			{
				value = 4;
			}
			
			this.owner.get().props.set(300, IntValue.valueOf(value));
		}
	}
	
	/**
	 * Boolean TitlePg
	 */
	static final class TitlePgHandler extends WeakOwnerListener<SectPrHandler> implements BooleanHandler.BooleanListener
	{
		public TitlePgHandler( SectPrHandler handler )
		{
			super( handler );
		}

		@Override
		public final void onBoolean( BooleanValue value ) throws ParseException2
		{
			// An empty value counts as true, so a titlePg element without a value stores true
			// under key 325.
			boolean val = value.isEmpty() ? true : value.getValue().booleanValue();
			this.owner.get().props.set(325, BoolFlag.valueOf(val));
		}
	}
	
	
	/**
	 * Listener for header references.
	 */
	static final class HeaderReferenceHandler extends WeakOwnerListener<SectPrHandler> implements ReferenceHandler.ReferenceListener
	{
		/**
		 * Constructor.
		 */
		public HeaderReferenceHandler( SectPrHandler handler )
		{
			super( handler );
		}

		@Override
		public final void onReference( String type, String id )
		{
			// Forwards to addReference with HEADER_REF, so the id is looked up among the headers;
			// the footer listener below does the same with FOOTER_REF.
			this.owner.get().addReference( HEADER_REF, type, id );
		}
	}
	
	/**
	 * Listener for footer references.
	 */
	static final class FooterReferenceHandler extends WeakOwnerListener<SectPrHandler> implements ReferenceHandler.ReferenceListener
	{

		/**
		 * Constructor.
		 */
		public FooterReferenceHandler( SectPrHandler handler )
		{
			super( handler );
		}

		@Override
		public final void onReference( String type, String id )
		{
			this.owner.get().addReference( FOOTER_REF, type, id );
		}
	}
}
