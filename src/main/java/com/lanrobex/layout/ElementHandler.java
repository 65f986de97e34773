package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the element handlers that the ParseContext drives. A handler is made for one element
 * name in one namespace (by the ParseContext's namespace numbers, -1 WordprocessingML unless the
 * constructor says otherwise) and reused for every element of that name it is given.
 * <p>
 * The files beside this one name the same hook differently, so each hook has its aliases, called
 * one after the other in a single chain; a subclass overrides the name it uses and calls super,
 * which goes on down the chain:
 * <ul>
 * <li>start: startElement, onStart, readAttributes, parseAttributes;</li>
 * <li>child element: onChild, startChild, parseChild, dispatchChild, handle (the last one skips
 * the child);</li>
 * <li>end: finishElement, onEnd, finish, finishParsing;</li>
 * <li>text: onCharacters.</li>
 * </ul>
 */
public class ElementHandler implements ParseContext.Handler, ChildHandler, ChildElement {

	/** Local name of the element this handler is made for; null matches any name. */
	protected String localName;

	/** Namespace number of the element and of its attributes. */
	protected final int namespace;

	public ElementHandler(String name) {
		this(-1, name);
	}

	public ElementHandler(int namespace, String name) {
		this.namespace = namespace;
		this.localName = name;
	}

	/*-----------------------------------------------------------------------*\
	 *  ParseContext.Handler
	\*-----------------------------------------------------------------------*/

	@Override
	public void elementStarted(String qName, Attributes attributes, ParseContext context) throws SAXException {
		startElement(qName, attributes, context);
	}

	@Override
	public void childStarted(String qName, Attributes attributes, ParseContext context) throws SAXException {
		onChild(context, qName, attributes);
	}

	@Override
	public void childEnded(String qName, ParseContext context) throws SAXException {
	}

	@Override
	public void elementEnded(String qName, ParseContext context) throws SAXException {
		finishElement(context);
	}

	@Override
	public void charactersRead(char[] ch, int start, int length) throws SAXException {
		onCharacters(ch, start, length);
	}

	/*-----------------------------------------------------------------------*\
	 *  Hooks (aliases in one chain)
	\*-----------------------------------------------------------------------*/

	public void startElement(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		onStart(name, attributes, context);
	}

	public void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		readAttributes(name, attributes, context);
	}

	public void readAttributes(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		parseAttributes(name, attributes, context);
	}

	public void parseAttributes(String name, Attributes attributes, ParseContext context) throws ParseException2 {
	}

	public void onChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		startChild(context, name, attributes);
	}

	public void startChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		parseChild(context, name, attributes);
	}

	public void parseChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		dispatchChild(context, name, attributes);
	}

	public void dispatchChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		handle(context, name, attributes);
	}

	/**
	 * Last link of the child chain: a child nobody took is skipped with its content.
	 */
	public void handle(ParseContext context, String name, Attributes attributes) throws SAXException {
		context.skipElement();
	}

	protected void finishElement(ParseContext context) throws ParseException2 {
		onEnd(context);
	}

	protected void onEnd(ParseContext context) throws ParseException2 {
		finish(context);
	}

	protected void finish(ParseContext context) throws ParseException2 {
		finishParsing(context);
	}

	protected void finishParsing(ParseContext context) throws ParseException2 {
	}

	public void onCharacters(char[] data, int start, int length) throws ParseException2 {
	}

	/*-----------------------------------------------------------------------*\
	 *  Starting child handlers
	\*-----------------------------------------------------------------------*/

	/**
	 * Hands the child element now starting to the given handler, which then gets its content and
	 * its end.
	 */
	public static void startChild(ParseContext.Handler handler, ParseContext context, String name, Attributes attributes)
			throws SAXException {
		context.startHandler(handler, name, attributes);
	}

	public static void startElementHandler(ParseContext.Handler handler, ParseContext context, String name,
			Attributes attributes) throws SAXException {
		startChild(handler, context, name, attributes);
	}

	public static void dispatchTo(ParseContext.Handler handler, ParseContext context, String name, Attributes attributes)
			throws SAXException {
		startChild(handler, context, name, attributes);
	}

	/*-----------------------------------------------------------------------*\
	 *  ChildHandler
	\*-----------------------------------------------------------------------*/

	@Override
	public ElementHandler match(String name) {
		return localName == null || localName.equals(name) ? this : null;
	}

	/*-----------------------------------------------------------------------*\
	 *  Names and attributes
	\*-----------------------------------------------------------------------*/

	/**
	 * The local name of a qualified name in the given namespace, or "" when the name is in another
	 * namespace or the document does not bind that namespace.
	 */
	public static String localName(String qName, ElementContext namespace) {
		String prefix = namespace.prefix;
		if (prefix == null || !qName.startsWith(prefix)) {
			return "";
		}
		String local = qName.substring(prefix.length());
		return local.indexOf(':') < 0 ? local : "";
	}

	public final String localName(String qName, ParseContext context) {
		return localName(qName, context.getNamespace(namespace));
	}

	public final String getLocalName(String qName, ParseContext context) {
		return localName(qName, context);
	}

	public final String getLocalName(String qName, ElementContext namespace) {
		return localName(qName, namespace);
	}

	public final String getSimpleElementName(String qName, ParseContext context) {
		return localName(qName, context);
	}

	public final String resolveName(String qName, ParseContext context) {
		return localName(qName, context);
	}

	public final String resolveName(String qName, ElementContext namespace) {
		return localName(qName, namespace);
	}

	public final String elementLocalName(String qName, ElementContext namespace) {
		return localName(qName, namespace);
	}

	/**
	 * The value of the attribute with the given local name in this handler's namespace, or null.
	 */
	public final String getAttribute(Attributes attributes, String name, ParseContext context) {
		String prefix = context.getNamespace(namespace).prefix;
		return prefix == null ? null : attributes.getValue(prefix + name);
	}

	public final String attribute(Attributes attributes, String name, ParseContext context) {
		return getAttribute(attributes, name, context);
	}

	public final String getAttributeValue(Attributes attributes, String name, ParseContext context) {
		return getAttribute(attributes, name, context);
	}
}
