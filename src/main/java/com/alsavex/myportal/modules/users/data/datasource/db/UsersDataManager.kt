/*
 * Saves and reads stored benefits through DBBenefitsHelper, passing along the Context it was built
 * with.
 */
package com.alsavex.myportal.modules.users.data.datasource.db

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBenefitsHelper

class UsersDataManager(private val context: Context) {

    fun saveBenefits(benefits: List<DBBenefit>) {
        // An empty list deletes every stored benefit instead of calling updateBenefits, so saving
        // zero benefits leaves none stored.
        if (benefits.isNotEmpty()) {
            DBBenefitsHelper.updateBenefits(context, benefits)
        } else {
            DBBenefitsHelper.deleteAll(context)
        }
    }

    fun getAllBenefits(): List<DBBenefit> = DBBenefitsHelper.getAllBenefits(context)
}
