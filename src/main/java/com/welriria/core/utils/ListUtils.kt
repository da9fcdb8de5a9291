package com.welriria.core.utils

object ListUtils {
    /**
     * Get total items size of all the lists given
     *
     * @return size of all the lists given
     */
    fun size(vararg lists: List<*>?) =
        lists.sumOf {
            if (it != null)
                it.size
            else
                0
        }
    
    /**
     * checks if all the lists given are empty. They will be empty if all the lists are null or empty
     *
     * @return true if all the lists given are null or empty
     */
    fun areEmpty(vararg lists: List<*>?) = size(*lists) == 0
    
    fun <E> sliceFromStart(original: List<E>, maxItems: Int): List<E> {
        // Caps at the list size, so a maxItems above the size returns the whole list. A negative
        // maxItems makes subList throw.
        val size = if (maxItems > original.size) original.size else maxItems
        // The subList views a fresh copy, so later changes to original do not show through.
        return original.toMutableList().subList(0, size)
    }
    
    
    @Deprecated("Use the Kotlin union method")
    fun <T> union(list1: List<T>?, list2: List<T>?): List<T> {
        // Keeps duplicates and order: [1,2] and [2] give [1,2,2]. That is unlike Kotlin union,
        // which yields a set.
        val union = mutableListOf<T>()
        if (!list1.isNullOrEmpty()) {
            union.addAll(list1)
        }
        if (!list2.isNullOrEmpty()) {
            union.addAll(list2)
        }
        return union
    }
    
    /**
     * Clear Null elements of a list
     *
     * @return the same list without null elements
     */
    fun <T> clearNulls(list: List<T?>): List<T> {
        val newList = mutableListOf<T>()
        list.forEach {
            if (it != null) newList.add(it)
        }
        return newList
    }
}
