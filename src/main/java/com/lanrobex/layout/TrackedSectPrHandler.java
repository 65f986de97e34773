/*
 * Builds a SectionPropertiesBase from a sectPr element that may carry a tracked change. It reads
 * the same four rsid attributes and routes the same section settings as SectPrHandler2, and adds a
 * sectPrChange branch. That branch parses the earlier properties through SectPrChangeHandler2,
 * whose inner sectPr cannot nest another change. Every child result goes to model.add through an
 * addChild or accept overload, and finish hands the model to the parent sink.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a {@code sectPr} element, including a possible {@code sectPrChange}
 * child that records the previous section properties.
 */
public final class TrackedSectPrHandler extends CompositeElementHandler implements DocGridHandler.DocGridSink,
		ColumnsHandler.ColumnsSink, HeaderFooterReferenceHandler.HeaderFooterReferenceSink,
		EndnotePropertiesHandler.EndnotePropertiesSink, FootnotePropertiesHandler.FootnotePropertiesSink,
		LineNumberingHandler.LineNumberingSink, OnOffHandler.OnOffSink, PageBordersHandler.PageBordersSink,
		PageMarginsHandler.PageMarginsSink, PageNumberingHandler.PageNumberingSink,
		PageSizeHandler.PageSizeSink, PaperSourceHandler.PaperSourceSink,
		SectPrChangeHandler2.SectPrChangeSink, RelationshipHandler.RelationshipSink,
		SectionTypeHandler.SectionTypeSink, TextDirectionHandler.TextDirectionSink,
		VerticalAlignmentHandler.VerticalAlignmentSink {
	private TrackedSectPrSink parent;

	/**
	 * The same model type SectPrHandler2 builds. The previous properties become a
	 * SectionPropertiesChange stored inside this model, not a replacement for it.
	 */
	private SectionPropertiesBase model;

	public interface TrackedSectPrSink {
		void accept(SectionPropertiesBase model);
	}

	public TrackedSectPrHandler(TrackedSectPrSink parent) {
		super("sectPr");
		this.parent = parent;
		this.model = new SectionPropertiesBase();
		this.model.setName("sectPr");
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		// The parent gets the model only after super.finish returns, so any sectPrChange has
		// already been added by then.
		super.finish(context);
		this.parent.accept(this.model);
	}

	@Override
	public final void readAttributes(String uri, Attributes attrs,
			ParseContext context) throws ParseException2 {
		super.readAttributes(uri, attrs, context);

		// namespace prefix that qualifies the attribute names
		final String prefix = context.getNamespace(-1).prefix;

		{
			// Each rsid attribute is copied only when present under its prefixed name, and the
			// four are read independently of one another.
			final String value = attrs.getValue(prefix + "rsidRPr");
			if (value != null) {
				this.model.rsidRPr = value;
			}
		}
		{
			final String value = attrs.getValue(prefix + "rsidDel");
			if (value != null) {
				this.model.rsidDel = value;
			}
		}
		{
			final String value = attrs.getValue(prefix + "rsidR");
			if (value != null) {
				this.model.rsidR = value;
			}
		}
		{
			final String value = attrs.getValue(prefix + "rsidSect");
			if (value != null) {
				this.model.rsidSect = value;
			}
		}
	}

	@Override
	public final void startChild(ParseContext context, String uri,
			Attributes attrs) throws SAXException {
		final String name = getSimpleElementName(uri, context);
		
		// Every recognised child starts a fresh handler with this as its sink. headerReference and
		// footerReference share HeaderFooterReferenceHandler. formProt, noEndnote, titlePg, bidi
		// and rtlGutter all use OnOffHandler, and printerSettings uses RelationshipHandler. For
		// shared handlers, the constructor name is the only thing separating results in the same
		// overload. sectPrChange is the one branch SectPrHandler2 lacks, and any name outside the
		// chain falls to skipElement.
		if ("headerReference".equals(name))
			startElementHandler(new HeaderFooterReferenceHandler(this, "headerReference"), context, name, attrs);
		else if ("footerReference".equals(name))
			startElementHandler(new HeaderFooterReferenceHandler(this, "footerReference"), context, name, attrs);
		else if ("footnotePr".equals(name))
			startElementHandler(new FootnotePropertiesHandler(this), context, uri, attrs);
		else if ("endnotePr".equals(name))
			startElementHandler(new EndnotePropertiesHandler(this), context, uri, attrs);
		else if ("type".equals(name))
			startElementHandler(new SectionTypeHandler(this), context, uri, attrs);
		else if ("pgSz".equals(name))
			startElementHandler(new PageSizeHandler(this), context, uri, attrs);
		else if ("pgMar".equals(name))
			startElementHandler(new PageMarginsHandler(this), context, uri, attrs);
		else if ("paperSrc".equals(name))
			startElementHandler(new PaperSourceHandler(this), context, uri, attrs);
		else if ("pgBorders".equals(name))
			startElementHandler(new PageBordersHandler(this), context, uri, attrs);
		else if ("lnNumType".equals(name))
			startElementHandler(new LineNumberingHandler(this), context, uri, attrs);
		else if ("pgNumType".equals(name))
			startElementHandler(new PageNumberingHandler(this), context, uri, attrs);
		else if ("cols".equals(name))
			startElementHandler(new ColumnsHandler(this), context, uri, attrs);
		else if ("formProt".equals(name))
			startElementHandler(new OnOffHandler(this, "formProt"), context, uri, attrs);
		else if ("vAlign".equals(name))
			startElementHandler(new VerticalAlignmentHandler(this), context, uri, attrs);
		else if ("noEndnote".equals(name))
			startElementHandler(new OnOffHandler(this, "noEndnote"), context, uri, attrs);
		else if ("titlePg".equals(name))
			startElementHandler(new OnOffHandler(this, "titlePg"), context, uri, attrs);
		else if ("textDirection".equals(name))
			startElementHandler(new TextDirectionHandler(this), context, uri, attrs);
		else if ("bidi".equals(name))
			startElementHandler(new OnOffHandler(this, "bidi"), context, uri, attrs);
		else if ("rtlGutter".equals(name))
			startElementHandler(new OnOffHandler(this, "rtlGutter"), context, uri, attrs);
		else if ("docGrid".equals(name))
			startElementHandler(new DocGridHandler(this), context, uri, attrs);
		else if ("printerSettings".equals(name))
			startElementHandler(new RelationshipHandler(this, "printerSettings"), context, uri, attrs);
		else if ("sectPrChange".equals(name))
			startElementHandler(new SectPrChangeHandler2(this), context, uri, attrs);
		else 
			context.skipElement();
	}
	
	/**
	 * Header and footer references both arrive here. Each occurrence is passed to model.add.
	 */
	@Override
	public final void addChild(HeaderFooterReference child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(FootnoteProperties child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(EndnoteProperties child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(SectionType child) {
		this.model.add(child);
	}

	/**
	 * Page size, margins, paper source, borders, line numbering and page numbering each have a
	 * distinct type, so overload resolution alone routes them.
	 */
	@Override
	public final void addChild(PageSize child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(PageMargins child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(PaperSource child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(PageBorders child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(LineNumbering child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(PageNumbering child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(Columns child) {
		this.model.add(child);
	}

	/**
	 * formProt, noEndnote, titlePg, bidi and rtlGutter all share this overload. They stay apart
	 * only by the name each OnOffHandler was given.
	 */
	@Override
	public final void addChild(OnOff child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(VerticalAlignment child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(TextDirection child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(DocGrid child) {
		this.model.add(child);
	}

	/**
	 * Only printerSettings is routed to RelationshipHandler, so each Relationship here comes from
	 * that child.
	 */
	@Override
	public final void addChild(Relationship child) {
		this.model.add(child);
	}

	/**
	 * Called from SectPrChangeHandler2's finish, so the change record already holds its id,
	 * author, date and inner sectPr. Repeated sectPrChange children would each be passed on.
	 */
	@Override
	public final void accept(SectionPropertiesChange child) {
		this.model.add(child);
	}

}
