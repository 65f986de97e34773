package com.lanrobex.layout;

/**
 * Builds the comboBox bean of a structured document tag, with its list items.
 */
public final class SdtComboBoxHandler extends SchemaElementHandler<SdtComboBox> {

	public interface SdtComboBoxSink {
		void addChild(SdtComboBox child);
	}

	public SdtComboBoxHandler(SdtComboBoxSink sink) {
		super("comboBox", new SdtComboBox(), sink::addChild);
	}
}
