package com.domain.exception

/**
 * Сообщение об ошибке аккаунта.
 */
data class SyvariaAccountException(val message: String)
