/*
 * Declares an empty abstract generic type with no members.
 */
package app.download.core;

public abstract class GenericBase<T> {
}
