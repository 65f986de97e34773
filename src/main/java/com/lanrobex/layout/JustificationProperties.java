/*
 * Turns the val attribute of a jc element into an alignment code and reports it to a listener that
 * is held weakly.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class JustificationProperties extends ElementHandler {
	public interface JustificationListener {
		void setAlignment(IntValue value);
	}
	protected WeakReference<JustificationListener> listener;

	public JustificationProperties(JustificationListener listener) {
		super("jc");
		this.listener = new WeakReference<JustificationListener>(listener);
	}

	@Override
	public final void onStart(String name, Attributes attributes,
			ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);

		// If the listener has already been collected, the element is read but nothing is reported.
		JustificationListener target = listener.get();
		if (target!=null) {
			// The codes are left 0, center 1, right 2, both 3 and distribute 4. Every comparison
			// runs but at most one can match, and any other value reports nothing.
			String val = attribute(attributes, "val",context);
			if (val.compareTo("left")==0)
				target.setAlignment(IntValue.of(0));
			if (val.compareTo("center")==0)
				target.setAlignment(IntValue.of(1));
			if (val.compareTo("right")==0)
				target.setAlignment(IntValue.of(2));
			if (val.compareTo("both")==0)
				target.setAlignment(IntValue.of(3));
			if (val.compareTo("distribute")==0)
				target.setAlignment(IntValue.of(4));
		}
	}
	
	
}
