/*
 * Pairs an interface object with a name; the script builder reads only the object, for its class
 * name and annotated methods.
 */
package com.core.web

data class JavascriptInterfaceBean(
    var `object`: Any,
    var name: String?
)
