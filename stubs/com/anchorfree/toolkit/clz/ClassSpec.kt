// Stand-in for the maker's toolkit ClassSpec (not served): names a class by a String, so that a spec
// can travel inside JSON; whoever creates an instance does it by reflection on that name.
package com.anchorfree.toolkit.clz

class ClassSpec<T>(val clz: String) {
    companion object {
        @JvmStatic
        fun <T> createClassSpec(clz: Class<T>): ClassSpec<T> = ClassSpec(clz.name)
    }
}
