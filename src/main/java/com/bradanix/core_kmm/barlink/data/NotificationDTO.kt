/*
 * Shared string constants for notification intent extras, payload keys, the action string and the
 * channel ID.
 */
package com.bradanix.core_kmm.barlink.data

/**
 * Intent extra key; its value is separate from the payload key KEY_NOTIFICATION_ID below.
 */
const val EXTRA_NOTIFICATION_ID = "amismartbar.util.notifications.notificationId"

const val KEY_NOTIFICATION_TYPE = "notificationType"
/**
 * Payload key for the location ID, written with the same dotted prefix it has in payload data.
 */
const val KEY_NOTIFICATION_LOCATION_ID = "parms.locationId"

// Constant strings for notification data payload values
const val KEY_NOTIFICATION_ID = "notificationId"
const val KEY_TITLE_TEXT = "titleText"
const val KEY_DISPLAY_TEXT = "displayText"
const val KEY_DISPLAY_MESSAGE = "displayMessage"
const val KEY_CLICK_ACTION = "clickAction"
const val KEY_ACTION = "action"
const val KEY_NAV_ACTIONS = "navActions"
const val KEY_PARAMS = "params"
const val KEY_WEB_TEMPLATE = "template"

const val ACTION_NOTIFICATION = "com.bradanix.FROM_NOTIFICATION"

const val CHANNEL_ID = "AMI Music Notification Channel"
