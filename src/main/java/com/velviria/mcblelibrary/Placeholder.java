/*
 * Declares an empty final class with no fields or methods.
 */
package com.velviria.mcblelibrary;

public final class Placeholder { }
