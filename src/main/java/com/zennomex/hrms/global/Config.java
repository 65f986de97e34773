package com.zennomex.hrms.global;

/**
 * Release settings.
 */
public class Config {

    /** Whether this build is released outside the company. */
    public static final boolean EXTERNAL_RELEASE = false;
}
