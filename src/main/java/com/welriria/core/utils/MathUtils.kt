package com.welriria.core.utils

object MathUtils {
    /**
     * return the percent that number is of maxNumber
     */
    fun calcPercent(maxNumber: Int?, number: Int?) =
        if (number != null && maxNumber != null && maxNumber > 0)
            /**
             * Integer division truncates: 1 of 3 gives 33. There is no cap, so 5 of 4 gives 125,
             * and a large number can overflow.
             */
            number * 100 / maxNumber
        else 0
    
    /**
     * get the min value of a list
     */
    fun min(vararg values: Int): Int {
        var minV = if (values.isEmpty()) throw IllegalArgumentException("values can't be empty") else values[0]
        
        for (i in 1 until values.size) {
            if (minV > values[i])
                minV = values[i]
        }
        
        return minV
    }
    
    /**
     * get the max value of a list
     */
    fun max(vararg values: Int): Int {
        var maxV = if (values.isEmpty()) throw IllegalArgumentException("values can't be empty") else values[0]
        
        for (i in 1 until values.size) {
            if (maxV < values[i])
                maxV = values[i]
        }
        
        return maxV
    }
}
