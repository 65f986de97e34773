/*
 * Builds an SdtProperties for an sdtPr element. startChild maps each known child name to a
 * handler. Generic string, decimal, unsigned decimal, on-off and empty-element handlers are reused
 * with the child name passed in. Lock, placeholder, dataBinding, comboBox, date, docPart,
 * dropDownList and text have dedicated handlers. Every child handler reports back through the
 * matching addChild or accept method, which hands the value to model.add, and finish delivers the
 * completed model to the parent sink.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses an {@code sdtPr} element, the properties of a structured document tag.
 */
public final class SdtPrHandler extends CompositeElementHandler implements
		DataBindingHandler.DataBindingSink, DecimalNumberHandler.DecimalNumberSink,
		EmptyElementHandler.EmptyElementSink, LockHandler.LockSink,
		PlaceholderHandler.PlaceholderSink, OnOffHandler.OnOffSink,
		DropDownListHandler.DropDownListSink, TextHandler2.TextSink, 
		DocPartHandler.DocPartSink, RunPropertiesHandler.RunPropertiesSink,
		SdtComboBoxHandler.SdtComboBoxSink, SdtDateHandler.SdtDateSink,
		StringElementHandler.StringElementSink,
		UnsignedDecimalNumberHandler.UnsignedDecimalNumberSink {
	private SdtPrSink parent;

	/**
	 * A new handler, and so a new model, is created for each sdtPr element parsed.
	 */
	private SdtProperties model;

	public interface SdtPrSink {
		void accept(SdtProperties model);
	}

	public SdtPrHandler(SdtPrSink parent) {
		super("sdtPr");
		this.parent = parent;
		this.model = new SdtProperties();
		this.model.setName("sdtPr");
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		// super.finish must return before the parent gets the model. If it throws, nothing is
		// delivered.
		super.finish(context);
		this.parent.accept(this.model);
	}

	@Override
	public final void readAttributes(String uri, Attributes attrs,
			ParseContext context) throws ParseException2 {
		super.readAttributes(uri, attrs, context);

	}

	@Override
	public final void startChild(ParseContext context, String uri,
			Attributes attrs) throws SAXException {
		final String name = getSimpleElementName(uri, context);

		// Each name matches one branch, and a name outside the chain is skipped via skipElement,
		// so a new child type needs both a branch here and a sink method. Shared generic handlers:
		// alias and tag use StringElementHandler, id and label use DecimalNumberHandler, tabIndex
		// uses the unsigned variant, temporary and showingPlcHdr use OnOffHandler. Equation,
		// picture, richText, citation, group and bibliography use EmptyElementHandler. For these,
		// the name given to the constructor is the only thing separating results that reach the
		// same overload.
		if ("rPr".equals(name))
			startElementHandler(new RunPropertiesHandler(this), context, uri, attrs);
		else if ("alias".equals(name))
			startElementHandler(new StringElementHandler(this, "alias"), context, uri, attrs);
		else if ("tag".equals(name))
			startElementHandler(new StringElementHandler(this, "tag"), context, uri, attrs);
		else if ("id".equals(name))
			startElementHandler(new DecimalNumberHandler(this, "id"), context, uri, attrs);
		else if ("lock".equals(name))
			startElementHandler(new LockHandler(this), context, uri, attrs);
		else if ("placeholder".equals(name))
			startElementHandler(new PlaceholderHandler(this), context, uri, attrs);
		else if ("temporary".equals(name))
			startElementHandler(new OnOffHandler(this, "temporary"), context, uri, attrs);
		else if ("showingPlcHdr".equals(name))
			startElementHandler(new OnOffHandler(this, "showingPlcHdr"), context, uri,
					attrs);
		else if ("dataBinding".equals(name))
			startElementHandler(new DataBindingHandler(this), context, uri, attrs);
		else if ("label".equals(name))
			startElementHandler(new DecimalNumberHandler(this, "label"), context, uri, attrs);
		else if ("tabIndex".equals(name))
			startElementHandler(new UnsignedDecimalNumberHandler(this, "tabIndex"), context, uri, attrs);
		else if ("equation".equals(name))
			startElementHandler(new EmptyElementHandler(this, "equation"), context, uri, attrs);
		else if ("comboBox".equals(name))
			startElementHandler(new SdtComboBoxHandler(this), context, uri, attrs);
		else if ("date".equals(name))
			startElementHandler(new SdtDateHandler(this), context, uri, attrs);
		else if ("docPartObj".equals(name))
			startElementHandler(new DocPartHandler(this, "docPartObj"), context, uri, attrs);
		else if ("docPartList".equals(name))
			startElementHandler(new DocPartHandler(this, "docPartList"), context, uri, attrs);
		else if ("dropDownList".equals(name))
			startElementHandler(new DropDownListHandler(this), context, uri, attrs);
		else if ("picture".equals(name))
			startElementHandler(new EmptyElementHandler(this, "picture"), context, uri, attrs);
		else if ("richText".equals(name))
			startElementHandler(new EmptyElementHandler(this, "richText"), context, uri, attrs);
		else if ("text".equals(name))
			startElementHandler(new TextHandler2(this), context, uri, attrs);
		else if ("citation".equals(name))
			startElementHandler(new EmptyElementHandler(this, "citation"), context, uri, attrs);
		else if ("group".equals(name))
			startElementHandler(new EmptyElementHandler(this, "group"), context, uri, attrs);
		else if ("bibliography".equals(name))
			startElementHandler(new EmptyElementHandler(this, "bibliography"), context, uri,
					attrs);
		else
			context.skipElement();
	}

	/**
	 * The overload that runs is picked by argument type, so each child handler's sink interface
	 * decides where its result lands. Sinks whose method is named accept (docPart, dropDownList,
	 * text) arrive in the accept overloads further down.
	 */
	@Override
	public final void addChild(RunProperties child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(StringElement child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(DecimalNumber child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(Lock child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(Placeholder child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(OnOff child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(DataBinding child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(UnsignedDecimalNumber child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(EmptyElement child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(SdtComboBox child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(SdtDate child) {
		this.model.add(child);
	}

	/**
	 * DocPartHandler sets the model name to docPartObj or docPartList, so both kinds arrive here
	 * and stay distinguishable.
	 */
	@Override
	public final void accept(SdtDocPart child) {
		this.model.add(child);
	}

	/**
	 * DropDownListHandler calls this from its finish, so the list already holds every listItem.
	 */
	@Override
	public final void accept(SdtDropDownList child) {
		this.model.add(child);
	}

	/**
	 * TextHandler2 calls this from readAttributes, so the text settings arrive as soon as the
	 * element starts rather than when it ends.
	 */
	@Override
	public final void accept(SdtText child) {
		this.model.add(child);
	}

}
