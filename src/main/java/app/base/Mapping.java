/*
 * Empty abstract base generic over T and V; declares no members.
 */
package app.base;

public abstract class Mapping<T, V> {
}
