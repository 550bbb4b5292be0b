/*
 * Keeps a two-argument creator function in a private nullable field.
 */
package app.lazy

open class DualParamLazy<T, A, B> (creator: (A, B) -> T){

    private var creator: ((A, B) -> T)? = creator


}
