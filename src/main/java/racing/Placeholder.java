/*
 * Declares an empty final class that has no members.
 */
package racing;

final class Placeholder {
}
