package com.lanrobex.layout;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler whose children go to its current ChildFactory. pushHandler installs a new factory and
 * keeps the previous one; a group element (customXml, sdt, sdtContent), which the factory neither
 * hands on nor skips, pushes a marker for itself first, and when it ends every factory pushed
 * since its marker is taken back.
 */
public class ContainerHandler extends ElementHandler {

	protected ChildFactory childFactory;
	protected final ArrayList<ChildFactory> factories = new ArrayList<ChildFactory>();

	public ContainerHandler(String name) {
		super(name);
	}

	@Override
	public void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		factories.clear();
		childFactory = null;
	}

	public final void pushHandler(ChildFactory factory) {
		factories.add(childFactory);
		childFactory = factory;
	}

	@Override
	public void handle(ParseContext context, String name, Attributes attributes) throws SAXException {
		if (childFactory != null) {
			childFactory.handleChild(context, name, attributes);
		} else {
			super.handle(context, name, attributes);
		}
	}

	@Override
	public void childEnded(String name, ParseContext context) throws SAXException {
		String local = localName(name, context);
		if (!hasMarker(local)) {
			return;
		}
		while (!factories.isEmpty()) {
			ChildFactory ended = childFactory;
			childFactory = factories.remove(factories.size() - 1);
			if (ended instanceof SdtHandler && ((SdtHandler) ended).name.equals(local)) {
				break;
			}
		}
	}

	private boolean hasMarker(String local) {
		if (childFactory instanceof SdtHandler && ((SdtHandler) childFactory).name.equals(local)) {
			return true;
		}
		for (ChildFactory factory : factories) {
			if (factory instanceof SdtHandler && ((SdtHandler) factory).name.equals(local)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marker of a group element (sdt, sdtContent): the group's children go on to the factory that
	 * was current when the marker was made.
	 */
	public static class SdtHandler implements ChildFactory {

		protected final String name;
		protected final ChildFactory previous;

		public SdtHandler(ContainerHandler owner, String name) {
			this.name = name;
			this.previous = owner.childFactory;
		}

		@Override
		public void handleChild(ParseContext context, String name, Attributes attributes) throws SAXException {
			if (previous != null) {
				previous.handleChild(context, name, attributes);
			} else {
				context.skipElement();
			}
		}
	}

	/**
	 * Marker of a customXml element: its properties are skipped, its other children go on.
	 */
	public static final class CustomXmlHandler extends SdtHandler {

		protected final ContainerHandler owner;

		public CustomXmlHandler(ContainerHandler owner, String name) {
			super(owner, name);
			this.owner = owner;
		}

		@Override
		public final void handleChild(ParseContext context, String name, Attributes attributes) throws SAXException {
			if ("customXmlPr".equals(owner.localName(name, context))) {
				context.skipElement();
			} else {
				super.handleChild(context, name, attributes);
			}
		}
	}
}
