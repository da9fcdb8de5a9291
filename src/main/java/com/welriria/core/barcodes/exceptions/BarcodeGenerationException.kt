package com.welriria.core.barcodes.exceptions

/**
 * A barcode image could not be made; the cause is the underlying encoding or writing failure.
 */
class BarcodeGenerationException(message: String, cause: Throwable) : RuntimeException(message, cause)
