package com.domain.use_case

/**
 * An order could not be fitted to the exchange's quantity or price rules; message says why.
 */
class OrderNormalizationException(message: String) : Exception(message)
