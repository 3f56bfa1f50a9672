/*
 * Deep-link patterns on the renveno scheme; each ends in a regex group that captures the rest of
 * the link.
 */
package com.renveno.bookmark.base.constant

const val prefix = "renveno"

// renveno://share_from_web/(.*)
const val SHARE_FROM_WEB ="${prefix}://share_from_web/(.*)"

// renveno://open_system_net_client/(.*)
const val OPEN_SYSTEM_NET_CLIENT ="${prefix}://open_system_net_client/(.*)"
