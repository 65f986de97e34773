package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Parses a single {@code listItem} element of a drop-down list and hands it to
 * the parent as soon as its attributes are read.
 */
public final class ListItemHandler extends ElementHandler {
	private ListItemSink parent;

	private SdtListItem model;

	public interface ListItemSink {
		void accept(SdtListItem model);
	}

	public ListItemHandler(ListItemSink parent) {
		super("listItem");
		this.parent = parent;
		this.model = new SdtListItem();
		this.model.setName("listItem");
	}

	/**
	 * A listItem has no children, so the model is passed on here rather than in finish.
	 */
	@Override
	public final void readAttributes(
			String uri,
			Attributes attrs,
			ParseContext context)
			throws ParseException2 {
		super.readAttributes(uri, attrs, context);

		// namespace prefix that qualifies the attribute names
		final String prefix = context.getNamespace(-1).prefix;

		{
			final String value = attrs.getValue(prefix + "displayText");
			if (value != null) {
				this.model.displayText = value;
			}
		}
		{
			// The attribute read is value, and it is stored in the value field.
			final String value = attrs.getValue(prefix + "value");
			if (value != null) {
				this.model.value = value;
			}
		}
		
		// This must stay after both attributes are read, or the parent gets an incomplete item.
		this.parent.accept(this.model);
	}

}
