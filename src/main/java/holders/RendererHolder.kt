/*
 * Holds one renderer reference, which may be null, in a final field.
 */
package holders

class RendererHolder(@JvmField val renderer: Any?)
