/*
 * Handles a clippath element by copying its v attribute into a ClipPathModel and handing that
 * model to the listener once the attributes are read.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class ClipPathElement extends ElementHandler {
	public interface Listener{
		public void onParsed(ClipPathModel cp);
	}
	protected Listener listener;
	public ClipPathModel clipPath;

	public ClipPathElement(Listener listener) {
		super(-6,"clippath");
		if(listener != null)
			this.listener = listener;
		this.clipPath = new ClipPathModel();
		this.clipPath.setName("clippath");
	}

	@Override
	public final void parseAttributes(String attributeName, Attributes attributes, ParseContext context) throws ParseException2 {
		super.parseAttributes(attributeName,attributes,context);
				String value = attributes.getValue("v");
		if(value!=null) {
			this.clipPath.value = value;
		}

		// The listener is called with no null check, so the constructor must have been given a
		// non-null one.
		listener.onParsed(this.clipPath);
	}
}
