/*
 * Declares an empty final class with no fields or methods.
 */
package app.download.internal;

public final class Placeholder {}
