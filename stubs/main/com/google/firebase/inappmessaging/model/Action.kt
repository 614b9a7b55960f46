// Stand-in for the message model of Firebase In-App Messaging (not served here): the clicked
// message and its action, of which MainActivity reads the action URL.
package com.google.firebase.inappmessaging.model

class InAppMessage

class Action(val actionUrl: String?)
