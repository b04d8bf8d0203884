/*
 * Defines an enum with a single constant, DEFAULT.
 */
package defaults

enum class FallbackSource { DEFAULT }
