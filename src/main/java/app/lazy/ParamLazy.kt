/*
 * Builds a value once from the argument of the first get call, using double-checked locking; later
 * calls return the cached value and ignore their argument.
 */
package app.lazy

open class ParamLazy<T, A> (creator: (A, Boolean) -> T){

    private var creator: ((A, Boolean) -> T)? = creator

    @Volatile
    private var value: T? = null


    fun get(arg: A): T {
        val cached = value
        if (cached != null) {
            return cached
        }

        return synchronized(this) {
            val current = value
            if (current != null) {
                current
            } else {
                val typedValue = creator!!.invoke(arg, false)
                value = typedValue
                // A null result is not cached and the creator is kept, so the next get call runs
                // it again.
                if (typedValue != null) creator = null
                typedValue
            }
        }
    }
}
