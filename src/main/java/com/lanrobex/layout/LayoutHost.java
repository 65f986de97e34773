package com.lanrobex.layout;

/** What holds laid-out blocks (a page or a view). */
public interface LayoutHost {
}
