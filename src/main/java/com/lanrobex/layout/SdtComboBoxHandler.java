package com.lanrobex.layout;

/**
 * Builds the comboBox bean of a structured document tag, with its list items.
 */
public final class SdtComboBoxHandler extends SchemaElementHandler<SdtComboBox> {

	public interface SdtComboBoxSink {
		void addChild(SdtComboBox child);
	}

	protected final SdtComboBoxSink sink;

	public SdtComboBoxHandler(SdtComboBoxSink sink) {
		super("comboBox", new SdtComboBox());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
