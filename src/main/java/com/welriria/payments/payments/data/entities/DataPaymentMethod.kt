/*
 * Closed hierarchy of payment method records sharing six common fields, so a when over its three
 * subclasses can be exhaustive without an else branch.
 */
package com.welriria.payments.payments.data.entities

/**
 * Base properties are open so each data subclass overrides them as constructor properties, putting
 * them into its generated equals, hashCode and copy.
 */
sealed class DataPaymentMethod(
  open val id: String,
  open val type: String,
  open val text: String?,
  open val imageUrl: String?,
  open val amounts: List<DataPaymentAmount>,
  open val groupCode: String?
) {

  data class Online(
    override val id: String,
    override val type: String,
    override val text: String?,
    override val imageUrl: String?,
    override val amounts: List<DataPaymentAmount>,
    override val groupCode: String?
  ) : DataPaymentMethod(id, type, text, imageUrl, amounts, groupCode)

  /**
   * Same fields as Online, so the two differ only by class; instances with identical values are
   * still unequal across the two classes.
   */
  data class Voucher(
    override val id: String,
    override val type: String,
    override val text: String?,
    override val imageUrl: String?,
    override val amounts: List<DataPaymentAmount>,
    override val groupCode: String?
  ) : DataPaymentMethod(id, type, text, imageUrl, amounts, groupCode)

  /**
   * Only this subclass carries transfer details; all five extras are nullable and, as constructor
   * properties, take part in equality and copy.
   */
  data class BankTransfer(
    override val id: String,
    override val type: String,
    override val text: String?,
    override val imageUrl: String?,
    override val amounts: List<DataPaymentAmount>,
    override val groupCode: String?,
    val ibanCode: String?,
    val bicSwift: String?,
    val beneficiaryName: String?,
    val concept: String?,
    val remarks: String?
  ) : DataPaymentMethod(id, type, text, imageUrl, amounts, groupCode)
}
