package signing

/**
 * Parameters that are signed together with the URL query although they are not sent in the URL.
 */
class SignaturePayload(val parameters: List<Pair<String, String?>>)
