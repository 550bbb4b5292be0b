package app.reflect

import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * Helpers to validate methods looked up by reflection.
 */
object ReflectionGuard {

    /**
     * Returns true if the Java method has the expected return type.
     */
    fun Method.hasReturnType(clazz: Class<*>): Boolean {
        // This is an exact class match, so a boxed type and its primitive differ, e.g. Integer
        // against int.
        return returnType == clazz
    }

    /**
     * Returns true if the Java method has return type given as Kotlin KClass.
     */
    fun Method.hasReturnKType(clazz: KClass<*>): Boolean {
        return returnType == clazz.java
    }

    /**
     * Returns true if the method is public.
     */
    fun Method.isPublic(): Boolean {
        return Modifier.isPublic(modifiers)
    }

    /**
     * Runs the given lambda and returns its result; logs the message when it
     * returns false, and returns false when a class or method is missing.
     */
    @JvmStatic
    fun runGuarded(logTag: String? = null, block: () -> Boolean): Boolean {
        // Only a missing class or method turns into false; any other exception from block reaches
        // the caller.
        return try {
            val result = block()
            if (!result) {
                // With a null logTag, a false result is returned without logging.
                logTag?.let { android.util.Log.e("ReflectionGuard", it) }
            }
            result
        } catch (e: ClassNotFoundException) {
            android.util.Log.e("ReflectionGuard", "ClassNotFound: ${logTag ?: ""}")
            false
        } catch (e: NoSuchMethodException) {
            android.util.Log.e("ReflectionGuard", "NoSuchMethod: ${logTag ?: ""}")
            false
        }
    }
}
