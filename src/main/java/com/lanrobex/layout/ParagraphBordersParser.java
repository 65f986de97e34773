/*
 * Handles a pBdr element by routing each of its six side children (top, left, bottom, right,
 * between, bar) to its own PropsBase instance. All six share the listener and color resolver
 * passed to the constructor.
 */
package com.lanrobex.layout;

public final class ParagraphBordersParser extends PropsHandlerBase
{
	public ParagraphBordersParser(PropsBase.Listener listener, ColorResolver colorResolver)
	{
		super("pBdr");
		children = new ChildHandler[] {
			new NamedHandler("top", new PropsBase(listener, colorResolver)),
			new NamedHandler("left", new PropsBase(listener, colorResolver)),
			new NamedHandler("bottom", new PropsBase(listener, colorResolver)),
			new NamedHandler("right", new PropsBase(listener, colorResolver)),
			new NamedHandler("between", new PropsBase(listener, colorResolver)),
			new NamedHandler("bar", new PropsBase(listener, colorResolver))
		};
	}
}
