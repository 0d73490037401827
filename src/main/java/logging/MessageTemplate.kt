package logging

private val placeholder = Regex("\\{([A-Za-z0-9_@]+)\\}")

/**
 * Renders a message template: each {name} is replaced by the value of that argument; a name with
 * no argument stays as it is.
 */
fun formatMessageTemplate(template: String, args: Map<String, Any?>): String =
    placeholder.replace(template) { match ->
        val name = match.groupValues[1]
        if (args.containsKey(name)) args[name].toString() else match.value
    }
