/*
 * Builds a SectionData for one sectPr element and hands it to a SectionListener when the element
 * ends. onStart creates the record. The children then parse the section type, page size, margins,
 * page numbering, columns and title page flag, and they call back into this object or into small
 * handlers that hold it weakly. Each callback stores one value under a key in the record, and
 * onEnd passes the record on.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class SectionProperties extends PropsHandlerBase implements PageMarginsParser.PageMarginsListener, PageNumberTypeParser.PageNumberListener, PageSizeParser.PageSizeListener, ColumnsHandler.ColumnsListener {
	/**
	 * The two values setLandscape writes under key 301.
	 */
	private static int FLAG_OFF=0;
	private static int FLAG_ON=1;

	public interface SectionListener {
		public void apply(SectionData props) throws ParseException2;
	}
	/**
	 * Recreated in onStart, so the setters and child handlers depend on an open sectPr.
	 */
	protected SectionData props;
	protected WeakReference<SectionListener> listener;
	protected WeakReference<StyleSheet> document;

	public SectionProperties(StyleSheet document, SectionListener listener) {
		super("sectPr");
		if (document!=null)
			this.document = new WeakReference<StyleSheet>(document);
		if (listener!=null)
			this.listener = new WeakReference<SectionListener>(listener);
		// Each child handler receives this object, either as the listener for its parser or as the
		// weak owner of a small handler class.
		this.children = new ChildHandler[]{
			new NamedHandler("type",
					new EnumHandler("type",new SectionTypeHandler(this))),
			new NamedHandler("pgSz",
					new PageSizeParser(this)),
			new NamedHandler("pgMar",
					new PageMarginsParser(this)),
			new NamedHandler("pgNumType",
					new PageNumberTypeParser(this)),
			new NamedHandler("cols",
					new ColumnsHandler(this)),
			new NamedHandler("titlePg",
					new BooleanHandler("titlePg",new TitlePageHandler(this))),
			
		};
	}

	@Override
	protected final void onEnd(ParseContext context) throws ParseException2 {
		// Passes on the record built since the matching onStart.
		listener.get().apply(props);
	}
	
	@Override
	public final void onStart(String name, Attributes attributes,
			ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);

		props = new SectionData();
	}

	static final class SectionTypeHandler extends WeakOwnerListener<SectionProperties> implements EnumHandler.Listener {
		public SectionTypeHandler(SectionProperties owner) {
			super(owner);
		}
		public final void onValue(EnumValue enumValue) throws ParseException2 {
			if (enumValue.isNull()) {
				throw new ParseException2();
			}
			String type = enumValue.value();
			// The mapping is nextColumn 1, continuous 2, evenPage 3 and oddPage 4. Any other type
			// stays 0, so nextPage, for example, gives 0.
			int result = 0;
			if (type.compareTo("continuous")==0) {
				result = 2;
			} else if (type.compareTo("evenPage")==0) {
				result = 3;
			} else if (type.compareTo("nextColumn")==0) {
				result = 1;
			} else if (type.compareTo("oddPage")==0) {
				result = 4;
			}
			owner.get().props.set(300,IntValue.of(result));
		}
	}

	static final class TitlePageHandler extends WeakOwnerListener<SectionProperties> implements BooleanHandler.Listener {
		public TitlePageHandler(SectionProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			// a titlePg element without a value counts as set
			boolean value = boolValue.isNull()?true:Boolean.valueOf(boolValue.value());
			// Key 325 always gets a flag once titlePg is seen, true when no value was given.
			owner.get().props.set(325,BoolFlag.of(value));
		}
	}

	@Override
	public final void setLandscape(boolean landscape) {
		// Stores 1 for landscape and 0 otherwise under key 301.
		if (landscape) {
			props.set(301, IntValue.of(FLAG_ON));			
		} else {
			props.set(301, IntValue.of(FLAG_OFF));			
		}
	}

	/**
	 * The page size, margin, header, footer and page start setters copy their int unchanged into
	 * named SectionData keys, with no unit conversion here.
	 */
	@Override
	public final void setHeight(int height) {
		props.set(SectionData.HEIGHT, IntValue.of(height));
	}

	@Override
	public final void setWidth(int width) {
		props.set(SectionData.WIDTH, IntValue.of(width));
	}

	@Override
	public final void setTop(int top) {
		props.set(SectionData.MARGIN_TOP, IntValue.of(top));
	}

	@Override
	public final void setBottom(int bottom) {
		props.set(SectionData.MARGIN_BOTTOM, IntValue.of(bottom));
	}
	@Override
	public final void setLeft(int left) {
		props.set(SectionData.MARGIN_LEFT, IntValue.of(left));
	}

	@Override
	public final void setRight(int right) {
		props.set(SectionData.MARGIN_RIGHT, IntValue.of(right));
	}

	@Override
	public final void setGutter(int gutter) {
		props.set(SectionData.MARGIN_GUTTER, IntValue.of(gutter));
	}

	@Override
	public final void setFooter(int footer) {
		props.set(SectionData.FOOTER, IntValue.of(footer));
	}

	@Override
	public final void setHeader(int header) {
		props.set(SectionData.HEADER, IntValue.of(header));
	}

	@Override
	public final void setStart(int start) {
		props.set(SectionData.PAGESTART,IntValue.of(start));
	}
	/**
	 * Column settings are stored as BoolFlags for equalWidth and separator, and as IntValues for
	 * count and space.
	 */
	@Override
	public final void setEqualWidth(boolean equalWidth) {
		props.set(SectionData.EQUALWIDTH,BoolFlag.of(equalWidth));		
	}
	@Override
	public final void setSeparator(boolean separator) {
		props.set(SectionData.SEPARATOR,BoolFlag.of(separator));		
	}
	@Override
	public final void setColumnCount(int count) {
		props.set(SectionData.COLUMNS_COUNT,IntValue.of(count));
	}
	@Override
	public final void setColumnSpace(int space) {
		props.set(SectionData.COLUMNS_SPACE,IntValue.of(space));
		
	}
	@Override
	public final void setColumnLayout(ColumnLayout layout) {
		// The whole column layout object is stored under key 317 as given.
		props.set(317,layout);
	}

}
