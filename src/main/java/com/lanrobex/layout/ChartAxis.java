/*
 * Describes a chart axis whose optional lower and upper bounds decide how its layout is built.
 * ChartAxisBuilder writes the bounds, category data and label style into the instance it wraps,
 * and createLayout later reads only the two bounds to pick one of four ChartLayouts factory calls.
 */
package com.lanrobex.layout;

import com.lanrobex.layout.ChartElement.ChartLayoutResult;
import com.lanrobex.layout.ChartLayout.ChartLayoutBuilder;

public final class ChartAxis extends ChartBase {
    public enum AxisPosition {
        Between, MidpointOfCategory
    }

    AxisBound upperBound;
    AxisBound lowerBound;
    LabelStyle labelStyle;
    CategoryData<AxisPosition> categoryData;

    protected ChartAxis(int width, int height, ChartLayoutBuilder layoutBuilder) {
        super(width, height, layoutBuilder);
    }

    @Override
    public final ChartLayoutResult createLayout(ChartContext context) {
        // The four checks cover every null and non-null pairing of the two bounds, so one branch
        // always returns. For example, a lower bound alone leads to withLowerBound with that
        // bound's value.
        if (lowerBound == null && upperBound == null) {
            return ChartLayouts.create(context);
        }
        if (lowerBound != null && upperBound == null) {
            return ChartLayouts.withLowerBound(context, lowerBound.getValue());
        }
        if (lowerBound == null && upperBound != null) {
            return ChartLayouts.withUpperBound(context, upperBound.getValue());
        }
        if (lowerBound != null && upperBound != null) {
            return ChartLayouts.withBounds(context, lowerBound.getValue(), upperBound.getValue());
        }
        throw new IllegalStateException("Unreachable State");
    }

    public static final class ChartAxisBuilder extends ChartBaseBuilder {
        public ChartAxisBuilder(int width, int height, ChartLayoutBuilder layoutBuilder) {
            super(width, height, layoutBuilder);
        }

        @Override
        protected final ChartBase newInstance(int width, int height, ChartLayoutBuilder layoutBuilder) {
            return new ChartAxis(width, height, layoutBuilder);
        }

        /**
         * Each setter casts the inherited instance to ChartAxis, which works only when that
         * instance is a ChartAxis, such as one made by newInstance. Setters return this so calls
         * chain, and calling a setter again replaces the earlier value.
         */
        public final ChartAxisBuilder setCategories(CategoryData<AxisPosition> categories) {
            ((ChartAxis) instance).categoryData =  categories;
            return this;
        }

        public final ChartAxisBuilder setLowerBound(AxisBound lowerBound) {
            ((ChartAxis) instance).lowerBound = lowerBound;
            return this;
        }

        public final ChartAxisBuilder setUpperBound(AxisBound upperBound) {
            ((ChartAxis) instance).upperBound = upperBound;
            return this;
        }

        public final ChartAxisBuilder setLabelStyle(LabelStyle labelStyle) {
            ((ChartAxis) instance).labelStyle =labelStyle;
            return this;
        }
    }
}
