package com.lanrobex.layout;

import java.io.IOException;

/**
 * A binary structure whose sizes or codes do not fit the stream it is read from.
 */
public class FormatException extends IOException {
}
