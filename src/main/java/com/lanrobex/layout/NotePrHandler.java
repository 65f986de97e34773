package com.lanrobex.layout;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a section's footnotePr or endnotePr (pos, numFmt, numStart, numRestart) and passes the
 * numbering to the listener when the element ends. Positions: 0 docEnd, 1 sectEnd, 2 pageBottom,
 * 3 beneathText; restarts: 0 continuous, 1 eachSect, 2 eachPage; formats: the codes of
 * NumberFormats (0 decimal, 1 upperRoman, 2 lowerRoman, 3 upperLetter, 4 lowerLetter …).
 */
public final class NotePrHandler extends ElementHandler {

	public interface NotePrListener {
		void applyNoteProps(NoteValue props) throws ParseException2;
	}

	private static final List<String> POSITIONS = Arrays.asList("docEnd", "sectEnd", "pageBottom", "beneathText");
	private static final List<String> RESTARTS = Arrays.asList("continuous", "eachSect", "eachPage");

	protected final WeakReference<NotePrListener> listener;
	protected int position;
	protected int format;
	protected int start;
	protected int restart;

	public NotePrHandler(String name, NotePrListener listener) {
		super(name);
		this.listener = new WeakReference<NotePrListener>(listener);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		// The defaults the section writer leaves out: 0 and 0 for footnotes, 3 and 3 for endnotes.
		int fallback = "endnotePr".equals(getLocalName(name, context)) ? 3 : 0;
		position = fallback;
		format = fallback;
		start = 1;
		restart = 0;
	}

	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		String local = getLocalName(name, context);
		String val = getAttribute(attributes, "val", context);
		if (val != null) {
			if ("pos".equals(local) && POSITIONS.contains(val)) {
				position = POSITIONS.indexOf(val);
			} else if ("numFmt".equals(local) && NumberFormats.toCode(val) >= 0) {
				format = NumberFormats.toCode(val);
			} else if ("numStart".equals(local)) {
				start = new IntValue2(val).value();
			} else if ("numRestart".equals(local) && RESTARTS.contains(val)) {
				restart = RESTARTS.indexOf(val);
			}
		}
		context.skipElement();
	}

	@Override
	protected final void onEnd(ParseContext context) throws ParseException2 {
		super.onEnd(context);
		listener.get().applyNoteProps(new NoteValue(position, format, start, restart));
	}
}
