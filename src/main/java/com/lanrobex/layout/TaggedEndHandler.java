package com.lanrobex.layout;

/**
 * End handler of a group element pushed with pushEnd and then pushChild (sdt, sdtContent): checks
 * the element name and restores the previous start and end handlers.
 */
public final class TaggedEndHandler extends TaggedHandler {

	public TaggedEndHandler(GroupHandlerBase owner, String tag) {
		super(owner, tag);
	}

	@Override
	protected final void restore(GroupHandlerBase group) {
		group.startHandler = (StartHandler) group.stack.pop();
		super.restore(group);
	}
}
