/*
 * Small replacement for the reflection helper library (common.reflect.method), which no registry
 * serves: the public methods of an object that carry an annotation of the given simple name.
 */
package common.reflect.method.util

import java.lang.reflect.Method

object MethodUtils {
    @JvmStatic
    fun getAnnotatedMethods(target: Any, annotationName: String): List<Method>? =
        target.javaClass.methods
            .filter { m -> m.annotations.any { it.annotationClass.java.simpleName == annotationName } }
            .sortedBy { it.name }
            .ifEmpty { null }
}
