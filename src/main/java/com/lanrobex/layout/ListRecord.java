/*
 * Keeps a record's entries in a list and leaves the encoding of each entry to subclasses through
 * readEntry and writeEntry. The IndexedRecord base reads and writes the header and supplies
 * getCount and ids. The entries follow that header in list order.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Record holding one item per entry.
 */
public abstract class ListRecord<T> extends IndexedRecord {
  protected ArrayList<T> items;

  public ListRecord() {
    super();
    this.items = new ArrayList<T>();
  }

  public ListRecord(StreamReader in, int id) throws IOException {
    super(in, id);

    int count = getCount();
    this.items = new ArrayList<T>(count);
    // Exactly getCount() entries are read right after the header, so the count must already be
    // known from it.
    for (int i = 0; i < count; i++)
      items.add(this.readEntry(in));
  }

  @Override
  public final int write(OutputStreamWriter out) throws IOException {
    int bytes = super.write(out);
    for (int i = 0; i < getCount(); i++)
      bytes += this.writeEntry(out, items.get(i));

    return bytes;
  }

  public final void add(T item) {
    items.add(item);
  }

  public final T get(int i) {
    return items.get(i);
  }

  public final void set(int i, T item) {
    Assert.assertTrue(i < items.size());
    items.set(i, item);
  }

  public final T findByIndex(int i) {
    // Position s in ids pairs with items[s]; null is returned when no id matches.
    for (int s = 0; s < ids.count(); s++)
      if (ids.idAt(s) == i)
        return items.get(s);

    return null;
  }

  protected abstract int writeEntry(OutputStreamWriter out, T item) throws IOException;
  protected abstract T readEntry(StreamReader in) throws IOException;
}
