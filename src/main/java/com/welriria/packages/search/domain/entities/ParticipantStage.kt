/*
 * Three participant age groups, declared in this order.
 */
package com.welriria.packages.search.domain.entities

enum class ParticipantStage {
    ADULT, CHILDREN, BABY
}
