package com.lanrobex.layout;

import java.util.List;

/**
 * The category names of an axis and where the axis crosses between them.
 */
public final class CategoryData<T> {

    public final List<String> categories;
    public final T position;

    public CategoryData(List<String> categories, T position) {
        this.categories = categories;
        this.position = position;
    }
}
