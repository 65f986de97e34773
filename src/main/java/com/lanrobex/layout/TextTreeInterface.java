package com.lanrobex.layout;

/** Text that grows at its end and can be read in slices. */
public interface TextTreeInterface {

    CharSequence slice(int start, int length);

    void append(CharSequence text);

    int getLength();
}
