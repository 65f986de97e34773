package com.lanrobex.layout;

import java.util.List;

/** The spans open at the position a rich text builder has reached. */
public interface SpanCursor {
    List<Object> getActiveSpans();
}
