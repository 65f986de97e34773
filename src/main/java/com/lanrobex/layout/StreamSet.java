package com.lanrobex.layout;

/**
 * The streams of the binary document being written, handed on to the property encoders.
 */
public interface StreamSet {
}
