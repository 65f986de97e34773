package com.lanrobex.layout;

/**
 * Handler of ins around runs: the runs are marked inserted.
 */
public final class InsertedRunParser extends RevisionRunParser {

	public InsertedRunParser(StyleSheet document) {
		super("ins", document);
	}

	@Override
	protected final void mark(boolean on, String author, String date) {
		runParser.setInsertion(on, author, date);
	}
}
