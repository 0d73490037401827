package alerts.presentation

/** The id of a balance card: the id of the connection whose balances it shows. */
typealias BalanceId = String
