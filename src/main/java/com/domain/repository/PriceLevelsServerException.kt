package com.domain.repository

/**
 * The levels server answered with an error; message is the server's own text, shown as is.
 */
class PriceLevelsServerException(message: String) : Exception(message)
