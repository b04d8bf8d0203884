/*
 * Maps one nullable value to another through its single method.
 */
package h

fun interface Function {
    fun apply_2(input: Any?): Any?
}
