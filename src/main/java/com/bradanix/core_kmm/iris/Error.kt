package com.bradanix.core_kmm.iris

class Error {
    enum class ErrorType {
        RegistrationError,
        ConnectionError,
        DeliveryError,
        NameError
    }

    /**
     * @brief Field to store the message body if message is not provided
     */
    lateinit var msgBody: ByteArray
        /**
         * lateinit: only the constructors taking msgBody set it, and reading it after any other
         * constructor throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * @brief Field to store the relevant message
     */
    var message: Message? = null
        private set

    /**
     * @brief Field for the description of the error
     */
    val description: String

    /**
     * @brief Exception that triggered the error, if applicable
     */
    var exception: Exception? = null
        private set

    /**
     * @brief Field that stores the error type
     */
    val type: ErrorType

    /**
     * @brief Constructor for Error class
     *
     * @param type as ErrorType
     * @param description as string
     */
    constructor(type: ErrorType, description: String) {
        this.type = type
        this.description = description
    }

    /**
     * @brief Complete constructor for Error class
     *
     * @param type as ErrorType
     * @param description as string
     * @param message
     * @param exception
     * @param msgBody
     */
    constructor(
        type: ErrorType,
        description: String,
        message: Message?,
        exception: Exception?,
        msgBody: ByteArray
    ) {
        this.type = type
        this.description = description
        this.message = message
        this.exception = exception
        this.msgBody = msgBody
    }

    /**
     * Constructor for errors related to a message
     *
     * @param type
     * @param description
     * @param message
     */
    constructor(type: ErrorType, description: String, message: Message?) {
        this.type = type
        this.description = description
        this.message = message
    }

    /**
     * @brief Constructor for Error class
     * @param type
     * @param description
     * @param exception
     * @note This one is for exceptions
     */
    constructor(type: ErrorType, description: String, exception: Exception?) {
        this.type = type
        this.description = description
        this.exception = exception
    }

    /**
     * @brief Constructor for cases when only the message body is available
     * @param type type of error
     * @param description
     * @param msgBody
     */
    constructor(type: ErrorType, description: String, msgBody: ByteArray) {
        this.type = type
        this.description = description
        this.msgBody = msgBody
    }

    /**
     * Uses only type and description, matching equals, so errors differing only in message,
     * exception or msgBody are equal.
     */
    override fun hashCode(): Int {
        return type.hashCode() + description.hashCode()
    }

    /**
     * An other that is null or not an Error fails the cast; the exception is caught and the result
     * is false.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            try {
                return if (type != (other as Error).type || description != other.description) {
                    false
                } else {
                    true
                }
            } catch (ignored: Exception) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        // Leaves out exception and msgBody; an absent message prints as "null".
        return "Error type=" + type + ", desc=" + description + ", message=" + message + " "
    }
}

// Getter-form call of message.
fun Error.getMessage() = message
