/*
 * Reports a tracked paragraph-property change to a weakly held listener. The start tag resets the
 * collected list and reports whichever of the id, author and date attributes are present. The
 * nested pPr is parsed by a ParagraphProperties2, which calls apply with the earlier properties.
 * The end tag hands the collected list to the listener.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Handler of a tracked paragraph-property change (pPrChange): passes the revision id, author and
 * date, then the earlier paragraph properties nested under key 1804.
 */
public final class ParagraphChangeHandler extends PropsHandlerBase implements ParagraphProperties2.ParagraphListener {

	public interface ParagraphChangeListener {
		void setRevisionId(StringValue id);

		void setAuthor(StringValue author);

		void setDate(StringValue date);

		void setPreviousProps(MutableValueList previousProps);
	}

	protected final WeakReference<ParagraphChangeListener> listener;
	protected MutableValueList props;

	public ParagraphChangeHandler(StyleSheet document, ParagraphChangeListener listener) {
		super("pPrChange");
		this.listener = new WeakReference<ParagraphChangeListener>(listener);
		this.children = new ChildHandler[] { new NamedHandler("pPr", new ParagraphProperties2(this, document)) };
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		// A fresh list on each start keeps one pPrChange from carrying the earlier properties of
		// the one before it.
		props = new MutableValueList();
		ParagraphChangeListener target = listener.get();
		String id = getAttribute(attributes, "id", context);
		String author = getAttribute(attributes, "author", context);
		String date = getAttribute(attributes, "date", context);
		// A missing attribute leaves the matching setter uncalled, so the listener keeps whatever
		// value it held.
		if (id != null) {
			target.setRevisionId(new StringValue(id));
		}
		if (author != null) {
			target.setAuthor(new StringValue(author));
		}
		if (date != null) {
			target.setDate(new StringValue(date));
		}
	}

	@Override
	public final void apply(ParagraphPropertyList previous) throws ParseException2 {
		// Runs between onStart and onEnd, so props is the list created for this element; a second
		// pPr replaces the entry under 1804.
		props.put(1804, new NestedValue(previous));
	}

	@Override
	protected final void onEnd(ParseContext context) throws ParseException2 {
		super.onEnd(context);
		// The listener receives the same list object that apply filled.
		listener.get().setPreviousProps(props);
	}
}
