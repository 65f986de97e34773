/*
 * Parses an "rPrChange" element. startElement reads the author and date attributes and passes them
 * to the listener. The nested "rPr" is parsed by a RunProperties, and its result arrives through
 * apply and is stored under key 1805 as a NestedValue. finishElement hands the collected list to
 * setPreviousProps and then drops it.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class RunPropertiesChange extends PropsHandlerBase implements RunProperties.RunListener {

    public RunPropertiesChange(StyleSheet context, Listener listener) {
        super("rPrChange");
        this.listener = new WeakReference<Listener>(listener);
        this.children = new ChildHandler[] {
                new NamedHandler("rPr", new RunProperties(this, context))
        };
        // The first list is created here; finishElement sets the field to null, so apply must
        // create the list again when a later element is parsed.
        props = new MutableValueList();
    }

    @Override
    protected final void finishElement(ParseContext ctx)
            throws ParseException2 {
        super.finishElement(ctx);
        // Runs after the nested rPr has finished, so apply has already stored its result.
        listener.get().setPreviousProps(props);
        props = null;
    }

    @Override
    public final void startElement(String name, Attributes atts,
            ParseContext ctx) throws ParseException2 {
        super.startElement(name, atts, ctx);
        String author = getAttribute(atts, "author", ctx);
        String date = getAttribute(atts, "date", ctx);
        if (author != null) {
            listener.get().setDate(new StringValue(author));
        }
        if (date != null) {
            listener.get().setAuthor(new StringValue(date));
        }
        return;
    }

    public interface Listener {
        void setPreviousProps(MutableValueList props);
        void setAuthor(StringValue author);
        void setDate(StringValue date);
    }

    @Override
    public final void apply(PropertyList props) throws ParseException2 {
        // The field is null after an earlier finishElement, so a new list is created here on
        // demand.
        if (this.props == null) {
            this.props = new MutableValueList();
        }
        this.props.put(1805,
                new NestedValue(props));
    }
    protected WeakReference<Listener> listener;
    protected MutableValueList props;
}
