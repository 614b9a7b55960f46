package com.bradanix.core_kmm.iris

import kotlinx.coroutines.flow.StateFlow

interface IIrisClient {
    /**
     * @brief Client had just been added to a registry and has completed registration with iris
     */
    fun onRegistered()

    /**
     * @brief Message received
     */
    fun onMessage(message: Message?)

    /**
     * @brief Error received from server
     */
    fun onError(error: Error?)

    /**
     * @brief Event received by the server
     */
    fun onEvent(message: Message?)

    /**
     * Client had just been removed from a registry, component may be destroyed
     */
    fun onDeregistered()

    fun clearRegistrationData()

    /**
     * As a StateFlow, every collector gets the current registration status at once, then each
     * change.
     */
    val isRegistered: StateFlow<Boolean>
    fun subscribe(clientType: String)
    fun unsubscribe(clientType: String)

    fun deregister()

    /**
     * @brief Message sending method
     */
    fun send(id: Int, body: ByteArray)
    /**
     * Addresses the target by name; the overload above takes a numeric client id.
     */
    fun send(name: String?, body: ByteArray)

    /**
     * @brief Broadcasting method for publishing messages
     */
    fun publish(body: ByteArray)
    /**
     * Counterpart of clearRegistrationData, which undoes what this sets.
     */
    fun setRegistrationData(id: Int, iris: IIris?)

    /**
     * @brief Type getter
     */
    val clientType: String

    /**
     * @brief Name getter
     */
    val clientName: String?

    /**
     * @brief Password getter
     */
    val clientPassword: String?

    /**
     * @brief Username getter
     */
    val clientUsername: String?

    /**
     * @brief GroupType getter
     */
    val groupType: GroupType

    /**
     * @brief Client Id getter
     */
    val id: Int
}

// Getter-form calls (client.getClientName()) of the properties above.
fun IIrisClient.getClientName() = clientName
fun IIrisClient.getClientType() = clientType
fun IIrisClient.getGroupType() = groupType
fun IIrisClient.getClientUsername() = clientUsername
fun IIrisClient.getClientPassword() = clientPassword
fun IIrisClient.getId() = id
