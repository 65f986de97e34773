package com.lanrobex.layout;

/**
 * Handler of del around runs: the runs are marked deleted.
 */
public final class DeletedRunParser extends RevisionRunParser {

	public DeletedRunParser(StyleSheet document) {
		super("del", document);
	}

	@Override
	protected final void mark(boolean on, String author, String date) {
		runParser.setDeletion(on, author, date);
	}
}
