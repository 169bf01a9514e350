/*
 * An empty final class with no members, usable only as a type or class reference.
 */
package plugin.hook;

public final class HookMarker {
}
